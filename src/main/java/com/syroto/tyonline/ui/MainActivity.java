/*
 * Hosts the main screen, where five tab layouts switch one content frame between five fragments.
 * The fifth, personal tab needs a logged-in user. On creation it reads an optional starting tab
 * from the launch intent, schedules the update alarm, stores the version in preferences, binds the
 * floating-button service, registers for action broadcasts and requests the device configuration.
 * Broadcasts show or hide the floating button, send the user to member or store login, reload
 * configuration or open the personal tab. Results from member login (code 10) and the upgrade
 * screen (code 11) decide which tab is shown next, and onDestroy cancels the alarm, uploads click
 * statistics, unbinds and unregisters.
 */
package com.syroto.tyonline.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.syroto.tyonline.R;
import com.syroto.tyonline.app.AppManager;
import com.syroto.tyonline.app.DeviceInfo;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.bean.ConfigPackBean;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.service.FloatWindowService;
import com.syroto.tyonline.ui.callback.IndexCallback;
import com.syroto.tyonline.ui.dialog.CommonDialog;
import com.syroto.tyonline.ui.fragment.AppointmentFragment;
import com.syroto.tyonline.ui.fragment.DetectionFragment;
import com.syroto.tyonline.ui.fragment.InformationFragment;
import com.syroto.tyonline.ui.fragment.OnlineFragment;
import com.syroto.tyonline.ui.fragment.ServiceFragment;
import com.syroto.tyonline.utils.AlarmHelper;
import com.syroto.tyonline.utils.AppStatsUtils;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.JsonUtils;
import com.syroto.tyonline.utils.LogUtils;
import com.syroto.tyonline.utils.SpUtils;
import com.syroto.tyonline.utils.ViewUtils;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class MainActivity extends BaseActivity implements View.OnClickListener, IndexCallback {
    /** 应用内动作广播的接收方要求的权限（签名级，见 AndroidManifest） */
    public static final String ACTION_PERMISSION = "com.syroto.tyonline.permission.ACTION";

    private  InformationFragment personalFragment;
    private AppointmentFragment shopFragment;
    private OnlineFragment onlineFragment ;
    private ServiceFragment recordFragment ;
    private DetectionFragment detectionFragment ;
    /**
     * tabIds[i], tabLayouts[i] and the showTab position share one index, 0 through 4.
     */
    private int[] tabIds = new int[]{R.id.tab1,R.id.tab2,R.id.tab3,R.id.tab4,R.id.tab5};
    private RelativeLayout[] tabLayouts = new RelativeLayout[5] ;
    /**
     * Set by showTab before it knows whether the personal tab will open, so it can read 4 while
     * the login screen is shown instead.
     */
    private int currentTab = 0 ;
    private FloatWindowService floatService ;
    /**
     * onNewIntent 传入的 extras，切换到个人页时合并到该页参数中。
     */
    private Bundle pendingExtras;
    /**
     * A 1-based tab number as text from the launch intent's "fragment" extra; onCreate subtracts
     * one, so "3" opens index 2, and a non-numeric value makes Integer.parseInt throw.
     */
    private String fragmentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogUtils.log("---onCreate---");
        readFragmentIndex();
        initFragments();
        AlarmHelper.startUpdateAlarm(this,MyApplication.getInstance().getTimeout());
        SpUtils.put("versionName", AppStatsUtils.getVersionName(this));
        SpUtils.put("versionCode", AppStatsUtils.getVersionCode(this));
        resetTabs();
        // The first tab is shown directly rather than through showTab, so currentTab keeps its
        // initial 0.
        tabLayouts[0].setSelected(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, onlineFragment, "consul").commit();
        // Binding completes asynchronously; floatService stays null until onServiceConnected, so
        // onStart and the broadcast receiver check for null.
        bindFloatService(); // 绑定服务
        if(!TextUtils.isEmpty(fragmentIndex)) {
            LogUtils.log("选择--"+fragmentIndex);
            showTab(Integer.parseInt(fragmentIndex) - 1);
        }

        registerActionReceiver();
        loadDeviceConfig();  // 请求设备配置
        LogUtils.log("设备信息："+ DeviceInfo.getInstance().toString());
    }

    private void readFragmentIndex() {
        fragmentIndex = getIntent().getStringExtra("fragment");
        LogUtils.log("---fragmentIndex="+fragmentIndex);
    }

    private void initFragments() {
        onlineFragment = new OnlineFragment();
        shopFragment = new AppointmentFragment();
        detectionFragment = new DetectionFragment();
        recordFragment = new ServiceFragment() ;
        personalFragment = new InformationFragment() ;
        for (int i = 0; i < tabIds.length; i++) {
            tabLayouts[i] = (RelativeLayout) findViewById(tabIds[i]);
            tabLayouts[i].setOnClickListener(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept until the personal tab is next shown, where showTab merges them into that
        // fragment's arguments and then clears them.
        pendingExtras = intent.getExtras();
        // -1 marks an absent extra; any other value goes straight to showTab, so it has to lie in
        // 0..4.
        int tabIndex = intent.getIntExtra("MAIN_SHOW_SPECIFIC_TAB_KEY", -1);
        if (-1 != tabIndex) {
            showTab(tabIndex);
        }
        intent.putExtra("MAIN_SHOW_SPECIFIC_TAB_KEY", 0);
    }

    /**
     * 回到前台时隐藏悬浮窗
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Null until the binding has connected, so an early onStart simply skips hiding.
        if(floatService!=null){
            floatService.hideWindow();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                // Each branch pulses the tapped tab for 1000 ms and switches only when a different
                // tab is tapped, so tapping the current tab does not replace its fragment again.
                ViewUtils.pulse(tabLayouts[0],1000);
                if(currentTab!=0) {
                    onIndexChanged(0);
                }
                break;
            case R.id.tab2:
                ViewUtils.pulse(tabLayouts[1],1000);
                if(currentTab!=1) {
                    onIndexChanged(1);
                }
                break;
            case R.id.tab3:
                ViewUtils.pulse(tabLayouts[2],1000);
                if(currentTab!=2) {
                    onIndexChanged(2);
                }
                break;
            case R.id.tab4:
                ViewUtils.pulse(tabLayouts[3],1000);
                if(currentTab!=3) {
                    onIndexChanged(3);
                }
                break;
            case R.id.tab5:
                ViewUtils.pulse(tabLayouts[4],1000);
                if(currentTab!=4) {
                    onIndexChanged(4);
                }
                break;
        }
    }

    private void resetTabs() {
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i].setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.log("---MainActivity ---onDestroy--");
        AlarmHelper.cancelUpdateAlarm(this);
        // The statistics upload is started during teardown; its response is only logged.
        uploadHeartBeat();
        unbindFloatService();
        AppManager.getInstance().clear();
        unregisterActionReceiver();
        CommonDialog.getInstance().reset();
        super.onDestroy();
    }

    public void goToVipLogin() {
        startActivityForResult(new Intent(this, VipLoginActivity.class), 10);
    }

    // 上传心跳

    private void uploadHeartBeat(){
        // Sends the collected click records only when there are any. The list is cleared as soon
        // as execute returns, without waiting for the response.
        if(AppStatsUtils.clickDataList.size()>0) {
            HttpClient.newRequest("https://service.example:8081/app/innerService/v1/common/insertHeartBeat")
                    .addParam("recordList",AppStatsUtils.buildStatisticsJson())
                    .execute(new StringCallback() {
                        @Override public void onSuccess(String response) {
                            LogUtils.log("--------------->退出上传成功---"+response);
                        }
                    });
            AppStatsUtils.clickDataList.clear();
        }else{
            LogUtils.log("---无数据上传---");
        }
    }

    /***
     * 获取设备配置
     */
    public void loadDeviceConfig(){
        // Needs the store login held by the application; without it a dialog is shown and no
        // request is made. On success the "data" object replaces the application's config pack. A
        // response that does not parse or has a null "data" leaves the previous pack in place.
        if(MyApplication.getInstance().getLoginBean()==null){
            DialogUtils.showDefaultDialog("药店信息为空",null);
            return ;
        }
        HttpClient.newRequest("https://service.example:8081/app/innerService/v1/config/butLinkConfigInfo")
                .addParam("eId",SpUtils.getString("loginId"))
                .addParam("storeToken",MyApplication.getInstance().getLoginBean().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object  =JsonUtils.parseJson(response);
                        if(object==null||object.isNull("data")){return ;}
                        ConfigPackBean packBean = new ConfigPackBean(object.optJSONObject("data")) ;
                        MyApplication.getInstance().setConfigPack(packBean);
                    }
                });
    }

    private void bindFloatService() {
        Intent bindIntent = new Intent(this, FloatWindowService.class);
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.log("---绑定服务成功---");
            FloatWindowService.LocalBinder localBinder = (FloatWindowService.LocalBinder)iBinder;
            // getService hands back the service's stored instance, which the floating-button calls
            // then use.
            floatService = localBinder.getService();
        }

        @Override public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private void unbindFloatService() {
        unbindService(serviceConnection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 10 comes from goToVipLogin; code 11 is the request code UpgradeActivity.start
        // passes to startActivityForResult.
        switch (requestCode) {
            case 10:
                LogUtils.log("requestCode--"+requestCode+"," +
                        "RESULT_OK--"+RESULT_OK);
                // A successful login runs showTab(4) again so the personal fragment now appears; a
                // cancelled or failed one falls back to the first tab. Either way this happens
                // only when the personal tab was the one being opened.
                if (resultCode == RESULT_OK) {
                    if (currentTab == 4) {
                        onIndexChanged(4);
                    }
                } else {
                    if (currentTab == 4) {
                        onIndexChanged(0);
                    }
                }
                break;
            case 11:
                if (resultCode == RESULT_OK) {
                    // page_index is treated as 1-based, so a value of 2 opens tab index 1.
                    int index = intent.getIntExtra("page_index", 0);
                    onIndexChanged(index - 1);
                }
                break;
            default:
                break;
        }
    }

    public void showTab(int position) {
        resetTabs();
        currentTab = position;
        switch (position) {
            case 0:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, onlineFragment, "consul").commit();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, shopFragment, "consul").commit();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, detectionFragment, "consul").commit();
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, recordFragment, "consul").commit();
                break;
            case 4:
                // Without a current user the login screen opens and the frame keeps its previous
                // fragment. Yet currentTab is already 4 and tab 4 is still marked selected below,
                // and onActivityResult relies on that 4.
                if (MyApplication.getInstance().getCurrentUser() == null) {
                    goToVipLogin();
                    break;
                }
                resetTabs();
                if (null != pendingExtras) {
                    // Extras are merged only into an existing arguments bundle; if the fragment
                    // has none they are dropped, and pendingExtras is cleared in both cases.
                    Bundle extras = personalFragment.getArguments();
                    if (null != extras) {
                        extras.putAll(pendingExtras);
                    }
                }
                pendingExtras = null;
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, personalFragment, "consul").commit();
                break;
        }
        // position has to lie in 0..4; any other value makes this array access throw.
        tabLayouts[position].setSelected(true);
    }

    /**
     * Back presses are swallowed, so the back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onIndexChanged(int index) {
        showTab(index);
    }

    /**
     * One receiver serves both the launcher's show/hide broadcast and the permission-guarded app
     * actions, telling them apart by comparing the action string.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // 控制悬浮窗的显示隐藏
            if(intent.getAction().equals("com.sirui.srlauncher.controller.HideBackButton")){
               // 1:hide,2:show
               if(floatService!=null){
                   // isVisible 1 hides and 2 shows; a missing or other value changes nothing. The
                   // broadcast has no effect until the service is bound.
                   int tag = intent.getIntExtra("isVisible" , 0) ;

                   if(tag == 1){
                       // hideWindow--隐藏
                       floatService.hideWindow();
                   }else if(tag == 2){
                       // showWindow --显示
                       floatService.showWindow();
                   }
               }
            }else if(intent.getAction().equals("action.to.login")){
                LogUtils.log("----收到会员重新登录广播----");
                AppManager.getInstance().clear();
                goToVipLogin();
            }else if(intent.getAction().equals("action.to.yd.login")){
                LogUtils.log("----收到药店重新登录广播----");
                String desc = intent.getStringExtra("errDesc");
                // Uses the sender's errDesc when present, otherwise a fixed message asking for a
                // new login.
                DialogUtils.showDefaultDialog(TextUtils.isEmpty(desc)?"您的帐号出现异常，需要重新登录！":desc,null);
                goToYdLogin();
            }else if(intent.getAction().equals("action.to.check.upgrade")){
                LogUtils.log("-----检查版本升级-----");
            }else if(intent.getAction().equals("action.to.get.yd.config")){
                // 重新加载配置
                loadDeviceConfig();
            }else if(intent.getAction().equals("action.to.personal.page")){
                // 个人中心页面
                User user = MyApplication.getInstance().getCurrentUser();
                // A visitor is treated like no user and sent to member login instead of the
                // personal tab.
                if (user == null||user.isVisitor()) {
                    goToVipLogin();
                    return;
                }
                showTab(4);
            }
        }
    };

    /**
     * 注册动作广播
     */
    private void registerActionReceiver(){
        // 悬浮窗的显示隐藏由启动器发来；其余动作只收持有本应用签名权限的发送方
        registerReceiver(actionReceiver, new IntentFilter("com.sirui.srlauncher.controller.HideBackButton"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.to.login");
        intentFilter.addAction("action.to.yd.login");
        intentFilter.addAction("action.to.check.upgrade");
        intentFilter.addAction("action.to.get.yd.config");
        intentFilter.addAction("action.to.personal.page");
        // The same receiver object is registered twice, so the single unregisterReceiver call in
        // onDestroy removes both filters.
        registerReceiver(actionReceiver,intentFilter, ACTION_PERMISSION, null);
    }

    private void unregisterActionReceiver() {
        // IllegalArgumentException is thrown if the receiver is not registered, for example when
        // onCreate stopped before registering it; it is logged and teardown continues.
        try {
            unregisterReceiver(actionReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /***
     * 跳转 YdLoginActivity
     */
    private void  goToYdLogin(){
        AppManager.getInstance().clear();
        SpUtils.put("password","");
        startActivity(new Intent(this,YdLoginActivity.class));
    }


}
