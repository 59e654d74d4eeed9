/*
 * Binds the blood pressure TextView into the fragment's field and routes its clicks to onClick
 * through a debouncing listener. unbind clears both the field and the listener and may be called
 * only once.
 */
package com.syroto.tyonline.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class DetectionFragment_ViewBinding implements Unbinder {
  private DetectionFragment target;

  private View bloodPressureView;

  public DetectionFragment_ViewBinding(final DetectionFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.detection_blood_pressure, "field 'bloodBtn' and method 'onClick'");
    target.bloodBtn = Utils.castView(view, R.id.detection_blood_pressure, "field 'bloodBtn'", TextView.class);
    bloodPressureView = view;
    // The debouncing listener drops extra clicks that arrive in rapid succession before onClick
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    DetectionFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bloodBtn = null;

    bloodPressureView.setOnClickListener(null);
    bloodPressureView = null;
  }
}
