/*
 * Connects a diagnosis result fragment to its views: the constructor looks up each required view
 * by id in the given root and stores it in the fragment's matching field. It then wires the close
 * icon to backToAskRecord through a debounced listener. unbind() reverses all of this and may run
 * only once per binding.
 */
package com.syroto.tyonline.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class DiagnoseResultDialogFragment_ViewBinding implements Unbinder {
  private DiagnoseResultDialogFragment target;

  /**
   * Kept so unbind can detach the close listener after the fragment's own references are cleared.
   */
  private View closeView;

  public DiagnoseResultDialogFragment_ViewBinding(final DiagnoseResultDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, using the quoted
    // description to name the field in the error.
    target.tvFirstDiagnoseContent = Utils.findRequiredViewAsType(source, R.id.tv_first_diagnose_content, "field 'tvFirstDiagnoseContent'", TextView.class);
    target.tvAdviceContent = Utils.findRequiredViewAsType(source, R.id.tv_advice_content, "field 'tvAdviceContent'", TextView.class);
    target.rvPrescribe = Utils.findRequiredViewAsType(source, R.id.rv_prescribe, "field 'rvPrescribe'", RecyclerView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name_content, "field 'tvPatientName'", TextView.class);
    target.tvPatientGender = Utils.findRequiredViewAsType(source, R.id.tv_patient_gender_content, "field 'tvPatientGender'", TextView.class);
    target.tvPatientAge = Utils.findRequiredViewAsType(source, R.id.tv_patient_age_content, "field 'tvPatientAge'", TextView.class);
    // Field names need not match ids: llChecking and tvChecking are bound to the consult-record
    // no-data views.
    target.llChecking = Utils.findRequiredViewAsType(source, R.id.ll_consult_record_no_data, "field 'llChecking'", LinearLayout.class);
    target.tvChecking = Utils.findRequiredViewAsType(source, R.id.tv_consult_record_no_data, "field 'tvChecking'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'backToAskRecord'");
    closeView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so backToAskRecord is
    // not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backToAskRecord();
      }
    });
  }

  @Override
  public void unbind() {
    DiagnoseResultDialogFragment target = this.target;
    // A second unbind fails fast here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFirstDiagnoseContent = null;
    target.tvAdviceContent = null;
    target.rvPrescribe = null;
    target.tvPatientName = null;
    target.tvPatientGender = null;
    target.tvPatientAge = null;
    target.llChecking = null;
    target.tvChecking = null;

    // Removing the listener drops its captured reference to the fragment.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
