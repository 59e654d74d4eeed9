/*
 * Each broadcast sends a heartbeat with the store token and the statistics JSON, then clears the
 * collected click data. On a successful reply it stores the returned upload time and takes a
 * numeric config value as the new timeout. It restarts the upload alarm when that timeout differs
 * from the last interval this process recorded.
 */
package com.syroto.tyonline.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.RequestHandle;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.bean.UploadTime;
import com.syroto.tyonline.utils.AlarmHelper;
import com.syroto.tyonline.utils.AppStatsUtils;
import com.syroto.tyonline.utils.JsonUtils;
import com.syroto.tyonline.utils.LogUtils;
import com.syroto.tyonline.utils.PhoneUtils;

/**
 * 上送心跳及统计数据，并按服务端返回的间隔调整上送定时
 */

public class UpdateReceiver extends BroadcastReceiver {
    /**
     * Static, so all receiver instances share it and it lasts only as long as the process; 0 means
     * no interval is known yet.
     */
    private static int lastUploadInterval = 0;


    @Override
    public void onReceive(Context context, Intent intent) {
        uploadHeartBeat(context);

        // Runs whether or not a request was sent, including when no login is present, and does not
        // wait for the reply; the statistics are read while the request is built, before this line
        // runs.
        AppStatsUtils.clickDataList.clear();
    }


    private void uploadHeartBeat(final Context context)
    {
        if (MyApplication.getInstance().getLoginBean() == null) {
            LogUtils.log("-----------心跳上送--药店信息为空--------");
            return;
        }

        RequestHandle rh = HttpClient.newRequest("https://api.store.example:8081/app/innerService/v1/common/insertHeartBeat")
                .addParam("storeToken", MyApplication.getInstance().getLoginBean().getToken())
                .addParam("recordList", AppStatsUtils.buildStatisticsJson());
        rh.execute(new StringCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.log("--------------->上传成功---s="+s);


                // Seeds the interval with the current timeout on the first reply, so that reply
                // restarts the alarm only if the server changes the timeout.
                if (lastUploadInterval == 0) {
                    lastUploadInterval = MyApplication.getInstance().getTimeout();
                }

                UploadTime uploadTime = JsonUtils.fromJson(s, UploadTime.class);
                if (uploadTime == null) {
                    LogUtils.log("返回上送时间为空");
                    return;
                }
                MyApplication.getInstance().setUploadTime(uploadTime);

                // The timeout is updated only when the server value passes PhoneUtils.isNumber.
                if (PhoneUtils.isNumber(uploadTime.getConfigValue())) {
                    MyApplication.getInstance().setTimeout(Integer.parseInt(uploadTime.getConfigValue()));
                }

                if (lastUploadInterval != MyApplication.getInstance().getTimeout()) {
                    lastUploadInterval = MyApplication.getInstance().getTimeout();
                    AlarmHelper.restartUpdateAlarm(context, lastUploadInterval);

                    LogUtils.log("--更改上送时间---"+lastUploadInterval);
                }
            }
        });
    }
}
