/*
 * Shows the signed-in user's latest blood pressure result and leads the user to measuring, manual
 * entry, history and account screens. On every resume, loadLastResult posts the current user's
 * token and patient id and fills the result views from the parsed DetectionRecord.Blood. It also
 * keeps that result's creation date in lastDetectionTime, which startDetection passes on to
 * DetectionActivity. When the response yields no result, the screen jumps straight into a new
 * measurement. All bound clicks go through onClick, and a record saved in ManualInputDialog comes
 * back through onRecordAdded, which reloads the latest result.
 */
package com.syroto.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syroto.bluetooth.bean.MemberBean;
import com.syroto.bluetooth.dialog.BaseInfoDialog;
import com.syroto.bluetooth.dialog.ManualInputDialog;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.AppManager;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.RequestHandle;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.bluetooth.bean.DetectionRecord;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.ui.BaseActivity;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.VipLoginActivity;
import com.syroto.tyonline.utils.JsonUtils;

public class BloodPressureActivity extends BaseActivity implements ManualInputDialog.OnRecordSavedListener {

    @BindView(R.id.blood_pressure_return)
    ImageView bloodPressureReturn;
    @BindView(R.id.blood_pressure_portrait)
    ImageView bloodPressurePortrait;
    @BindView(R.id.blood_pressure_user)
    TextView bloodPressureUser;
    @BindView(R.id.blood_pressure_change_user)
    TextView bloodPressureChangeUser;
    @BindView(R.id.blood_pressure_result_desc)
    TextView bloodPressureResultDesc;
    @BindView(R.id.detection_result_image)
    ImageView detectionResultImage;
    @BindView(R.id.systolic_pressure_result)
    TextView systolicPressureResult;
    @BindView(R.id.heart_rate_result)
    TextView heartRateResult;
    @BindView(R.id.detection_date_time)
    TextView detectionDateTime;
    @BindView(R.id.detection_begin)
    TextView detectionBegin;
    @BindView(R.id.detection_manual_input)
    TextView detectionManualInput;
    @BindView(R.id.detection_day)
    RadioButton detectionDay;
    @BindView(R.id.detection_week)
    RadioButton detectionWeek;
    @BindView(R.id.detection_month)
    RadioButton detectionMonth;
    @BindView(R.id.detection_year)
    RadioButton detectionYear;
    @BindView(R.id.detection_result)
    TextView detectionResult;
    @BindView(R.id.detection_tip)
    TextView detectionTip;
    @BindView(R.id.base_information)
    TextView baseInformation;
    @BindView(R.id.history)
    TextView history;

    /**
     * Member picker; a new instance is built on every click, and its save callback changes only
     * the displayed name.
     */
    private BaseInfoDialog userSelectDialog;
    /**
     * Rebuilt on every manual-input click so each showing starts from a fresh dialog; only the
     * newest instance is referenced.
     */
    private ManualInputDialog manualInputDialog;
    /**
     * Creation date of the last loaded result, null until a load succeeds; sent to
     * DetectionActivity as the "lastDetectionTime" extra.
     */
    private String lastDetectionTime;
    /**
     * Overwritten by every load, including with null when parsing yields no result.
     */
    private DetectionRecord.Blood detection;

    private static final String TAG = BloodPressureActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_pressure);
        // Binding has to come before loadCurrentUser, which writes into the bound
        // bloodPressureUser view.
        ButterKnife.bind(this);
        loadCurrentUser();
    }

    private void loadCurrentUser() {
        // Only the real name is shown; with no current user the label keeps its layout text.
        User user = MyApplication.getInstance().getCurrentUser();
        if(user != null)
        {
            bloodPressureUser.setText(user.getRealName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the numbers each time the screen returns
        // to the foreground.
        loadLastResult();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.detection_manual_input, R.id.detection_begin, R.id.blood_pressure_return,
            R.id.base_information, R.id.blood_pressure_change_user,R.id.iv_go_to_personal,R.id.history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detection_manual_input:
                manualInputDialog = null;
                manualInputDialog = new ManualInputDialog(this);
                manualInputDialog.show();
                // Ties a saved manual record back to onRecordAdded, so the screen reloads and
                // shows it as the latest result.
                manualInputDialog.setListener(this);
                break;
            case R.id.detection_begin:
                startDetection();
                break;
            case R.id.base_information:
                userSelectDialog = new BaseInfoDialog(this);
                userSelectDialog.show();
                userSelectDialog.setOnSaveListener(userSelectListener);
                break;
            case R.id.blood_pressure_return:
                finish();
                break;
            case R.id.iv_go_to_personal:
                // Broadcasts the action for any registered receiver to open the personal page,
                // then leaves this screen.
                Intent intent = new Intent("action.to.personal.page");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.history:
                openHistory(true);
                break;
            case R.id.blood_pressure_change_user:
                // Changing user closes the activities AppManager tracks before the login screen
                // opens, and this one finishes too.
                AppManager.getInstance().finishAll();
                startActivity(new Intent(this, VipLoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * 开始检测
     */
    private void startDetection() {
        // Hands over the last result's time, which is null if no load has succeeded yet; finishing
        // removes this screen from the back stack, so leaving detection does not return here.
        Intent intent = new Intent(this, DetectionActivity.class);
        intent.putExtra("lastDetectionTime",lastDetectionTime);
        startActivity(intent);
        finish();
    }

    private void loadLastResult() {
        // Only onSuccess is overridden below, so nothing in this class reacts to a failed request
        // and the views keep what they showed.
        RequestHandle requestHandle = HttpClient.postJson("https://api.health.example:8081/app/inner/v1/chronic/getMeasureLastResult");
        requestHandle.addParam("token", MyApplication.getInstance().getCurrentUser().getToken());
        requestHandle.addParam("userId", MyApplication.getInstance().getCurrentUser().getPatientId());
        requestHandle.execute(new StringCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                detection = JsonUtils.fromJson(jsonStr, DetectionRecord.Blood.class);
                if (detection == null) {
                    // With no previous result the screen jumps straight into a new measurement,
                    // and startDetection() finishes this activity; not once the user has left it.
                    if (!isFinishing()) {
                        startDetection();
                    }
                }else{
                    bloodPressureResultDesc.setText(detection.getResult());
                    // Systolic and diastolic values joined by a slash, e.g. 120 and 80 give
                    // "120/80".
                    systolicPressureResult.setText(String.format("%s/%s", detection.getSystolicPressure(), detection.getDiastolicPressure()));
                    heartRateResult.setText(detection.getHeartRate());
                    detectionDateTime.setText(String.format("测量时间：%s", detection.getCreateDate()));
                    // Stored for startDetection so the next measurement receives this result's
                    // time.
                    lastDetectionTime = detection.getCreateDate();
                    String result = detection.getResult();
                    // The icon comes from the result text: containing 高 gives the high image,
                    // otherwise 低 the low image, otherwise the middle one; a text holding both
                    // gets the high image because it is tested first.
                    if (result.contains("高")){
                        detectionResultImage.setImageResource(R.drawable.detection_result_high);
                    } else if (result.contains("低")){
                        detectionResultImage.setImageResource(R.drawable.detection_result_low);
                    } else {
                        detectionResultImage.setImageResource(R.drawable.detection_result_midd);
                    }
                    detectionResult.setText(detection.getResultDesc());
                    detectionTip.setText(detection.getReport());
                }
            }
        });
    }

    /**
     * Updates only the shown name with the chosen member; a null selection leaves the label
     * unchanged.
     */
    private BaseInfoDialog.OnSaveListener userSelectListener = new BaseInfoDialog.OnSaveListener() {
        @Override
        public void onSaved(MemberBean.Member data) {
            if (data != null) {
                bloodPressureUser.setText(data.getRealName());
            }
        }
    };

    /**
     * Main tab key is always 4; personal tab key 3 is added only when fromHistory is true.
     * FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and closes the activities
     * above it, and this screen finishes as well.
     */
    private void openHistory(boolean fromHistory) {
        Bundle bundle = new Bundle();
        bundle.putInt("MAIN_SHOW_SPECIFIC_TAB_KEY", 4);
        if(fromHistory) {
            bundle.putInt("PERSONAL_SHOW_SPECIFIC_TAB_KEY", 3);
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Listener callback from ManualInputDialog; reloading picks up the newly added record.
     */
    @Override
    public void onRecordAdded() {
        loadLastResult();
    }

}
