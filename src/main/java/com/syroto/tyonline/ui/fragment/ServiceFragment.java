/*
 * Shows a service menu of eight image tiles and handles each tap in onClick. The first tile calls
 * the inherited openTabWithoutCheck. The second opens a web page whose address comes from
 * configuration entry 25, with a fixed fallback. The others show a dialog through showComingSoon.
 * The view is inflated afresh on every onCreateView and the tiles are wired in initImages.
 */
package com.syroto.tyonline.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.ConfigBean;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentFragment;
import com.syroto.tyonline.utils.AppStatsUtils;
import com.syroto.tyonline.utils.DialogUtils;

/**
 * openTabWithoutCheck and openWebPage are called unqualified and come from the superclass chain of
 * the appointment-package AppointmentFragment.
 */
public class ServiceFragment extends AppointmentFragment implements View.OnClickListener {

    private View rootView;

    private ImageView img1, img2, img3, img4;
    private ImageView img5, img6, img7, img8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_service, container, false);

        initImages();

        return rootView;
    }

    /**
     * Must run after inflation; all eight tiles share this fragment as their click listener.
     */
    private void initImages() {
        img1 = (ImageView) rootView.findViewById(R.id.img_1);
        img2 = (ImageView) rootView.findViewById(R.id.img_2);
        img3 = (ImageView) rootView.findViewById(R.id.img_3);
        img4 = (ImageView) rootView.findViewById(R.id.img_4);
        img5 = (ImageView) rootView.findViewById(R.id.img_5);
        img6 = (ImageView) rootView.findViewById(R.id.img_6);
        img7 = (ImageView) rootView.findViewById(R.id.img_7);
        img8 = (ImageView) rootView.findViewById(R.id.img_8);

        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
        img6.setOnClickListener(this);
        img7.setOnClickListener(this);
        img8.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_1:
                // No rapid-click check here, unlike tiles 2 and 3.
                openTabWithoutCheck(52, true);
                break;

            case R.id.img_2:
                // Taps that AppStatsUtils.isRapidClick reports as rapid are ignored.
                if (!AppStatsUtils.isRapidClick()) {
                    ConfigBean gameConfigBean = MyApplication.getInstance().getConfigBean(25);
                    String tabUrl = null;
                    if (gameConfigBean != null) {
                        tabUrl = gameConfigBean.getTabUrl();
                    }
                    // TextUtils.isEmpty is true for both null and "", so a missing config entry
                    // and an empty URL both fall back to the fixed address.
                    if (TextUtils.isEmpty(tabUrl)) {
                        openWebPage(getActivity(), "http://pad.example", true);
                        return;
                    }

                    openWebPage(getActivity(), tabUrl, true);
                }
                break;

            case R.id.img_3:
                if (!AppStatsUtils.isRapidClick()) {
                    showComingSoon();
                }
                break;

            case R.id.img_4:
                // Tiles 4 to 8 show the dialog on every tap, without the rapid-click check that
                // tile 3 uses.
                showComingSoon();
                break;

            case R.id.img_5:
                showComingSoon();
                break;

            case R.id.img_6:
                showComingSoon();
                break;

            case R.id.img_7:
                showComingSoon();
                break;

            case R.id.img_8:
                showComingSoon();
                break;

            default:
                break;
        }
    }

    private void showComingSoon() {
        DialogUtils.showDefaultDialog("功能即将上线", null);
    }
}
