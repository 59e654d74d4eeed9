/*
 * Application subclass that, in onCreate, publishes itself as a static instance and then starts
 * the HTTP client, device info, video chat, the NIM SDK and Bugly crash reporting, in that order.
 * It also holds session-wide state (version info, current user, login data, config pack, upload
 * time and a timeout) that other components set and read through plain accessors. getConfigBean
 * selects one entry from the config pack; when the entry is missing, it shows a dialog and returns
 * null. The NIM login status is observed only in the main process.
 */
package com.syroto.tyonline.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.syroto.avchat.engine.AvChatManager;
import com.syroto.hospital.process.ProcessUtils;
import com.syroto.tyonline.R;
import com.syroto.tyonline.bean.ConfigPackBean;
import com.syroto.tyonline.bean.LoginBean;
import com.syroto.tyonline.bean.UploadTime;
import com.syroto.tyonline.bean.VersionBean;
import com.syroto.tyonline.config.ServerEnvironment;
import com.syroto.tyonline.data.ConfigBean;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class MyApplication extends android.support.multidex.MultiDexApplication {
    /**
     * Set first in onCreate and cleared in onTerminate; DeviceInfo and REditText read it through
     * getInstance.
     */
    private static MyApplication instance;
    private VersionBean versionBean;
    private User currentUser;
    private LoginBean loginBean;
    private VersionBean upgradeVersion;
    private ConfigPackBean configPack;
    private UploadTime uploadTime;
    /**
     * Defaults to 5 * 60 = 300.
     */
    private int timeout = 5 * 60;

    /**
     * One shared LayoutParams instance, handed out by reference to every caller.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log("---MyApplication---");
        // Must come before the init calls below, because DeviceInfo.init reads the WiFi manager
        // through getInstance.
        instance = this;
        HttpClient.init(this);
        DeviceInfo.getInstance().init(this);
        initServices();
        initBugly();
    }

    private void initServices() {
        // 视频聊天配置
        AvChatManager.getInstance().init(this);

        // Init Nim sdk
        NIMClient.init(this, buildLoginInfo(), buildSdkOptions());
        // NIMClient.init runs in every process that creates this Application; only the login
        // status observer is limited to the main process.
        if (ProcessUtils.isMainProcess(this)) {
            // 登陆监听
            observeLoginStatus();
        }
    }

    private void observeLoginStatus() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(
                new Observer<StatusCode>() {
                    public void onEvent(StatusCode status) {
                        Log.i("tag", "User status changed to: " + status);
                        if (status.wontAutoLogin()) {
                            // re-login?
                        }
                    }
                }, true);
    }

    /**
     * Tags crash reports with the package's versionName, package name and the environment label as
     * channel. If the package lookup fails, these are left unset, but crash reporting still
     * starts.
     */
    private void initBugly() {
        CrashReport.UserStrategy builder = new CrashReport.UserStrategy(this);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            builder.setAppVersion(versionName);
            builder.setAppPackageName(getPackageName());
            String env = ServerEnvironment.resolveEnvironment();
            builder.setAppChannel(env);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CrashReport.setIsDevelopmentDevice(this, false);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, builder);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public VersionBean getVersionBean() {
        return versionBean;
    }

    public void setVersionBean(VersionBean versionBean) {
        this.versionBean = versionBean;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
    }

    public VersionBean getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(VersionBean upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public void setConfigPack(ConfigPackBean configPack) {
        this.configPack = configPack;
    }

    public void setUploadTime(UploadTime uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Returns the entry at linkIndex, or null. With no config pack, it sends the
     * "action.to.get.yd.config" broadcast and shows a dialog. If the list is null or shorter than
     * linkIndex + 1, it shows a warning dialog. Only the upper bound of linkIndex is checked, and
     * callers must handle a null result.
     */
    public ConfigBean getConfigBean(int linkIndex) {
        ConfigBean configBean = null;
        if (configPack != null) {
            List<ConfigBean> configBeanList = configPack.getConfigLinkList();
            if (configBeanList != null && linkIndex < configBeanList.size()) {
                configBean = configBeanList.get(linkIndex);
            } else {
                DialogUtils.showDefaultDialog("配置项出现问题，继续操作将会产生异常！", null);
            }
        } else {
            Intent intent = new Intent("action.to.get.yd.config");
            sendBroadcast(intent);
            DialogUtils.showDefaultDialog("药店配置信息为空", null);
        }
        return configBean;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void onTerminate() {
        instance = null;
        super.onTerminate();
    }

    /**
     * NIM files go under the external storage directory in <package>/nim; attachments are
     * preloaded and thumbnails use size 240. The user info provider supplies only a default
     * avatar, and every other lookup returns null.
     */
    private SDKOptions buildSdkOptions() {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        options.preloadAttach = true;
        options.thumbnailSize = 240;
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfoProvider.UserInfo getUserInfo(String account) {
                return null;
            }

            @Override
            public int getDefaultIconResId() {
                return R.drawable.icon_avatar_patient;
            }

            @Override
            public Bitmap getTeamIcon(String tid) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(String account) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId,
                                                           SessionTypeEnum sessionType) {
                return null;
            }
        };
        return options;
    }

    /**
     * Its null result is what NIMClient.init receives as login info in initServices.
     */
    private LoginInfo buildLoginInfo() {
        // 登陆信息
        return null;
    }

}
