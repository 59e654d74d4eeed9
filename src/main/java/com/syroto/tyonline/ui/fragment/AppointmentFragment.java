/*
 * Builds an appointment screen with eight tab strips and four image buttons, all sent through one
 * onClick listener. onCreateView inflates the layout and creates the eight tab fragments before
 * looking up the views. It then marks the first tab and puts that tab's fragment in the
 * tab_content container. A tab click first runs resetTabs to paint every strip in its idle look,
 * then paints the clicked one and swaps the container's fragment. The four buttons instead show a
 * dialog or call the inherited openTab. The view and fragment fields are shared state filled once
 * per onCreateView, and onClick relies on them being set.
 */
package com.syroto.tyonline.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syroto.tyonline.R;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentTab1Fragment;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentTab2Fragment;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentTab3Fragment;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentTab4Fragment;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentTab5Fragment;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentTab6Fragment;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentTab7Fragment;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentTab8Fragment;
import com.syroto.tyonline.utils.AppStatsUtils;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.LogUtils;

/**
 * The superclass is the AppointmentFragment of the appointment package, which shares this simple
 * name, so it has to be written fully qualified; openTab is inherited from that chain.
 */
public class AppointmentFragment extends com.syroto.tyonline.ui.fragment.appointment.AppointmentFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Bound in initImageButtons; each button's clicks land in onClick.
     */
    private ImageView cardiovButton;
    private ImageView gynecologyButton;
    private ImageView physiButton;
    private ImageView surgeryButton;
    /**
     * The ids tab1 to tab8 of these strips pick the branch in onClick; after resetTabs plus one
     * highlight, exactly one strip shows the selected look.
     */
    private RelativeLayout tab1Layout,
            tab2Layout,
            tab3Layout,
            tab4Layout,
            tab5Layout,
            tab6Layout,
            tab7Layout,
            tab8Layout;
    /**
     * One instance per tab, created in each onCreateView and reused on every switch, so switching
     * away and back shows the same fragment object rather than a new one.
     */
    private AppointmentTab1Fragment consultFragment;
    private AppointmentTab2Fragment tab2Fragment;
    private AppointmentTab3Fragment tab3Fragment;
    private AppointmentTab4Fragment tab4Fragment;
    private AppointmentTab5Fragment tab5Fragment;
    private AppointmentTab6Fragment tab6Fragment;
    private AppointmentTab7Fragment tab7Fragment;
    private AppointmentTab8Fragment tab8Fragment;

    /**
     * The layout is inflated with attachToRoot false because the fragment framework adds the
     * returned view to the container itself.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.appointment_fragment, container, false);
        LogUtils.log("----AppointFragment---onCreateView");

        // The fragments must exist before the initial transaction, and the views must be found
        // before resetTabs dereferences them, so these three calls come first.
        this.initTabFragments();
        this.initTabLayouts();
        this.initImageButtons();

        // The starting state repeats what a click on tab1 does: clear every strip, highlight tab1
        // and show consultFragment.
        this.resetTabs();
        this.tab1Layout.setBackgroundResource(R.color.afon);
        // commitAllowingStateLoss lets the commit go ahead even after the host has saved its
        // state, at the cost that the change may be lost when that state is restored.
        this.getChildFragmentManager().beginTransaction().replace(R.id.tab_content, this.consultFragment, "consul")
                .commitAllowingStateLoss();

        return this.rootView;
    }

    /**
     * Needs rootView to be inflated already; otherwise the lookups fail with a
     * NullPointerException.
     */
    private void initImageButtons() {
        this.cardiovButton = (ImageView) this.rootView.findViewById(R.id.btn_cardiov);
        this.gynecologyButton = (ImageView) this.rootView.findViewById(R.id.btn_gynecology);
        this.surgeryButton = (ImageView) this.rootView.findViewById(R.id.btn_surgery);
        this.physiButton = (ImageView) this.rootView.findViewById(R.id.btn_physi);
        this.cardiovButton.setOnClickListener(this);
        this.gynecologyButton.setOnClickListener(this);
        this.surgeryButton.setOnClickListener(this);
        this.physiButton.setOnClickListener(this);
    }

    /**
     * Each strip gets this fragment as its click listener, so a tap on a strip reaches the
     * matching case in onClick.
     */
    private void initTabLayouts() {
        this.tab1Layout = (RelativeLayout) this.rootView.findViewById(R.id.tab1);
        this.tab2Layout = (RelativeLayout) this.rootView.findViewById(R.id.tab2);
        this.tab3Layout = (RelativeLayout) this.rootView.findViewById(R.id.tab3);
        this.tab4Layout = (RelativeLayout) this.rootView.findViewById(R.id.tab4);
        this.tab5Layout = (RelativeLayout) this.rootView.findViewById(R.id.tab5);
        this.tab6Layout = (RelativeLayout) this.rootView.findViewById(R.id.tab6);
        this.tab7Layout = (RelativeLayout) this.rootView.findViewById(R.id.tab7);
        this.tab8Layout = (RelativeLayout) this.rootView.findViewById(R.id.tab8);

        this.tab1Layout.setOnClickListener(this);
        this.tab2Layout.setOnClickListener(this);
        this.tab3Layout.setOnClickListener(this);
        this.tab4Layout.setOnClickListener(this);
        this.tab5Layout.setOnClickListener(this);
        this.tab6Layout.setOnClickListener(this);
        this.tab7Layout.setOnClickListener(this);
        this.tab8Layout.setOnClickListener(this);
    }

    /**
     * Creates new instances on every call, so a recreated view works with a fresh set of tab
     * fragments and never the previous one.
     */
    private void initTabFragments() {
        this.consultFragment = new AppointmentTab1Fragment();
        this.tab2Fragment = new AppointmentTab2Fragment();
        this.tab3Fragment = new AppointmentTab3Fragment();
        this.tab4Fragment = new AppointmentTab4Fragment();
        this.tab5Fragment = new AppointmentTab5Fragment();
        this.tab6Fragment = new AppointmentTab6Fragment();
        this.tab7Fragment = new AppointmentTab7Fragment();
        this.tab8Fragment = new AppointmentTab8Fragment();
    }

    /**
     * Branches on the clicked view's id; every branch returns, so at most one action runs per
     * click.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.btn_cardiov:
                // Feature 18 is checked first. Only when it is enabled is the click recorded and
                // the first dialog shown; otherwise a different dialog text appears and nothing is
                // recorded.
                if (AppStatsUtils.isFeatureEnabled(18)) {
                    AppStatsUtils.recordClick(18);
                    DialogUtils.showDefaultDialog("SP_KEY_DRUGSTORE_INFO未保存", null);
                } else {
                    DialogUtils.showDefaultDialog("此模块未开启", null);
                }
                return;
            case R.id.btn_gynecology:
                // These three buttons hand their own code and true to the inherited openTab; no
                // strip or container changes here.
                this.openTab(20, true);
                return;
            case R.id.btn_physi:
                this.openTab(21, true);
                return;
            case R.id.btn_surgery:
                this.openTab(22, true);
                return;
            // Every tab branch takes the same three steps in this order: reset all strips,
            // highlight the clicked one, replace the content fragment.
            case R.id.tab1:
                this.resetTabs();
                this.tab1Layout.setBackgroundResource(R.color.afon);
                // replace removes whatever fragment sits in tab_content and adds this one. All
                // eight tabs use the same tag, so a lookup by that tag returns whichever tab is
                // showing now.
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.tab_content, this.consultFragment, "consul")
                        .commitAllowingStateLoss();
                return;
            case R.id.tab2:
                this.resetTabs();
                this.tab2Layout.setBackgroundResource(R.color.afon);
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.tab_content, this.tab2Fragment, "consul")
                        .commitAllowingStateLoss();
                return;
            case R.id.tab3:
                this.resetTabs();
                this.tab3Layout.setBackgroundResource(R.color.afon);
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.tab_content, this.tab3Fragment, "consul")
                        .commitAllowingStateLoss();
                return;
            case R.id.tab4:
                this.resetTabs();
                this.tab4Layout.setBackgroundResource(R.color.afon);
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.tab_content, this.tab4Fragment, "consul")
                        .commitAllowingStateLoss();
                return;
            case R.id.tab5:
                this.resetTabs();
                this.tab5Layout.setBackgroundResource(R.color.afon);
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.tab_content, this.tab5Fragment, "consul")
                        .commitAllowingStateLoss();
                return;
            case R.id.tab6:
                this.resetTabs();
                this.tab6Layout.setBackgroundResource(R.color.afon);
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.tab_content, this.tab6Fragment, "consul")
                        .commitAllowingStateLoss();
                return;
            case R.id.tab7:
                this.resetTabs();
                this.tab7Layout.setBackgroundResource(R.color.afon);
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.tab_content, this.tab7Fragment, "consul")
                        .commitAllowingStateLoss();
                return;
            // Tab 8 is highlighted with a drawable instead of the colour the other tabs use; this
            // matches resetTabs, which also gives tab 8 a drawable for its idle look.
            case R.id.tab8:
                this.resetTabs();
                this.tab8Layout.setBackground(this.getResources()
                        .getDrawable(R.drawable.appointment_left3));
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.tab_content, this.tab8Fragment, "consul")
                        .commitAllowingStateLoss();
                return;
            default:
                return;
        }
    }

    /**
     * Paints all eight strips in their idle look, which clears the previous highlight. It must run
     * after initTabLayouts, because it dereferences every tab field.
     */
    @SuppressLint("NewApi")
    private void resetTabs() {
        this.tab1Layout.setBackgroundResource(R.color.afout);
        this.tab2Layout.setBackgroundResource(R.color.afout);
        this.tab3Layout.setBackgroundResource(R.color.afout);
        this.tab4Layout.setBackgroundResource(R.color.afout);
        this.tab5Layout.setBackgroundResource(R.color.afout);
        this.tab6Layout.setBackgroundResource(R.color.afout);
        this.tab7Layout.setBackgroundResource(R.color.afout);
        this.tab8Layout.setBackground(this.getResources()
                .getDrawable(R.drawable.appointment_left2));
    }
}
