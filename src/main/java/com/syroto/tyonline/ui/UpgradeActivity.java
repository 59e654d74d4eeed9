/*
 * Shows an upgrade prompt for this app (type 1) or the launcher (type 2), downloads the package
 * file on confirmation and hands it to the system installer. start packs the type, versions and
 * URL into an intent and opens the screen for result code 11. onCreate reads them back, shows the
 * prompt with old and new version names and listens for the install-success broadcast, which sets
 * RESULT_OK and closes the screen. For an app upgrade with a logged-in account, logout runs first
 * and the download begins only if it reports code 0. The view switches between prompt and progress
 * during the download, and the back key does nothing.
 */
package com.syroto.tyonline.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syroto.hospital.account.AccountManager;
import com.syroto.tyonline.R;
import com.syroto.tyonline.http.DownloadCallback;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.utils.AppStatsUtils;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.LogUtils;
import com.syroto.tyonline.utils.SpUtils;
import com.syroto.tyonline.utils.ToastUtils;
import com.syroto.tyonline.utils.ViewUtils;

import java.io.File;

import okhttp3.Response;

/**
 * 软件升级
 */

public class UpgradeActivity extends BaseActivity {

    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.progressRtLayout)
    RelativeLayout progressRtLayout;
    @BindView(R.id.upgradeProgressBar)
    ProgressBar upgradeProgressBar;
    @BindView(R.id.progressContentText)
    TextView progressContentText;
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.contentText)
    TextView contentText;
    @BindView(R.id.updateClickBtn)
    Button updateClickBtn;
    @BindView(R.id.remindUpgradeLayout)
    RelativeLayout remindUpgradeLayout;
    private int upgradeType;    // 升级类型 :  1 ：应用版本升级 ， 2 ：Launcher版本升级
    private String versionName;
    private int versionCode;
    private String versionUrl;

    /**
     * @param upgradeType    类型：1 APP 版本，2：Launcher 版本升级
     * @param versionName    版本显示名称
     * @param versionCode    版本号
     * @param versionUrl     文件下载地址
     */
    public static void start(Activity activity,int upgradeType,String versionName,int versionCode,String versionUrl){
        Intent intent = new Intent(activity,UpgradeActivity.class) ;
        intent.putExtra("type",upgradeType);
        intent.putExtra("versionName",versionName);
        intent.putExtra("versionCode",versionCode);
        intent.putExtra("versionUrl",versionUrl);
        // Request code 11 is the one MainActivity.onActivityResult handles for this screen.
        activity.startActivityForResult(intent,11);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        ButterKnife.bind(this);
        readIntentExtras();
        // The prompt shows first; the progress layout stays hidden until the download's onStart.
        showRemind(true);
        showUpgradeRemind();
        //  注册安装成功广播
        registerReceiver(installReceiver,new IntentFilter("action.launcher.install.success"));
    }

    /***
     * 读取intent extras参数
     */
    private void readIntentExtras(){
        // A missing type reads as 0, which matches neither branch in showUpgradeRemind, so the old
        // version text is empty and the title keeps its layout value.
        upgradeType = getIntent().getIntExtra("type",0);
        versionName = getIntent().getStringExtra("versionName");
        versionCode = getIntent().getIntExtra("versionCode",0);
        versionUrl = getIntent().getStringExtra("versionUrl");
    }

    @OnClick(R.id.updateClickBtn)
    public void onViewClicked() {   // 立即升级
        ViewUtils.preventRepeatedClick(updateClickBtn, 2000L);
        // Logout uses the stored mobile and password; only result code 0 goes on to the download,
        // any other code shows a toast and stops.
        if(upgradeType == 1&& AccountManager.getInstance().isLoggedIn()){   // 应用升级时先退出登录
            String mobile = SpUtils.getString("mobile", "");
            String password = SpUtils.getString("password", "");
            AccountManager.getInstance().logout(mobile, password, new AccountManager.LogoutCallback() {
                @Override
                public void onResult(int code) {
                    if (0 == code) {
                        downloadApk(versionUrl);
                    } else {
                        ToastUtils.show("退出登录失败");
                    }
                }
            });
        }else{
            downloadApk(versionUrl);
        }
    }

    /***
     * 设置UI 切换  remindUpgradeLayout:提示界面【立即升级】， progressRtLayout:下载进度界面
     * @param remind true:显示remindUpgradeLayout界面 ，false: 显示 progressRtLayout
     */
    private void showRemind(boolean remind){
        if(remind){
            remindUpgradeLayout.setVisibility(View.VISIBLE);
            progressRtLayout.setVisibility(View.GONE);
        }else{
            remindUpgradeLayout.setVisibility(View.GONE);
            progressRtLayout.setVisibility(View.VISIBLE);
            // Each switch to the progress view resets the text to "0%" and the bar to 0, so a
            // retried download starts from an empty display.
            String content  = String.format(getResources().getString(R.string.download_progress),"0%") ;
            progressContentText.setText(content);
            upgradeProgressBar.setProgress(0);
        }
    }

    /***显示版本升级提示信息 */
    private void showUpgradeRemind(){
        String oldVersion = "" ;
        if(upgradeType == 2){
            titleText.setText("Launcher版本有更新");
            // The launcher's version name is the first element of the array AppStatsUtils returns.
            oldVersion = AppStatsUtils.getLauncherVersion(this)[0];
        }else if(upgradeType == 1 ) {
            oldVersion = AppStatsUtils.getVersionName(this);
        }
        // The format string gets the old version first and the new versionName second.
        String upgradeContent = String.format(getResources().getString(R.string.upgrade_remind),oldVersion , versionName) ;
        contentText.setText(upgradeContent);
    }

    /***
     * 文件下载方法
     */
    public void downloadApk(String url) {
        final String progressFormat = getResources().getString(R.string.download_progress) ;
        // The file goes into a "sirui" folder at the root of external storage under the fixed name
        // appName.apk.
        String filePath = Environment.getExternalStorageDirectory()+File.separator+"sirui"+File.separator ;      // 保存
        HttpClient.download(url)
                .execute(new DownloadCallback(filePath, "appName.apk") {
                    @Override
                    public void onStart() {
                        showRemind(false);
                    }
                    @Override
                    public void onProgress(long currentSize, long totalSize, float progress, long speed) {
                        LogUtils.log(
                                "currentSize=" + currentSize +
                                        ",totalSize=" + totalSize +
                                        ",progress=" + progress);
                        // Updates are skipped while the total size is 0, which keeps the bar from
                        // getting a max of 0. Example: 5242880 of 10485760 bytes at progress 0.5
                        // shows "50%" and sets max and progress to those byte counts cast to int;
                        // 0.999 truncates to "99%".
                        if (totalSize != 0) {
                            String progressContent  = String.format(progressFormat,String.valueOf((int)(progress * 100))+"%") ;
                            progressContentText.setText(progressContent);
                            upgradeProgressBar.setMax((int)totalSize);
                            upgradeProgressBar.setProgress((int)currentSize);
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Returns to the prompt view, so after a failed download the button can be
                        // pressed again.
                        showRemind(true);
                    }
                    @Override
                    public void onSuccess(File file) {
                        installApk(file);
                    }
                    @Override
                    public void onError(Response response, Exception e) {
                        super.onError(response, e);
                        DialogUtils.showDefaultDialog("文件下载失败，请重试！",null);
                    }
                });
    }


    /***
     * 安装
     * @param file 文件
     */
    void installApk(File file){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the file to whichever activity handles the APK MIME type; this screen stays open,
        // waiting for the install-success broadcast.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            LogUtils.log("Upgreade----onReceive---"+intent.getAction());
            if("action.launcher.install.success".equals(intent.getAction())) {
                // RESULT_OK reaches MainActivity under request code 11.
                UpgradeActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(installReceiver);
    }

    @Override public void onBackPressed() {} // 返回按钮无效
}
