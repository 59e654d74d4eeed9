/*
 * Hosts a four-tab screen (user info, ask records, register records and health records) plus a
 * logout button, and swaps one sub-fragment at a time into the info_fragment container. The root
 * view, listeners and sub-fragments are built once and cached across onCreateView calls. onResume
 * picks the tab to show from the arguments Bundle, and clicks reach showTab or the logout path
 * through onClick. showTab keeps currentIndex, currentFragment and the selected state of
 * tabLayouts in step, and does nothing when the requested tab is already current.
 */
package com.syroto.tyonline.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syroto.hospital.text.StringUtils;
import com.syroto.hospital.ui.fragment.AskRecordFragment;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.AppManager;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.ui.callback.IndexCallback;
import com.syroto.tyonline.ui.fragment.personalcenter.HealthRecordFragment;
import com.syroto.tyonline.ui.fragment.personalcenter.RegisterRecordFragment;
import com.syroto.tyonline.ui.fragment.personalcenter.UserInfoFragment;
import com.syroto.tyonline.utils.ClickGuard;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = InformationFragment.class.getSimpleName();

    private View rootView;
    private UserInfoFragment userInfoFragment;
    private AskRecordFragment askRecordFragment;
    private RegisterRecordFragment registerRecordFragment;
    private HealthRecordFragment healthRecordFragment;

    /**
     * The sub-fragment last chosen by showTab. It is compared with the container's fragment to
     * detect when tab 1's fragment has been swapped out.
     */
    private Fragment currentFragment;

    private Button logoutButton;

    /**
     * Index i here matches index i in subFragments, which lets showTab use one index for both the
     * strip and the fragment.
     */
    private RelativeLayout[] tabLayouts = new RelativeLayout[4];
    //0表示当前界面显示第一个Tab标签
    //1表示当前界面显示第二个Tab标签
    //默认为-1表示当前界面该内容为空
    private int currentIndex = -1;
    /**
     * Filled in tab order 0 to 3 by initTabs; that order must match tabLayouts.
     */
    private List<Fragment> subFragments = new ArrayList<>();

    /**
     * Copied from the current user in initTabs and stays null when no user is logged in.
     */
    private String patientId;

    /**
     * Created together with rootView and consulted before every tab switch; a tab click goes ahead
     * only when tryClick returns true.
     */
    private ClickGuard tabSwitchChecker;

    /**
     * An empty arguments Bundle is always set, so onResume() can change the tab key in place later.
     */
    public InformationFragment() {
        setArguments(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call. Later calls reuse it, so tab
        // views, listeners and sub-fragments survive the view being destroyed and recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.information, container, false);
            initTabs();

            tabSwitchChecker = new ClickGuard(rootView);
        }

        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Runs on every call, whether the view is cached or not, so the phone text follows
        // whichever user is logged in now.
        fillPhone(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: if the key holds 2, tab 2 is shown and the key becomes 0, so the next resume
        // reads 0 and shows tab 0 through the same branch. A missing key reads as -1 and falls
        // through to showTab(0).
        Bundle arguments = getArguments();
        if (arguments != null) {
            int showSpecifiedTab = arguments.getInt("PERSONAL_SHOW_SPECIFIC_TAB_KEY", -1);
            if (-1 != showSpecifiedTab) {
                showTab(showSpecifiedTab);
                arguments.putInt("PERSONAL_SHOW_SPECIFIC_TAB_KEY", 0);
                return;
            }
        }

        showTab(0);
    }

    /**
     * Must run after rootView is inflated. It fills subFragments and tabLayouts in matching order
     * and makes this fragment the listener for the logout button and all four tabs.
     */
    private void initTabs() {
        User user = MyApplication.getInstance().getCurrentUser();
        if (user != null) {
            patientId = user.getPatientId();
        }

        userInfoFragment = new UserInfoFragment();
        askRecordFragment = new AskRecordFragment();
        registerRecordFragment = new RegisterRecordFragment();
        healthRecordFragment = new HealthRecordFragment();

        subFragments.add(userInfoFragment);
        subFragments.add(askRecordFragment);
        subFragments.add(registerRecordFragment);
        subFragments.add(healthRecordFragment);

        logoutButton = (Button) rootView.findViewById(R.id.btn_logout);

        tabLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.tab1);
        tabLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.tab2);
        tabLayouts[2] = (RelativeLayout) rootView.findViewById(R.id.tab3);
        tabLayouts[3] = (RelativeLayout) rootView.findViewById(R.id.tab4);

        logoutButton.setOnClickListener(this);

        tabLayouts[0].setOnClickListener(this);
        tabLayouts[1].setOnClickListener(this);
        tabLayouts[2].setOnClickListener(this);
        tabLayouts[3].setOnClickListener(this);
    }

    /**
     * The index must be between 0 and 3. The loop changes currentIndex only when it meets a
     * matching i, and the final replace looks up subFragments with currentIndex.
     */
    private void showTab(int index) {
        // Picking the current tab again normally does nothing. Only tab 1 checks whether its
        // fragment is still in the container and, if not, puts askRecordFragment back.
        if (currentIndex == index) {
            if (currentIndex == 1) {//第二个标签的fragment已不在容器中时，重新加载
                Fragment fragment = getFragmentManager().findFragmentById(R.id.info_fragment);
                if (currentFragment != fragment) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.info_fragment, askRecordFragment);
                    ft.show(askRecordFragment);
                    ft.commit();
                }
            }
            return;
        }

        // The keyboard is hidden only on a real switch, which is reached after the early return
        // above.
        KeyboardUtils.hideSoftInput(getActivity());

        for (int i = 0; i < tabLayouts.length; i++) {
            if (i == index) {
                currentIndex = index;
                currentFragment = subFragments.get(currentIndex);
                tabLayouts[i].setSelected(true);
            } else {
                tabLayouts[i].setSelected(false);
            }
        }

        // Uses getFragmentManager(), the manager that holds this fragment itself, not a child
        // manager, so info_fragment has to be a container that manager can reach.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Every tab replaces whatever is in the container; ask records and health records carry tags
        // so they can be found again later.
        if (currentIndex == 1) {
            ft.replace(R.id.info_fragment, askRecordFragment, "ASK_RECORD_FRAGMENT");
        } else if (currentIndex == 3) {
            ft.replace(R.id.info_fragment, healthRecordFragment, HealthRecordFragment.TAG);
        } else {
            ft.replace(R.id.info_fragment, subFragments.get(currentIndex));
        }
        ft.commit();
    }

    /**
     * Leaves the phone field as it is when no user is logged in. Otherwise it shows the mobile
     * number as returned by StringUtils.maskPhoneNumber.
     */
    private void fillPhone(View rootView) {
        User user = MyApplication.getInstance().getCurrentUser();
        if (user != null) {
            TextView tvPhone = ButterKnife.findById(rootView, R.id.tv_phone);
            tvPhone.setText(StringUtils.maskPhoneNumber(user.getPatientMobile()));
        }
    }

    @Override
    public void onClick(View v) {

        // All four tab clicks are gated by tabSwitchChecker; logout is not.
        switch (v.getId()) {
            case R.id.btn_logout:

                // Clears through AppManager, shows a dialog, then asks the host to switch to index
                // 0. The host activity must implement IndexCallback, or the cast below throws
                // ClassCastException.
                AppManager.getInstance().clear();
                DialogUtils.showDefaultDialog("退出登录成功", null);

                //注销后切换到第一个页面
                IndexCallback indexCallback = (IndexCallback) getActivity();
                indexCallback.onIndexChanged(0);

                break;
            case R.id.tab1:
                if (!tabSwitchChecker.tryClick()) {
                    return;
                }

                showTab(0);
                break;

            case R.id.tab2:
                if (!tabSwitchChecker.tryClick()) {
                    return;
                }

                showTab(1);
                break;

            case R.id.tab3:
                if (!tabSwitchChecker.tryClick()) {
                    return;
                }

                showTab(2);
                break;

            case R.id.tab4:
                if (!tabSwitchChecker.tryClick()) {
                    return;
                }

                showTab(3);
                break;

            default:
                break;
        }
    }
}
