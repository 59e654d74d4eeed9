/*
 * Installs the APK at the path given as the first parameter on a background thread, choosing the
 * installer by the device's inner version string. On success it launches the app named by the
 * optional second parameter. The package name is kept in a field because onPostExecute reads it
 * after doInBackground has returned.
 */
package com.syroto.tyonline.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.syroto.tyonline.app.DeviceInfo;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.utils.install.ApkInstaller;
import com.syroto.tyonline.utils.FileUtils;
import com.syroto.tyonline.utils.LogUtils;

/**
 * 静默安装 APK，成功后启动指定包名的应用
 */
public class SilentInstallTask extends AsyncTask<String, Void, Boolean> {
    private String packageName;

    @Override
    protected Boolean doInBackground(String... params) {
        return installInBackground(params);
    }

    protected Boolean installInBackground(String... params) {
        // params[0] is required, and a call with no parameters throws
        // ArrayIndexOutOfBoundsException; without a second parameter, nothing is launched.
        if (params.length > 1) {
            this.packageName = params[1];
        }
        return installApk(params[0]);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        onInstallFinished(aBoolean);
    }

    protected void onInstallFinished(Boolean result) {
        if (result) {
            LogUtils.log("---静默安装成功---");
            launchApp(this.packageName);

        }else {
            LogUtils.log("---静默安装失败---");
        }
    }

    private boolean installApk(String path) {
        if (!FileUtils.isPathExists(path)) {
            return false;
        }
        // Inner versions containing "A90" use installCompat, which returns a boolean directly.
        if (DeviceInfo.getInstance().getInnerVersion().contains("A90")){
            return ApkInstaller.installCompat(path);
        }
        else {
            int result = ApkInstaller.install(path);
            // Only a return value of 1 counts as success.
            return result == 1;
        }

    }



    private void launchApp(String packageName)
    {
        // Launch app
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = MyApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                MyApplication.getInstance().startActivity(intent);
            }
        }
    }
}
