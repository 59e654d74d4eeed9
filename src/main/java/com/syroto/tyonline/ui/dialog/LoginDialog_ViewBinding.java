/*
 * Connects a login dialog to its views: the constructor stores each required view, found by id in
 * the given root, in the dialog's fields and sends debounced close-icon clicks to onViewClicked.
 * unbind() clears those fields and the close listener and throws if called again.
 */
package com.syroto.tyonline.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class LoginDialog_ViewBinding implements Unbinder {
  private LoginDialog target;

  /**
   * Held only so unbind can detach the close listener.
   */
  private View closeView;

  public LoginDialog_ViewBinding(final LoginDialog target, View source) {
    this.target = target;

    View view;
    target.tvDialogContent = Utils.findRequiredViewAsType(source, R.id.tv_dialog_content, "field 'tvDialogContent'", TextView.class);
    target.etDialogInput = Utils.findRequiredViewAsType(source, R.id.et_dialog_input, "field 'etDialogInput'", EditText.class);
    target.btnSendCode = Utils.findRequiredViewAsType(source, R.id.btn_send_code, "field 'btnSendCode'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.button_confirm, "field 'btnConfirm'", Button.class);
    // The close icon is looked up but not stored in any dialog field; a missing id throws with the
    // quoted method description.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginDialog target = this.target;
    // target is nulled on the first call, so a repeated unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogContent = null;
    target.etDialogInput = null;
    target.btnSendCode = null;
    target.btnConfirm = null;

    // Clearing the listener releases the reference to the dialog that the click handler captured.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
