/*
 * Connects UserInfoFragment's annotated fields and click handlers to the views of an inflated
 * layout, and later releases them. The constructor looks up each view by id, casts it to the
 * field's type and assigns it. It wires the modify/submit button to onModifiedClick and both
 * gender buttons to onGenderClick. unbind nulls those fields and removes the listeners, and the
 * three clickable views are kept in fields so that unbind can reach them.
 */
package com.syroto.tyonline.ui.fragment.personalcenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private UserInfoFragment target;

  private View viewModifyCommit;

  private View viewMale;

  private View viewFemale;

  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw an exception naming the field when the layout lacks the id, instead
    // of leaving the field null.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etAge = Utils.findRequiredViewAsType(source, R.id.et_age, "field 'etAge'", EditText.class);
    target.tvAgeUnit = Utils.findRequiredViewAsType(source, R.id.tv_age_unit, "field 'tvAgeUnit'", TextView.class);
    target.tvUserGender = Utils.findRequiredViewAsType(source, R.id.tv_user_gender, "field 'tvUserGender'", TextView.class);
    target.tvPhoneContent = Utils.findRequiredViewAsType(source, R.id.tv_phone_content, "field 'tvPhoneContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_modify_commit, "field 'modifiedText' and method 'onModifiedClick'");
    target.modifiedText = Utils.castView(view, R.id.btn_modify_commit, "field 'modifiedText'", Button.class);
    viewModifyCommit = view;
    // The debouncing listener drops clicks that come in quick succession, so a double tap cannot
    // enter edit mode and submit in one go.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onModifiedClick(clicked);
      }
    });
    target.rgGender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'rgGender'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.rb_male, "field 'rbMale' and method 'onGenderClick'");
    target.rbMale = Utils.castView(view, R.id.rb_male, "field 'rbMale'", RadioButton.class);
    viewMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGenderClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_female, "field 'rbFemale' and method 'onGenderClick'");
    target.rbFemale = Utils.castView(view, R.id.rb_female, "field 'rbFemale'", RadioButton.class);
    viewFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGenderClick(clicked);
      }
    });
    target.nameErrTV = Utils.findRequiredViewAsType(source, R.id.tv_name_error, "field 'nameErrTV'", TextView.class);
    target.ageErrTV = Utils.findRequiredViewAsType(source, R.id.tv_age_error, "field 'ageErrTV'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding on to views of a destroyed layout.
    target.etName = null;
    target.etAge = null;
    target.tvAgeUnit = null;
    target.tvUserGender = null;
    target.tvPhoneContent = null;
    target.modifiedText = null;
    target.rgGender = null;
    target.rbMale = null;
    target.rbFemale = null;
    target.nameErrTV = null;
    target.ageErrTV = null;

    // The listeners are removed so that these views no longer reach the fragment through their
    // click handlers.
    viewModifyCommit.setOnClickListener(null);
    viewModifyCommit = null;
    viewMale.setOnClickListener(null);
    viewMale = null;
    viewFemale.setOnClickListener(null);
    viewFemale = null;
  }
}
