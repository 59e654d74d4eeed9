/*
 * Logs an account in and out over HttpClient. login posts the mobile, the password digest and
 * device details, and when the reply parses into a LoginBean, it hands the token to
 * HttpClient.setCommonParams, turns AutoLogin on and passes the bean to the callback. logout posts
 * the same credentials, and on a reply that parses, it clears MyApplication's login bean and turns
 * AutoLogin off. isLoggedIn reads that bean.
 */
package com.syroto.hospital.account;

import android.app.Activity;

import com.a.a.g.b;
import com.syroto.tyonline.app.DeviceInfo;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.bean.LoginBean;
import com.syroto.tyonline.http.ActivityCallback;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.net.AutoLogin;
import com.syroto.tyonline.utils.JsonUtils;

import okhttp3.Response;

/**
 * 药店帐号的登录与退出
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * 药店登录，成功后令牌作为公共参数随之后的请求发送
     *
     * @param password  密码摘要 RsaUtils.sha512(密码 + "&" + 手机号)，也是本机保存的那一份
     * @param versionNo Launcher 版本号
     */
    public void login(Activity activity, String mobile, String password, String versionNo, final LoginCallback callback) {
        // Each device field is read from the DeviceInfo singleton at call time; device_imei
        // carries the Android ID, and deviceName and device_model both carry the phone model.
        DeviceInfo device = DeviceInfo.getInstance();
        // The password is sent exactly as given; no hashing happens here.
        HttpClient.newRequest("https://api.example:8081/app/openService/login")
                .addParam("mobile", mobile)
                .addParam("password", password)
                .addParam("clientType", "2")
                .addParam("appId", "YOUR_APP_ID")
                .addParam("romType", device.getRomVersion())
                .addParam("deviceName", device.getPhoneModel())
                .addParam("device_imei", device.getAndroidId())
                .addParam("device_wlanMac", device.getWlanMac())
                .addParam("device_lanMac", device.readLanMac())
                .addParam("device_bluetoothAddress", device.getBluetoothAddress())
                .addParam("device_serialNumber", device.getSerialNumber())
                .addParam("device_model", device.getPhoneModel())
                .addParam("device_customVersion", device.getInnerVersion())
                .addParam("device_appVersion", "2.3.5")
                .addParam("versionNo", versionNo)
                .execute(new ActivityCallback(activity) {
                    @Override
                    public void onSuccess(String response) {
                        // When the reply does not parse into a LoginBean, nothing is set and the
                        // callback is not called.
                        LoginBean bean = JsonUtils.fromJson(response, LoginBean.class);
                        if (bean != null) {
                            b params = new b();
                            params.a("token", bean.getToken());
                            // The token is handed over before the callback runs, so any request
                            // the callback starts comes after it is set.
                            HttpClient.setCommonParams(params);
                            AutoLogin.setEnabled(true);
                            callback.onLogin(bean);
                        }
                    }
                });
    }

    /**
     * True while MyApplication holds a login bean; a successful logout clears it.
     */
    public boolean isLoggedIn() {
        return MyApplication.getInstance().getLoginBean() != null;
    }

    /**
     * 结束药店会话：成功为 0，服务器拒绝为 1，网络错误为 -1；password 同 login，为密码摘要
     */
    public void logout(String mobile, String password, final LogoutCallback callback) {
        HttpClient.newRequest("https://api.example:8081/app/openService/logout")
                .addParam("mobile", mobile)
                .addParam("password", password)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // A reply that does not parse reports 1 and leaves the login bean and
                        // AutoLogin unchanged.
                        if (JsonUtils.parseJson(response) == null) {
                            callback.onResult(1);
                            return;
                        }
                        MyApplication.getInstance().setLoginBean(null);
                        AutoLogin.setEnabled(false);
                        callback.onResult(0);
                    }

                    @Override
                    public void onError(Response response, Exception e) {
                        // The base handler runs first and the caller then gets -1; no session
                        // state is cleared on a network error.
                        super.onError(response, e);
                        callback.onResult(-1);
                    }
                });
    }

    /**
     * Called only for a parsed login reply; there is no failure callback.
     */
    public interface LoginCallback {
        void onLogin(LoginBean bean);
    }

    public interface LogoutCallback {
        void onResult(int code);
    }
}
