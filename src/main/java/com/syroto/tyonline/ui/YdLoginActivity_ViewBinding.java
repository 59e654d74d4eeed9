/*
 * Connects YdLoginActivity's annotated fields to views found in a given source view and routes
 * clicks on five of them to onBtnClick; unbind reverses both. The constructor looks up every field
 * by resource id, and each click target is also kept in a private field so unbind can detach its
 * listener later. unbind works once per binding: a second call throws because target is already
 * null.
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

public class YdLoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and checked there as the marker that bindings are already gone.
   */
  private YdLoginActivity target;

  /**
   * Each of these five View fields keeps a click target found in the constructor so unbind can
   * remove its listener; nothing else assigns them.
   */
  private View view2131296635;

  private View view2131296411;

  private View view2131296748;

  private View view2131296429;

  private View view2131296430;

  public YdLoginActivity_ViewBinding(final YdLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing from source or the
    // view has a different type, so layout mismatches show up as soon as the binding is built.
    target.accountEdit = Utils.findRequiredViewAsType(source, R.id.accountEdit, "field 'accountEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.passwordEdit, "field 'passwordEdit'", EditText.class);
    // Clickable views are found once, cast for the field, stored, then given a
    // DebouncingOnClickListener that forwards to onBtnClick while suppressing rapid repeat clicks,
    // such as a double tap on login.
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onBtnClick'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
    view2131296635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeImg, "field 'closeImg' and method 'onBtnClick'");
    target.closeImg = Utils.castView(view, R.id.closeImg, "field 'closeImg'", ImageView.class);
    view2131296411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.returnImg, "field 'returnImg' and method 'onBtnClick'");
    target.returnImg = Utils.castView(view, R.id.returnImg, "field 'returnImg'", ImageView.class);
    view2131296748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dealCheckImg, "field 'dealCheckImg' and method 'onBtnClick'");
    target.dealCheckImg = Utils.castView(view, R.id.dealCheckImg, "field 'dealCheckImg'", ImageView.class);
    view2131296429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dealText, "field 'dealText' and method 'onBtnClick'");
    target.dealText = Utils.castView(view, R.id.dealText, "field 'dealText'", TextView.class);
    view2131296430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.phoneErrTV = Utils.findRequiredViewAsType(source, R.id.phoneNumErrorText, "field 'phoneErrTV'", TextView.class);
    target.pswdErrTV = Utils.findRequiredViewAsType(source, R.id.passwordErrorText, "field 'pswdErrTV'", TextView.class);
    target.tvServiceAddress = Utils.findRequiredViewAsType(source, R.id.tv_service_address, "field 'tvServiceAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    YdLoginActivity target = this.target;
    // A second call fails here instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before the listeners are removed; after this the activity's view fields
    // are null and must not be dereferenced.
    target.accountEdit = null;
    target.passwordEdit = null;
    target.loginBtn = null;
    target.closeImg = null;
    target.returnImg = null;
    target.dealCheckImg = null;
    target.dealText = null;
    target.phoneErrTV = null;
    target.pswdErrTV = null;
    target.tvServiceAddress = null;

    view2131296635.setOnClickListener(null);
    view2131296635 = null;
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131296748.setOnClickListener(null);
    view2131296748 = null;
    view2131296429.setOnClickListener(null);
    view2131296429 = null;
    view2131296430.setOnClickListener(null);
    view2131296430 = null;
  }
}
