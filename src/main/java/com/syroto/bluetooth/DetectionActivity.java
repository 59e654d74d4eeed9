/*
 * Runs a blood pressure measurement screen. It shows the last measurement time and the current
 * user, checks that the user's profile is complete and Bluetooth is on, then gives a listener to
 * the BluetoothManager whose callbacks drive the progress, readings and status text. Measuring can
 * start from three paths: initDetection, onActivityResult after the system enable-Bluetooth prompt
 * (request code 1), or onSaved after the profile dialog. Each path attaches the same
 * bluetoothListener and starts the animation. A finished reading is posted to a server, and the
 * parsed reply fills the result and advice fields; the manager is initialised in onCreate and
 * released in onDestroy.
 */
package com.syroto.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.syroto.bluetooth.bean.DetectionResultBean;
import com.syroto.bluetooth.bean.MemberBean;
import com.syroto.bluetooth.dialog.BaseInfoDialog;
import com.syroto.bluetooth.dialog.ManualInputDialog;
import com.syroto.bluetooth.dialog.SelfConfirmDialog;
import com.syroto.bluetooth.maibobo.BluetoothManager;
import com.syroto.bluetooth.maibobo.MeasurementResult;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.AppManager;
import com.syroto.tyonline.app.DeviceInfo;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.RequestHandle;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.ui.BaseActivity;
import com.syroto.tyonline.ui.VipLoginActivity;
import com.syroto.tyonline.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The two dialog callbacks let the profile dialog (onSaved) and the re-measure confirmation
 * (onConfirmed/onCancelled) report back to this screen.
 */
public class DetectionActivity extends BaseActivity implements SelfConfirmDialog.OnConfirmListener, BaseInfoDialog.OnSaveListener {


    /**
     * These views are injected by ButterKnife.bind in onCreate and are null before that call and
     * after the binding is unbound.
     */
    @BindView(R.id.last_time_detection_time)
    TextView lastTimeDetectionTime;
    @BindView(R.id.ll_last_time_detection_time)
    LinearLayout llLastTimeDectionTime;
    @BindView(R.id.detection_image_anim)
    ImageView detectionImageAnim;
    @BindView(R.id.detection_running_value)
    TextView detectionRunningValue;
    @BindView(R.id.detection_tip_content)
    TextView detectionTipContent;
    @BindView(R.id.diastolic_pressure)
    TextView diastolicPressure;
    @BindView(R.id.systolic_pressure)
    TextView systolicPressure;
    @BindView(R.id.heart_rate)
    TextView heartRate;
    @BindView(R.id.health_detection_portrait)
    ImageView healthDetectionPortrait;
    @BindView(R.id.detection_user_name)
    TextView detectionUserName;
    @BindView(R.id.detection_result)
    TextView detectionResult;
    @BindView(R.id.result_proposal)
    TextView resultProposal;

    /**
     * A new animation is loaded on each startRunningAnimation call; stopping clears it from the
     * image view, not through this field.
     */
    private Animation detectionAnimation;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    /**
     * This is the application's current user as read in initDetection; uploadBloodRecord reads the
     * current user again instead of using this field.
     */
    private User user;
    private static final String TAG=DetectionActivity.class.getSimpleName();
    private ManualInputDialog manualDetectionDialog;
    private SelfConfirmDialog againDetectionDialog;
    /**
     * Holds the last parsed upload reply and is overwritten, or set to null, on each non-empty
     * reply.
     */
    private DetectionResultBean detectionResultBean;
    private String lastDetectionTime;
    private BaseInfoDialog incompleteInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_detection);
        ButterKnife.bind(this);
        initDetection();
    }

    private void initDetection() {
        // The user must be read first, because isUserInfoComplete below depends on it.
        user= MyApplication.getInstance().getCurrentUser();
        //获取最后一次血压测量时间
        lastDetectionTime=getIntent().getStringExtra("lastDetectionTime");
        // When no extra is passed, the whole last-time row is hidden rather than showing an empty
        // label.
        if (!TextUtils.isEmpty(lastDetectionTime)){
            lastTimeDetectionTime.setText("上次测量时间："+lastDetectionTime);
        }else {
            llLastTimeDectionTime.setVisibility(View.GONE);
        }
        if (user!=null){
            detectionUserName.setText(user.getRealName());
        }
        bluetoothAdapter= android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        // init runs even when the profile is incomplete, so onSaved can start measuring later
        // without initialising again.
        bluetoothManager = BluetoothManager.getInstance(this);
        bluetoothManager.init();
        if (isUserInfoComplete()){
            // A device with a null adapter falls into the else branch and still attaches the
            // listener and starts the animation.
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                //蓝牙处于关闭状态，系统弹窗开启
                Intent bluetoothIntent=new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 1 is the one onActivityResult checks, so both must change together.
                startActivityForResult(bluetoothIntent,1);
            }else {
                //蓝牙处于开启状态
                bluetoothManager.setListener(bluetoothListener);
                startRunningAnimation();
            }
        }else {
            // Measuring waits for this dialog's onSaved callback.
            incompleteInfoDialog=new BaseInfoDialog(this);
            incompleteInfoDialog.setOnSaveListener(this);
            incompleteInfoDialog.show();
        }

    }

    /**
     * 判断用户信息是否完善，姓名，年龄，身高，体重
     */
    private boolean isUserInfoComplete(){
        // Name, age, height and weight must all be non-empty, and a null user counts as
        // incomplete.
        return user!=null&&!(TextUtils.isEmpty(user.getRealName()))
                &&!(TextUtils.isEmpty(user.getAge()))
                &&!(TextUtils.isEmpty(user.getHeight()))
                &&!(TextUtils.isEmpty(user.getWeight()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1){
            // A declined prompt only shows a message: no listener is attached and the animation
            // does not start.
            if (resultCode!=RESULT_OK){
                //蓝牙未打开
                DialogUtils.showDefaultDialog("蓝牙无法正常打开!",null);
            }else {
                //蓝牙已打开
                bluetoothManager.setListener(bluetoothListener);
                startRunningAnimation();

            }
        }
    }

    private void startRunningAnimation(){
        // The animation is loaded fresh on each call, and the linear interpolator keeps its speed
        // even from start to end.
        detectionAnimation = AnimationUtils.loadAnimation(this, R.anim.detection_anim);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        detectionAnimation.setInterpolator(linearInterpolator);
        detectionImageAnim.startAnimation(detectionAnimation);
    }
    private void stopRunningAnimation(){
        // Several callbacks call this, and clearing an image that has no animation set has no
        // effect.
        detectionImageAnim.clearAnimation();
    }

    /**
     * One listener instance is shared by every start path, and its callbacks write straight to the
     * bound views.
     */
    private BluetoothManager.DetectionListener bluetoothListener=new BluetoothManager.DetectionListener() {

        @Override
        public void onRunningValueChanged(String message) {
            detectionRunningValue.setText(message);
        }

        @Override
        public void onBatteryLevel(String message) {

            // The message is parsed as a whole number. "3500" gives 3500 < 3600, which shows the
            // low-battery warning and stops the animation, while "3700" changes nothing. A
            // non-numeric message throws NumberFormatException.
            if (Integer.parseInt(message)<3600){
                detectionTipContent.setText("血压计电量过低，请充电再进行测量");
                stopRunningAnimation();
            }
        }

        @Override
        public void onMeasured(MeasurementResult result) {
            systolicPressure.setText(result.getSystolic()+"");
            diastolicPressure.setText(result.getDiastolic()+"");
            heartRate.setText(result.getHeartRate()+"");
            // The readings are shown and the animation stops before the upload starts; the upload
            // reply later fills the result fields.
            stopRunningAnimation();
            uploadBloodRecord(result);
            // The running value is reset to 0 once the final reading has arrived.
            detectionRunningValue.setText("0");
            detectionTipContent.setText("测量完成");
        }

        @Override
        public void onMeasureError() {
            detectionTipContent.setText("测量出错");
            stopRunningAnimation();
        }

        @Override
        public void onDevicesFound(List<BluetoothDevice> devices) {
            // The two checks exclude each other and cover null, empty and non-empty lists, so
            // exactly one message is set.
            if (devices==null||devices.size()==0){
                detectionTipContent.setText("未搜索到设备");
            }
            if(devices!=null&&devices.size()>0){
                detectionTipContent.setText("正在连接设备...");
            }
        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            detectionTipContent.setText("设备断开连接...");
            stopRunningAnimation();
        }

        @Override
        public void onConnected(boolean isConnected, BluetoothDevice device) {
            // Only a connected device is measuring; a failed attempt leaves the text as it is.
            if (isConnected){
                detectionTipContent.setText("正在测量中...");
            }

        }
    };

    private void uploadBloodRecord(MeasurementResult result){
        // These locals hide the TextView fields of the same names for the rest of this method.
        String systolicPressure=result.getSystolic()+"";//收缩压
        String diastolicPressure=result.getDiastolic()+"";//舒张压
        String heartRate=result.getHeartRate()+"";//心率
        String createDate="";//操作时间
        // The timestamp has minute precision and uses the device's default time zone.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date=new Date(System.currentTimeMillis());
        createDate=formatter.format(date);
        // The checks run in order and stop at the first empty value, showing one dialog and
        // skipping the upload.
        if (TextUtils.isEmpty(systolicPressure)){
            DialogUtils.showDefaultDialog("收缩压不能为空!",null);
        }else if (TextUtils.isEmpty(diastolicPressure)){
            DialogUtils.showDefaultDialog("舒张压不能为空!",null);
        }else if (TextUtils.isEmpty(heartRate)){
            DialogUtils.showDefaultDialog("心率不能为空!",null);
        }else {
            RequestHandle handle= HttpClient.newRequest("https://api.bloodrecord.example:8081/app/inner/v1/chronic/insertBloodRecord");
            // Token, patient id and store id are read from the application at upload time, not
            // from the user field set in initDetection.
            handle.addParam("token", MyApplication.getInstance().getCurrentUser().getToken());
            handle.addParam("userId", MyApplication.getInstance().getCurrentUser().getPatientId());
            handle.addParam("storeId", MyApplication.getInstance().getLoginBean().getStoreId());
            handle.addParam("channelId", "3");//渠道号
            handle.addParam("systolicPressure", systolicPressure);
            handle.addParam("diastolicPressure", diastolicPressure);
            handle.addParam("heartRate", heartRate);
            handle.addParam("dataSource", "1");//数据来源
            handle.addParam("bluetoothAddress", DeviceInfo.getInstance().getBluetoothAddress());//设备蓝牙地址
            handle.addParam("deviceId", DeviceInfo.getInstance().getSerialNumber());//设备SN号
            // Device type and device name are sent as empty strings.
            handle.addParam("deviceType", "");//设备类型
            handle.addParam("deviceName","");//设别名称
            handle.addParam("createDate",createDate);

            handle.execute(new StringCallback() {
                @Override
                public void onSuccess(String result) {
                    // An empty reply is ignored and leaves the previous result text on screen.
                    if (TextUtils.isEmpty(result)){
                    }else {
                        try {
                            Gson gson=new Gson();
                            // A parse failure is only logged, and clears the bean so the result
                            // of a previous upload can't pass the check below.
                            detectionResultBean=gson.fromJson(result,DetectionResultBean.class);
                        }catch (Exception e){
                            e.printStackTrace();
                            detectionResultBean=null;
                        }
                        // The result fields are filled only when parsing succeeded and the error
                        // code equals this exact string; any other reply leaves them unchanged.
                        if (detectionResultBean!=null&&"000000".equals(detectionResultBean.getErrCode())){
                            DetectionResultBean.DetectionResult data=detectionResultBean.getData();
                            detectionResult.setText(data.getResultDesc());
                            resultProposal.setText(data.getReport());
                        }
                    }
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This release pairs with the init call in initDetection.
        bluetoothManager.release();
    }

    @OnClick({R.id.blood_pressure_return, R.id.manual_detection, R.id.again_detection, R.id.exit_login, R.id.iv_go_to_personal})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.blood_pressure_return:
                finish();
                break;
            case R.id.manual_detection:
                // A new dialog is created on each click, and the old reference is replaced.
                manualDetectionDialog =new ManualInputDialog(DetectionActivity.this);
                manualDetectionDialog.show();
                break;
            case R.id.again_detection:
                //重新测量
                //弹出自检对话框
                againDetectionDialog=new SelfConfirmDialog(DetectionActivity.this);
                againDetectionDialog.show();
                againDetectionDialog.setListener(this);
                break;
            case R.id.exit_login:
                //退出登录
                AppManager.getInstance().finishAll();
                startActivity(new Intent(DetectionActivity.this,VipLoginActivity.class));
                finish();
                break;
            case R.id.iv_go_to_personal:
                //进入个人中心
                Intent intent=new Intent("action.to.personal.page");
                // Only a broadcast with this action is sent, and then this screen closes.
                sendBroadcast(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaved(MemberBean.Member member) {
        // With a null member nothing happens.
        if (member!=null){
            detectionUserName.setText(member.getRealName());
            // Unlike initDetection, a null adapter here starts nothing, so only the name is
            // updated.
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    //蓝牙处于关闭状态，系统弹窗开启
                    Intent bluetoothIntent=new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(bluetoothIntent,1);
                }else {
                    //蓝牙处于开启状态
                    bluetoothManager.setListener(bluetoothListener);
                    startRunningAnimation();

                }
            }
        }
    }

    @Override
    public void onConfirmed() {
        //点击确定按钮
        DialogUtils.showDefaultDialog("请确保血压计处于开启状态!",null);
        // Only the listener is attached again; the animation is not restarted here.
        bluetoothManager.setListener(bluetoothListener);

    }

    @Override
    public void onCancelled() {
        //点击取消按钮
        AppManager.getInstance().finishAll();
        startActivity(new Intent(DetectionActivity.this,VipLoginActivity.class));
        finish();
    }
}
