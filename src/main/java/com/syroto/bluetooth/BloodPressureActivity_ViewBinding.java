/*
 * Connects BloodPressureActivity's view fields and its single onClick handler to the views of an
 * inflated layout, and later undoes that connection. The constructor finds each view by id in
 * source, casts it to its field's type and stores it in the target. The seven clickable views are
 * also kept in private fields and get a debouncing listener that forwards to target.onClick.
 * unbind nulls the target's view fields and removes those listeners, and it may run only once per
 * binding.
 */
package com.syroto.bluetooth;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class BloodPressureActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private BloodPressureActivity target;

  /**
   * Clickable views are held only so unbind can remove their listeners later.
   */
  private View returnView;

  private View changeUserView;

  private View beginView;

  private View manualInputView;

  private View baseInformationView;

  private View historyView;

  private View goToPersonalView;

  public BloodPressureActivity_ViewBinding(BloodPressureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when source has no view with this id; the description names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.blood_pressure_return, "field 'bloodPressureReturn' and method 'onClick'");
    // castView fails with an error when the view is not an ImageView, instead of leaving a wrongly
    // typed field.
    target.bloodPressureReturn = Utils.castView(view, R.id.blood_pressure_return, "field 'bloodPressureReturn'", ImageView.class);
    returnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler are found and cast in one call and are not kept by this class.
    target.bloodPressurePortrait = Utils.findRequiredViewAsType(source, R.id.blood_pressure_portrait, "field 'bloodPressurePortrait'", ImageView.class);
    target.bloodPressureUser = Utils.findRequiredViewAsType(source, R.id.blood_pressure_user, "field 'bloodPressureUser'", TextView.class);
    view = Utils.findRequiredView(source, R.id.blood_pressure_change_user, "field 'bloodPressureChangeUser' and method 'onClick'");
    target.bloodPressureChangeUser = Utils.castView(view, R.id.blood_pressure_change_user, "field 'bloodPressureChangeUser'", TextView.class);
    changeUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.bloodPressureResultDesc = Utils.findRequiredViewAsType(source, R.id.blood_pressure_result_desc, "field 'bloodPressureResultDesc'", TextView.class);
    target.detectionResultImage = Utils.findRequiredViewAsType(source, R.id.detection_result_image, "field 'detectionResultImage'", ImageView.class);
    target.systolicPressureResult = Utils.findRequiredViewAsType(source, R.id.systolic_pressure_result, "field 'systolicPressureResult'", TextView.class);
    target.heartRateResult = Utils.findRequiredViewAsType(source, R.id.heart_rate_result, "field 'heartRateResult'", TextView.class);
    target.detectionDateTime = Utils.findRequiredViewAsType(source, R.id.detection_date_time, "field 'detectionDateTime'", TextView.class);
    // Same pattern as the return button; onClick tells these views apart by their ids.
    view = Utils.findRequiredView(source, R.id.detection_begin, "field 'detectionBegin' and method 'onClick'");
    target.detectionBegin = Utils.castView(view, R.id.detection_begin, "field 'detectionBegin'", TextView.class);
    beginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.detection_manual_input, "field 'detectionManualInput' and method 'onClick'");
    target.detectionManualInput = Utils.castView(view, R.id.detection_manual_input, "field 'detectionManualInput'", TextView.class);
    manualInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.detectionDay = Utils.findRequiredViewAsType(source, R.id.detection_day, "field 'detectionDay'", RadioButton.class);
    target.detectionWeek = Utils.findRequiredViewAsType(source, R.id.detection_week, "field 'detectionWeek'", RadioButton.class);
    target.detectionMonth = Utils.findRequiredViewAsType(source, R.id.detection_month, "field 'detectionMonth'", RadioButton.class);
    target.detectionYear = Utils.findRequiredViewAsType(source, R.id.detection_year, "field 'detectionYear'", RadioButton.class);
    target.detectionResult = Utils.findRequiredViewAsType(source, R.id.detection_result, "field 'detectionResult'", TextView.class);
    target.detectionTip = Utils.findRequiredViewAsType(source, R.id.detection_tip, "field 'detectionTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.base_information, "field 'baseInformation' and method 'onClick'");
    target.baseInformation = Utils.castView(view, R.id.base_information, "field 'baseInformation'", TextView.class);
    baseInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.history, "field 'history' and method 'onClick'");
    target.history = Utils.castView(view, R.id.history, "field 'history'", TextView.class);
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view only carries the click handler; the activity has no field for it, so it is never
    // cast.
    view = Utils.findRequiredView(source, R.id.iv_go_to_personal, "method 'onClick'");
    goToPersonalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading into a local and nulling the field first makes a repeated unbind fail at the check
    // instead of clearing twice.
    BloodPressureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the activity's view references are cleared; its dialogs and loaded result are left as
    // they are.
    target.bloodPressureReturn = null;
    target.bloodPressurePortrait = null;
    target.bloodPressureUser = null;
    target.bloodPressureChangeUser = null;
    target.bloodPressureResultDesc = null;
    target.detectionResultImage = null;
    target.systolicPressureResult = null;
    target.heartRateResult = null;
    target.detectionDateTime = null;
    target.detectionBegin = null;
    target.detectionManualInput = null;
    target.detectionDay = null;
    target.detectionWeek = null;
    target.detectionMonth = null;
    target.detectionYear = null;
    target.detectionResult = null;
    target.detectionTip = null;
    target.baseInformation = null;
    target.history = null;

    // The forwarding listeners captured the activity from the constructor parameter, so nulling
    // this.target alone would leave the views holding it; removing each listener drops that
    // reference.
    returnView.setOnClickListener(null);
    returnView = null;
    changeUserView.setOnClickListener(null);
    changeUserView = null;
    beginView.setOnClickListener(null);
    beginView = null;
    manualInputView.setOnClickListener(null);
    manualInputView = null;
    baseInformationView.setOnClickListener(null);
    baseInformationView = null;
    historyView.setOnClickListener(null);
    historyView = null;
    goToPersonalView.setOnClickListener(null);
    goToPersonalView = null;
  }
}
