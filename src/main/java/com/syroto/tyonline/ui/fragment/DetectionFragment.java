/*
 * Fragment for the data detection page, with one button that opens the blood pressure screen. When
 * the view is created it binds views and switches Bluetooth on if the device has an adapter that
 * is off. A click disables the button for five seconds, then sends users who are not logged in to
 * the host activity's VIP login and all others to the blood pressure activity.
 */
package com.syroto.tyonline.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syroto.bluetooth.BloodPressureActivity;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.ui.MainActivity;

/**
 * 数据检测页面
 */
public class DetectionFragment extends Fragment {

    @BindView(R.id.detection_blood_pressure)
    TextView bloodBtn;

    private BluetoothAdapter bluetoothAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detection_fragment, container, false);
        ButterKnife.bind(this, view);
        initBluetooth();
        return view;
    }

    /**
     * 初始化蓝牙
     */
    private void initBluetooth() {
        // getDefaultAdapter returns null on devices without Bluetooth, so enabling is skipped
        // there.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }


    /**
     * 暂时禁用按钮，5秒后恢复
     */
    private void disableTemporarily(final View view) {
        view.setEnabled(false);
        // Re-enables the view after 5000 ms, which stops fast repeated taps from launching again.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 5000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openBloodPressureActivity() {
        Intent intent = new Intent(getActivity(), BloodPressureActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.detection_blood_pressure)
    public void onClick() {
        disableTemporarily(bloodBtn);
        // With no current user, login is reached through MainActivity, so this fragment must be
        // hosted by that activity or the cast fails.
        if (MyApplication.getInstance().getCurrentUser() == null) {
            ((MainActivity) getActivity()).goToVipLogin();
        } else {
            openBloodPressureActivity();
        }
    }

}
