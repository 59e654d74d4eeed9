/*
 * Collects small app-wide helpers: app and launcher version lookup, a click throttle, feature
 * gating from per-type config, and click logging for statistics. recordClick appends entries to
 * the static clickDataList with a rising sequence number. buildStatisticsJson later serializes
 * that list together with device and login details into one JSON string. The static sequence, list
 * and lastClickTime are shared by every caller in the process.
 */
package com.syroto.tyonline.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.syroto.tyonline.app.DeviceInfo;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.bean.ClickDataBean;
import com.syroto.tyonline.data.ConfigBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStatsUtils {


    /**
     * 获取当前应用的版本信息
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays -1 if the package manager cannot find this package.
        int versionCode = -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Stays "" if the package cannot be found.
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return versionName;
    }

    /**
     * 获取launcher版本
     */
    public static String[] getLauncherVersion(Context context) {
        // A two-element array of name and code-as-string; both stay null if the provider is absent
        // or returns no rows, and with several rows the last one wins.
        String[] resultData = new String[2];
        Cursor c = null;
        try {
            Uri usrInfo = Uri.parse("content://controller.LauncherProvider/data");
            c = context.getContentResolver().query(usrInfo, null, null, null,
                    null);
            if (c != null) {
                while (c.moveToNext()) {
                    String versionName = c.getString(c
                            .getColumnIndex("launcher_version_name"));
                    int versionCode = c.getInt(c
                            .getColumnIndex("launcher_version_code"));
                    //拼接字段
                    resultData[0] = versionName;
                    resultData[1] = String.valueOf(versionCode);

                    LogUtils.log("当前launcher版本号:" + versionName + "launcherCode=" + versionCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return resultData;
    }

    /**
     * Incremented on each recordClick and never reset here, so click_no runs "1", "2", "3" in
     * order.
     */
    static int sequence = 0;
    //点击数据保存list
    public static List<ClickDataBean> clickDataList = new ArrayList<ClickDataBean>();

    private static long lastClickTime;

    /***
     * 判断用户是否快速点击界面
     * @return
     */
    public static boolean isRapidClick() {
        long curClickTime = System.currentTimeMillis();
        long timeD = curClickTime - lastClickTime;
        // A click within 500 ms of the last accepted one counts as rapid and does not move
        // lastClickTime. Clicks at 0, 300 and 600 ms give false, true, false.
        if (timeD < 500) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    /**
     * 记录一次功能点击，随心跳上传
     */
    public static void recordClick(int type) {
        // A type with no ConfigBean leaves bean null, and the next line throws
        // NullPointerException.
        ConfigBean bean = MyApplication.getInstance().getConfigBean(type);
        ClickDataBean clickData = new ClickDataBean();
        clickData.setConfig_id(bean.getConfigId());
        clickData.setTab_version(bean.getTabVersion());
        // A new formatter is built on each call, using the device's default time zone and locale.
        clickData.setClick_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        clickData.setClick_index(type);
        clickData.setClick_no(String.valueOf(++sequence));
        clickData.setEnterprise_id(SpUtils.getString("enterpriseId"));
        clickData.setUser_id(SpUtils.getString("userId"));
        clickDataList.add(clickData);
    }


    /***
     *产品功能是否上线
     * @param type
     * @return
     */
    public static boolean isFeatureEnabled(int type) {
        // "0" in isEnable means the feature is on. Any other value shows a dialog and returns
        // false, while a missing config returns false with no dialog.
        ConfigBean bean = MyApplication.getInstance().getConfigBean(type);
        if (bean != null) {
            if (("0").equals(bean.getIsEnable())) {
                return true;
            } else {
                DialogUtils.showDefaultDialog("该功能未上线", null);
            }
        }
        return false;
    }

    /**
     * Returns an object with "jlist", one entry per recorded click, and "systemInfo" with device
     * and login fields; it returns "" if a JSONException occurs.
     */
    public static String buildStatisticsJson(){
        String resultJson = "";
        /**
         * launcherVersion[0]是版本名称
         * launcherVersion[1]是版本号
         */
        String[] launcherVersion = getLauncherVersion(MyApplication.getInstance());
        try {
            JSONArray jlistArray = new JSONArray();
            for (ClickDataBean cdata : clickDataList) {
                JSONObject jsonObjet = new JSONObject();
                jsonObjet.put("cofig_id", cdata.getConfig_id());
                jsonObjet.put("tab_version", cdata.getTab_version());
                jsonObjet.put("click_time", cdata.getClick_time());
                jsonObjet.put("click_index", cdata.getClick_index());
                jsonObjet.put("click_no", cdata.getClick_no());
                jsonObjet.put("enterprise_id", cdata.getEnterprise_id());
                jsonObjet.put("user_id", cdata.getUser_id());
                jlistArray.put(jsonObjet);
            }
            JSONObject systemObject = new JSONObject();
            systemObject.put("IMEISV", DeviceInfo.getInstance().getSoftwareVersion());
            systemObject.put("IMEI", DeviceInfo.getInstance().getAndroidId());
            systemObject.put("macAddress", DeviceInfo.getInstance().getWlanMac());
            systemObject.put("lanMacAddress", DeviceInfo.getInstance().getLanMac());
            systemObject.put("versionNum", DeviceInfo.getInstance().getDisplayVersion());
            systemObject.put("deviceid", DeviceInfo.getInstance().getSerialNumber());
            systemObject.put("version", DeviceInfo.getInstance().getOsVersion());
            // Only the launcher version name, element 0, is sent; it is null when the provider
            // gave no data.
            systemObject.put("launcher_version",launcherVersion[0]);
            systemObject.put("phone", DeviceInfo.getInstance().getPhoneModel());
            systemObject.put("bluetooth", DeviceInfo.getInstance().getBluetoothAddress());
            systemObject.put("linuxCore_Ver", DeviceInfo.getInstance().getKernelVersion());
            systemObject.put("inner_Ver", DeviceInfo.getInstance().getInnerVersion());
            systemObject.put("baseBand_Ver", DeviceInfo.getInstance().getBasebandVersion());
            systemObject.put("enterprise_id", MyApplication.getInstance().getLoginBean().getEnterpriseId());
            systemObject.put("app_version", getVersionName(MyApplication.getInstance()));
            systemObject.put("eid", MyApplication.getInstance().getLoginBean().getStoreId());
            // Sends an empty user_id when no one is logged in.
            if (MyApplication.getInstance().getCurrentUser() != null) {
                systemObject.put("user_id", MyApplication.getInstance().getCurrentUser().getPatientId());
            } else {
                systemObject.put("user_id", "");
            }
            JSONObject retJsonObject = new JSONObject();
            retJsonObject.put("jlist", jlistArray);
            retJsonObject.put("systemInfo", systemObject);
            resultJson = retJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

}
