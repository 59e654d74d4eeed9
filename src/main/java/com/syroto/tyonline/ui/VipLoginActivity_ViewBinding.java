/*
 * Connects the VipLoginActivity layout to the activity's fields and routes clicks on six views to
 * its onBtnClick. The constructor finds each required view under the source view and casts it to
 * the field type. For each clickable view it stores the raw view and attaches a debouncing
 * listener that passes the clicked view on, so onBtnClick can switch on its id. unbind undoes both
 * steps: it nulls the activity's fields, then removes and drops each stored listener, and it
 * throws if called a second time.
 */
package com.syroto.tyonline.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class VipLoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; unbind sets it to null, which also marks the binding as already
   * cleared.
   */
  private VipLoginActivity target;

  /**
   * Each of these six view fields exists only so unbind can detach the click listener set in the
   * constructor.
   */
  private View vcodeBtnView;

  private View loginBtnView;

  private View dealCheckImgView;

  private View closeImgView;

  private View dealTextView;

  private View returnTextView;

  public VipLoginActivity_ViewBinding(final VipLoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description if the layout lacks this id, so a missing view fails at
    // bind time rather than as a null later on.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.nameEdit, "field 'nameEdit'", EditText.class);
    // Found as a plain View first because it serves both as the vcodeBtn field and as the click
    // source for onBtnClick.
    view = Utils.findRequiredView(source, R.id.vcodeBtn, "field 'vcodeBtn' and method 'onBtnClick'");
    target.vcodeBtn = Utils.castView(view, R.id.vcodeBtn, "field 'vcodeBtn'", Button.class);
    vcodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view itself, which onBtnClick needs in order to branch on its id.
        target.onBtnClick(v);
      }
    });
    target.vcodeEdit = Utils.findRequiredViewAsType(source, R.id.vcodeEdit, "field 'vcodeEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onBtnClick'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dealCheckImg, "field 'dealCheckImg' and method 'onBtnClick'");
    target.dealCheckImg = Utils.castView(view, R.id.dealCheckImg, "field 'dealCheckImg'", ImageView.class);
    dealCheckImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.vcodeErrorText = Utils.findRequiredViewAsType(source, R.id.vcodeErrorText, "field 'vcodeErrorText'", TextView.class);
    target.vCodeLayout = Utils.findRequiredViewAsType(source, R.id.vCodeLayout, "field 'vCodeLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.closeImg, "field 'closeImg' and method 'onBtnClick'");
    target.closeImg = Utils.castView(view, R.id.closeImg, "field 'closeImg'", ImageView.class);
    closeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dealText, "field 'dealText' and method 'onBtnClick'");
    target.dealText = Utils.castView(view, R.id.dealText, "field 'dealText'", TextView.class);
    dealTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.returnText, "field 'returnText' and method 'onBtnClick'");
    target.returnText = Utils.castView(view, R.id.returnText, "field 'returnText'", ImageView.class);
    returnTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    // The three phone-error fields take their views from the phoneNumError ids, so the field names
    // and layout ids differ.
    target.phoneErrTV = Utils.findRequiredViewAsType(source, R.id.phoneNumErrorText, "field 'phoneErrTV'", TextView.class);
    target.phoneErrLl = Utils.findRequiredViewAsType(source, R.id.phoneNumErrorLL, "field 'phoneErrLl'", LinearLayout.class);
    target.phoneErrIv = Utils.findRequiredViewAsType(source, R.id.phoneNumErrorIV, "field 'phoneErrIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    VipLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call hits the exception above.
    this.target = null;

    target.nameEdit = null;
    target.vcodeBtn = null;
    target.vcodeEdit = null;
    target.loginBtn = null;
    target.dealCheckImg = null;
    target.vcodeErrorText = null;
    target.vCodeLayout = null;
    target.closeImg = null;
    target.dealText = null;
    target.returnText = null;
    target.phoneErrTV = null;
    target.phoneErrLl = null;
    target.phoneErrIv = null;

    // Listeners are removed through the stored views because the target's fields are already null
    // at this point.
    vcodeBtnView.setOnClickListener(null);
    vcodeBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    dealCheckImgView.setOnClickListener(null);
    dealCheckImgView = null;
    closeImgView.setOnClickListener(null);
    closeImgView = null;
    dealTextView.setOnClickListener(null);
    dealTextView = null;
    returnTextView.setOnClickListener(null);
    returnTextView = null;
  }
}
