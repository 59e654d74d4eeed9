/*
 * Binds the two text fields, the confirm button, the back image and the password error text of a
 * YdExitActivity, and forwards clicks on the button and image through debouncing listeners to
 * onBtnClick. unbind clears those fields and removes both listeners, and throws if the binding was
 * already cleared.
 */
package com.syroto.tyonline.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class YdExitActivity_ViewBinding implements Unbinder {
  private YdExitActivity target;

  private View confirmBtnView;

  private View returnImgView;

  public YdExitActivity_ViewBinding(final YdExitActivity target, View source) {
    this.target = target;

    View view;
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.nameEdit, "field 'nameEdit'", EditText.class);
    // The passwordEdit field is filled from the R.id.password view, so field name and layout id
    // differ.
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onBtnClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.returnImg, "field 'returnImg' and method 'onBtnClick'");
    target.returnImg = Utils.castView(view, R.id.returnImg, "field 'returnImg'", ImageView.class);
    returnImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.pswdErrTV = Utils.findRequiredViewAsType(source, R.id.passwordErrorText, "field 'pswdErrTV'", TextView.class);
  }

  @Override
  public void unbind() {
    YdExitActivity target = this.target;
    // Nulling target right after this check makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.passwordEdit = null;
    target.confirmBtn = null;
    target.returnImg = null;
    target.pswdErrTV = null;

    // Once both stored views lose their listeners, clicks on them no longer reach the activity's
    // onBtnClick.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    returnImgView.setOnClickListener(null);
    returnImgView = null;
  }
}
