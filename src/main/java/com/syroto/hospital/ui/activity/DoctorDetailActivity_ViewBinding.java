/*
 * Binds the doctor detail screen's views to the fields of a DoctorDetailActivity and later
 * releases them, using ButterKnife's Unbinder contract. The constructor runs once per target: it
 * looks up each field's view by resource id under the given source view, stores it on the target,
 * and wires one click handler that calls the activity's onViewClicked. The unbind method reverses
 * this by nulling every bound field and detaching that handler. The target field is the only state
 * that links the two calls, and it also marks whether the bindings are still live, so unbind can
 * succeed only once.
 */
package com.syroto.hospital.ui.activity;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.syroto.hospital.widgets.REditText;
import com.syroto.tyonline.R;

/**
 * Holds the bindings for one activity instance, from construction until unbind is called; after
 * that the object is spent and cannot bind again.
 */
public class DoctorDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value here is how unbind detects a second
   * call.
   */
  private DoctorDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener later; no field on the target holds this
   * view.
   */
  private View viewGoToPersonal;

  /**
   * Each lookup searches under the source view, and each required lookup throws if the id is
   * absent or the view has the wrong class. A layout change can therefore stop the screen from
   * opening instead of leaving a field null.
   */
  public DoctorDetailActivity_ViewBinding(final DoctorDetailActivity target, View source) {
    this.target = target;

    View view;
    // The quoted string names the field, and ButterKnife uses it in the exception message when
    // this view cannot be found.
    target.tvStartConsultName = Utils.findRequiredViewAsType(source, R.id.tv_start_consult_name, "field 'tvStartConsultName'", TextView.class);
    target.tvStartConsultGender = Utils.findRequiredViewAsType(source, R.id.tv_start_consult_gender, "field 'tvStartConsultGender'", TextView.class);
    target.tvStartConsultAge = Utils.findRequiredViewAsType(source, R.id.tv_start_consult_age, "field 'tvStartConsultAge'", TextView.class);
    target.etStartConsultPhoneContent = Utils.findRequiredViewAsType(source, R.id.et_start_consult_phone_content, "field 'etStartConsultPhoneContent'", EditText.class);
    target.etStartConsultNameContent = Utils.findRequiredViewAsType(source, R.id.et_start_consult_name_content, "field 'etStartConsultNameContent'", EditText.class);
    target.btnMale = Utils.findRequiredViewAsType(source, R.id.btn_male, "field 'btnMale'", Button.class);
    target.btnFemale = Utils.findRequiredViewAsType(source, R.id.btn_female, "field 'btnFemale'", Button.class);
    target.etStartConsultAgeContent = Utils.findRequiredViewAsType(source, R.id.et_start_consult_age_content, "field 'etStartConsultAgeContent'", EditText.class);
    target.llStartConsultWarningAlert = Utils.findRequiredViewAsType(source, R.id.ll_start_consult_warning_alert, "field 'llStartConsultWarningAlert'", LinearLayout.class);
    target.tvStartConsultWarningPhone = Utils.findRequiredViewAsType(source, R.id.tv_start_consult_warning_phone, "field 'tvStartConsultWarningPhone'", TextView.class);
    target.tvStartConsultWarningName = Utils.findRequiredViewAsType(source, R.id.tv_start_consult_warning_name, "field 'tvStartConsultWarningName'", TextView.class);
    target.tvStartConsultWarningAge = Utils.findRequiredViewAsType(source, R.id.tv_start_consult_warning_age, "field 'tvStartConsultWarningAge'", TextView.class);
    target.llStartConsultLoginSwitch = Utils.findRequiredViewAsType(source, R.id.ll_start_consult_login_switch, "field 'llStartConsultLoginSwitch'", LinearLayout.class);
    target.llStartConsultSavePatientInfo = Utils.findRequiredViewAsType(source, R.id.ll_start_consult_save_patient_info, "field 'llStartConsultSavePatientInfo'", LinearLayout.class);
    target.tvStartConsultSavePatientInfo = Utils.findRequiredViewAsType(source, R.id.tv_start_consult_save_patient_info, "field 'tvStartConsultSavePatientInfo'", TextView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'flowLayout'", FlexboxLayout.class);
    target.etStartConsultDescriptionContent = Utils.findRequiredViewAsType(source, R.id.et_start_consult_description_content, "field 'etStartConsultDescriptionContent'", REditText.class);
    target.doctorNameText = Utils.findRequiredViewAsType(source, R.id.doctorNameText, "field 'doctorNameText'", TextView.class);
    target.doctorTitle = Utils.findRequiredViewAsType(source, R.id.positionText, "field 'doctorTitle'", TextView.class);
    target.doctorGoodAt = Utils.findRequiredViewAsType(source, R.id.tv_doctor_good_at, "field 'doctorGoodAt'", TextView.class);
    target.doctorDescription = Utils.findRequiredViewAsType(source, R.id.introduceText, "field 'doctorDescription'", TextView.class);
    target.tvHospitalName = Utils.findRequiredViewAsType(source, R.id.tv_hospital_name, "field 'tvHospitalName'", TextView.class);
    target.tvDepartmentName = Utils.findRequiredViewAsType(source, R.id.tv_department_name, "field 'tvDepartmentName'", TextView.class);
    target.tvConsultCount = Utils.findRequiredViewAsType(source, R.id.tv_doctor_consult_count, "field 'tvConsultCount'", TextView.class);
    target.tvDoctorLineUpCount = Utils.findRequiredViewAsType(source, R.id.tv_doctor_line_up, "field 'tvDoctorLineUpCount'", TextView.class);
    target.ivDocAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivDocAvatar'", ImageView.class);
    target.svDoctorDetailContent = Utils.findRequiredViewAsType(source, R.id.sv_doctor_detail_content, "field 'svDoctorDetailContent'", NestedScrollView.class);
    target.tvStartConsultDescription = Utils.findRequiredViewAsType(source, R.id.tv_start_consult_description, "field 'tvStartConsultDescription'", TextView.class);
    target.ivCheckBox = Utils.findRequiredViewAsType(source, R.id.iv_check_box, "field 'ivCheckBox'", ImageView.class);
    target.tvMedicineAgreement = Utils.findRequiredViewAsType(source, R.id.tv_medicine_agreement, "field 'tvMedicineAgreement'", TextView.class);
    target.layoutDoctorDetailLeft = Utils.findRequiredViewAsType(source, R.id.layout_doctor_detail_left, "field 'layoutDoctorDetailLeft'", RelativeLayout.class);
    target.layoutDoctorDetailRight = Utils.findRequiredViewAsType(source, R.id.layout_doctor_detail_right, "field 'layoutDoctorDetailRight'", RelativeLayout.class);
    // These two lookups have no class check, so a view of any type with these ids is accepted.
    target.stepLine2 = Utils.findRequiredView(source, R.id.stepLine2, "field 'stepLine2'");
    target.stepCircle2Text = Utils.findRequiredView(source, R.id.stepCircle2Text, "field 'stepCircle2Text'");
    target.stepName1Text = Utils.findRequiredViewAsType(source, R.id.stepName1Text, "field 'stepName1Text'", TextView.class);
    // The description names the method rather than a field, because this view is used only to
    // receive clicks.
    view = Utils.findRequiredView(source, R.id.iv_go_to_personal, "method 'onViewClicked'");
    viewGoToPersonal = view;
    // ButterKnife's DebouncingOnClickListener drops extra clicks that arrive before its shared
    // reset runs, so a quick double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the field into a local variable before nulling it, so the rest of the method can
    // still reach the activity.
    DoctorDetailActivity target = this.target;
    // The target is cleared before any field is touched, so a second unbind call fails here at
    // once instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to views of the old layout, so a field
    // read after unbind returns null.
    target.tvStartConsultName = null;
    target.tvStartConsultGender = null;
    target.tvStartConsultAge = null;
    target.etStartConsultPhoneContent = null;
    target.etStartConsultNameContent = null;
    target.btnMale = null;
    target.btnFemale = null;
    target.etStartConsultAgeContent = null;
    target.llStartConsultWarningAlert = null;
    target.tvStartConsultWarningPhone = null;
    target.tvStartConsultWarningName = null;
    target.tvStartConsultWarningAge = null;
    target.llStartConsultLoginSwitch = null;
    target.llStartConsultSavePatientInfo = null;
    target.tvStartConsultSavePatientInfo = null;
    target.flowLayout = null;
    target.etStartConsultDescriptionContent = null;
    target.doctorNameText = null;
    target.doctorTitle = null;
    target.doctorGoodAt = null;
    target.doctorDescription = null;
    target.tvHospitalName = null;
    target.tvDepartmentName = null;
    target.tvConsultCount = null;
    target.tvDoctorLineUpCount = null;
    target.ivDocAvatar = null;
    target.svDoctorDetailContent = null;
    target.tvStartConsultDescription = null;
    target.ivCheckBox = null;
    target.tvMedicineAgreement = null;
    target.layoutDoctorDetailLeft = null;
    target.layoutDoctorDetailRight = null;
    target.stepLine2 = null;
    target.stepCircle2Text = null;
    target.stepName1Text = null;

    // The anonymous listener captured the target, so removing it from the view breaks that link as
    // well.
    viewGoToPersonal.setOnClickListener(null);
    viewGoToPersonal = null;
  }
}
