/*
 * Binds the upgrade screen's views to the fields of an UpgradeActivity and wires its update button
 * to onViewClicked. The constructor looks up each required view under the source view and casts it
 * to the field's type. It keeps the button view so that unbind can later detach its listener.
 * unbind clears the target's fields and that listener, and can run only once per binding.
 */
package com.syroto.tyonline.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class UpgradeActivity_ViewBinding implements Unbinder {
  private UpgradeActivity target;

  /**
   * Raw button view kept after construction only so unbind can remove the click listener set on
   * it.
   */
  private View updateClickBtnView;

  public UpgradeActivity_ViewBinding(final UpgradeActivity target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.contentText, "field 'contentText'", TextView.class);
    // Looked up untyped first because the same view is both stored as the Button field and given
    // the click listener; a missing id makes the lookup throw with this description.
    view = Utils.findRequiredView(source, R.id.updateClickBtn, "field 'updateClickBtn' and method 'onViewClicked'");
    target.updateClickBtn = Utils.castView(view, R.id.updateClickBtn, "field 'updateClickBtn'", Button.class);
    updateClickBtnView = view;
    // Clicks go through ButterKnife's debouncing listener, so a burst of rapid taps reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.progressContentText = Utils.findRequiredViewAsType(source, R.id.progressContentText, "field 'progressContentText'", TextView.class);
    target.upgradeProgressBar = Utils.findRequiredViewAsType(source, R.id.upgradeProgressBar, "field 'upgradeProgressBar'", ProgressBar.class);
    target.progressRtLayout = Utils.findRequiredViewAsType(source, R.id.progressRtLayout, "field 'progressRtLayout'", RelativeLayout.class);
    target.remindUpgradeLayout = Utils.findRequiredViewAsType(source, R.id.remindUpgradeLayout, "field 'remindUpgradeLayout'", RelativeLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UpgradeActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.contentText = null;
    target.updateClickBtn = null;
    target.progressContentText = null;
    target.upgradeProgressBar = null;
    target.progressRtLayout = null;
    target.remindUpgradeLayout = null;
    target.rootLayout = null;

    updateClickBtnView.setOnClickListener(null);
    updateClickBtnView = null;
  }
}
