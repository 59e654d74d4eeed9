/*
 * Connects DetectionActivity's twelve annotated view fields and five click targets to a given root
 * view, and undoes this in unbind. Each field is looked up with findRequiredViewAsType, which
 * fails if the id is missing or the view has the wrong type. Each clickable view gets a
 * DebouncingOnClickListener that forwards to the activity's single onClick, where the view id
 * picks the action. The clickable views are kept in fields so unbind can detach their listeners.
 */
package com.syroto.bluetooth;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class DetectionActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the binding as used up.
   */
  private DetectionActivity target;

  /**
   * Kept so unbind can remove this view's click listener.
   */
  private View bloodPressureReturnView;

  private View manualDetectionView;

  private View againDetectionView;

  private View exitLoginView;

  private View goToPersonalView;

  /**
   * The source view must contain every id listed here; all fields are assigned first, and the
   * click listeners are set after them.
   */
  public DetectionActivity_ViewBinding(final DetectionActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view before it is stored in its own field.
    View view;
    target.lastTimeDetectionTime = Utils.findRequiredViewAsType(source, R.id.last_time_detection_time, "field 'lastTimeDetectionTime'", TextView.class);
    target.llLastTimeDectionTime = Utils.findRequiredViewAsType(source, R.id.ll_last_time_detection_time, "field 'llLastTimeDectionTime'", LinearLayout.class);
    target.detectionImageAnim = Utils.findRequiredViewAsType(source, R.id.detection_image_anim, "field 'detectionImageAnim'", ImageView.class);
    target.detectionRunningValue = Utils.findRequiredViewAsType(source, R.id.detection_running_value, "field 'detectionRunningValue'", TextView.class);
    target.detectionTipContent = Utils.findRequiredViewAsType(source, R.id.detection_tip_content, "field 'detectionTipContent'", TextView.class);
    target.diastolicPressure = Utils.findRequiredViewAsType(source, R.id.diastolic_pressure, "field 'diastolicPressure'", TextView.class);
    target.systolicPressure = Utils.findRequiredViewAsType(source, R.id.systolic_pressure, "field 'systolicPressure'", TextView.class);
    target.heartRate = Utils.findRequiredViewAsType(source, R.id.heart_rate, "field 'heartRate'", TextView.class);
    target.healthDetectionPortrait = Utils.findRequiredViewAsType(source, R.id.health_detection_portrait, "field 'healthDetectionPortrait'", ImageView.class);
    target.detectionUserName = Utils.findRequiredViewAsType(source, R.id.detection_user_name, "field 'detectionUserName'", TextView.class);
    target.detectionResult = Utils.findRequiredViewAsType(source, R.id.detection_result, "field 'detectionResult'", TextView.class);
    target.resultProposal = Utils.findRequiredViewAsType(source, R.id.result_proposal, "field 'resultProposal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.blood_pressure_return, "method 'onClick'");
    bloodPressureReturnView = view;
    // Debouncing ignores clicks that arrive right after an accepted one, so a quick double tap
    // runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The view is passed through so onClick can switch on its id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_detection, "method 'onClick'");
    manualDetectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.again_detection, "method 'onClick'");
    againDetectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_login, "method 'onClick'");
    exitLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
    DetectionActivity target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.lastTimeDetectionTime = null;
    target.llLastTimeDectionTime = null;
    target.detectionImageAnim = null;
    target.detectionRunningValue = null;
    target.detectionTipContent = null;
    target.diastolicPressure = null;
    target.systolicPressure = null;
    target.heartRate = null;
    target.healthDetectionPortrait = null;
    target.detectionUserName = null;
    target.detectionResult = null;
    target.resultProposal = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    bloodPressureReturnView.setOnClickListener(null);
    bloodPressureReturnView = null;
    manualDetectionView.setOnClickListener(null);
    manualDetectionView = null;
    againDetectionView.setOnClickListener(null);
    againDetectionView = null;
    exitLoginView.setOnClickListener(null);
    exitLoginView = null;
    goToPersonalView.setOnClickListener(null);
    goToPersonalView = null;
  }
}
