/*
 * Connects an OnlineFragment to its inflated view tree. The constructor looks up twelve required
 * views and stores them in the fragment's fields. It also attaches a debouncing click listener to
 * eight more views, each forwarding the click to target.onViewClicked. Each clickable view is kept
 * in a field here so unbind can detach its listener later. unbind reverses all of this once: it
 * nulls the fragment's view fields, removes the listeners and drops the stored views, and any
 * second call is refused.
 */
package com.syroto.tyonline.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syroto.tyonline.R;

public class OnlineFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null as its already-cleared marker.
     */
    private OnlineFragment target;

    /**
     * The clickable views are kept only so that unbind can remove their listeners.
     */
    private View popularMoreView;
    private View ydInfoLayoutView;
    private View quickRl1View;
    private View quickRl2View;
    private View quickRl3View;
    private View quickRl4View;
    private View quickRl5View;
    private View quickRl6View;

    /**
     * source is the root that is searched. Each lookup fails with its description string when the
     * id is missing or the view has the wrong type, so a layout lacking any of these ids fails at
     * bind time instead of later.
     */
    public OnlineFragment_ViewBinding(final OnlineFragment target, View source) {
        this.target = target;

        // Temporary holder for each clickable view until it is copied into its own field.
        View view;
        target.tv_yd_text = Utils.findRequiredViewAsType(source, R.id.ydText, "field 'tv_yd_text'", TextView.class);
        target.tv_yd_ID = Utils.findRequiredViewAsType(source, R.id.ydID, "field 'tv_yd_ID'", TextView.class);
        target
                .tv_test =
                Utils.findRequiredViewAsType(source, R.id.serviceAddressText, "field 'tv_test'", TextView.class);
        target.rl_no_doc = Utils.findRequiredViewAsType(source, R.id.no_doctor, "field 'rl_no_doc'", RelativeLayout.class);
        target.tv_no_doc = Utils.findRequiredViewAsType(source, R.id.tv_doctor_no_data, "field 'tv_no_doc'", TextView.class);
        target.ll_container_1 =
                Utils.findRequiredViewAsType(source, R.id.ll_popular_doctor_list_container_1, "field 'll_container_1'",
                        LinearLayout.class);
        target.ll_container_2 =
                Utils.findRequiredViewAsType(source, R.id.ll_popular_doctor_list_container_2, "field 'll_container_2'",
                        LinearLayout.class);
        target.LoadingDoctorLL = Utils.findRequiredViewAsType(source, R.id.loading_doctor, "field 'LoadingDoctorLL'",
                LinearLayout.class);
        target.refreshFl = Utils.findRequiredViewAsType(source, R.id.fl_refresh, "field 'refreshFl'", FrameLayout.class);
        target.refreshIv = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'refreshIv'", ImageView.class);
        target.ivScanCode = Utils.findRequiredViewAsType(source, R.id.iv_scan_code, "field 'ivScanCode'", ImageView.class);
        target.ivScanCodeBg = Utils.findRequiredViewAsType(source, R.id.iv_scan_code_bg, "field 'ivScanCodeBg'", ImageView.class);
        // The description names the target method, so an error about a missing view points at
        // onViewClicked.
        view =
                Utils.findRequiredView(source, R.id.btn_popular_more, "method 'onViewClicked'");
        popularMoreView = view;
        // DebouncingOnClickListener filters out repeated clicks that arrive in quick succession.
        // All eight listeners forward to the same method, which has to tell the views apart by the
        // view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ydInfoLayout, "method 'onViewClicked'");
        ydInfoLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The six quick-entry views follow the same pattern; their ids differ only in the trailing
        // number.
        view = Utils.findRequiredView(source, R.id.quick_rl_1, "method 'onViewClicked'");
        quickRl1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.quick_rl_2, "method 'onViewClicked'");
        quickRl2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.quick_rl_3, "method 'onViewClicked'");
        quickRl3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.quick_rl_4, "method 'onViewClicked'");
        quickRl4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.quick_rl_5, "method 'onViewClicked'");
        quickRl5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.quick_rl_6, "method 'onViewClicked'");
        quickRl6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Reads target into a local and clears the field first, so a repeated call hits the null check
     * and throws IllegalStateException instead of touching the views again.
     */
    @Override
    public void unbind() {
        OnlineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the fragment's references to the bound views.
        target.tv_yd_text = null;
        target.tv_yd_ID = null;
        target.tv_test = null;
        target.rl_no_doc = null;
        target.tv_no_doc = null;
        target.ll_container_1 = null;
        target.ll_container_2 = null;
        target.LoadingDoctorLL = null;
        target.refreshFl = null;
        target.refreshIv = null;
        target.ivScanCode = null;
        target.ivScanCodeBg = null;

        // Each listener is removed before its field is nulled, since that field is the only
        // reference kept here.
        popularMoreView.setOnClickListener(null);
        popularMoreView = null;
        ydInfoLayoutView.setOnClickListener(null);
        ydInfoLayoutView = null;
        quickRl1View.setOnClickListener(null);
        quickRl1View = null;
        quickRl2View.setOnClickListener(null);
        quickRl2View = null;
        quickRl3View.setOnClickListener(null);
        quickRl3View = null;
        quickRl4View.setOnClickListener(null);
        quickRl4View = null;
        quickRl5View.setOnClickListener(null);
        quickRl5View = null;
        quickRl6View.setOnClickListener(null);
        quickRl6View = null;
    }
}
