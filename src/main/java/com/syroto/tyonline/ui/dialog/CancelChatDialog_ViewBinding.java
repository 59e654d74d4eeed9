/*
 * Binds the cancel-chat dialog's views to the fields of its target and routes their clicks to the
 * target's handler methods. The constructor does all the wiring, and unbind() undoes it. Each
 * clickable view is kept in a private field only so that unbind() can detach its listener later.
 * Seven views get listeners: the submit button and the cancel button both call onSubmitClick, and
 * the six reason rows all call onReasonClick. Three more views are bound without click handling.
 * Because the rows share one handler, the handler receives the clicked view and must tell the rows
 * apart by that view.
 */
package com.syroto.tyonline.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CancelChatDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() call is detected.
   */
  private CancelChatDialog target;

  private View btnSubmitView;
  private View rlReason1View;
  private View rlReason2View;
  private View rlReason3View;
  private View rlReason4View;
  private View rlReason5View;
  private View rlReason6View;
  private View btnCancelView;

  /**
   * Every lookup uses a "required" call, so an id missing from the inflated layout fails here
   * instead of leaving a null field. The description string passed with each id names the field or
   * method in that failure message.
   */
  public CancelChatDialog_ViewBinding(final CancelChatDialog target, View source) {
    this.target = target;

    View view;
    target.civDocAvatar = Utils.findRequiredViewAsType(source, R.id.civ_doc_avatar, "field 'civDocAvatar'", CircleImageView.class);
    target.tvDocName = Utils.findRequiredViewAsType(source, R.id.tv_doc_name, "field 'tvDocName'", TextView.class);
    target.tvDocTitle = Utils.findRequiredViewAsType(source, R.id.tv_doc_title, "field 'tvDocTitle'", TextView.class);
    // Clickable views are looked up once as plain View, so they can be both cast into the typed
    // target field and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onSubmitClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    // Debouncing listener from ButterKnife, which drops a rapid repeat click until the previous
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClick(v);
      }
    });
    // The six reason rows repeat the same pattern and feed the same handler, onReasonClick.
    view = Utils.findRequiredView(source, R.id.rl_reason1, "field 'rlReason1' and method 'onReasonClick'");
    target.rlReason1 = Utils.castView(view, R.id.rl_reason1, "field 'rlReason1'", RelativeLayout.class);
    rlReason1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReasonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reason2, "field 'rlReason2' and method 'onReasonClick'");
    target.rlReason2 = Utils.castView(view, R.id.rl_reason2, "field 'rlReason2'", RelativeLayout.class);
    rlReason2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReasonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reason3, "field 'rlReason3' and method 'onReasonClick'");
    target.rlReason3 = Utils.castView(view, R.id.rl_reason3, "field 'rlReason3'", RelativeLayout.class);
    rlReason3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReasonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reason4, "field 'rlReason4' and method 'onReasonClick'");
    target.rlReason4 = Utils.castView(view, R.id.rl_reason4, "field 'rlReason4'", RelativeLayout.class);
    rlReason4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReasonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reason5, "field 'rlReason5' and method 'onReasonClick'");
    target.rlReason5 = Utils.castView(view, R.id.rl_reason5, "field 'rlReason5'", RelativeLayout.class);
    rlReason5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReasonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reason6, "field 'rlReason6' and method 'onReasonClick'");
    target.rlReason6 = Utils.castView(view, R.id.rl_reason6, "field 'rlReason6'", RelativeLayout.class);
    rlReason6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReasonClick(v);
      }
    });
    // The cancel button has no field on the target, so only the local copy is kept, for removing
    // its listener.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onSubmitClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the null check and the
    // clearing happen in one pass.
    CancelChatDialog target = this.target;
    // A second call fails fast instead of calling setOnClickListener on views that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civDocAvatar = null;
    target.tvDocName = null;
    target.tvDocTitle = null;
    target.btnSubmit = null;
    target.rlReason1 = null;
    target.rlReason2 = null;
    target.rlReason3 = null;
    target.rlReason4 = null;
    target.rlReason5 = null;
    target.rlReason6 = null;

    // Detaching each listener drops the anonymous listener's reference to the dialog, so the views
    // no longer keep it reachable.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    rlReason1View.setOnClickListener(null);
    rlReason1View = null;
    rlReason2View.setOnClickListener(null);
    rlReason2View = null;
    rlReason3View.setOnClickListener(null);
    rlReason3View = null;
    rlReason4View.setOnClickListener(null);
    rlReason4View = null;
    rlReason5View.setOnClickListener(null);
    rlReason5View = null;
    rlReason6View.setOnClickListener(null);
    rlReason6View = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
