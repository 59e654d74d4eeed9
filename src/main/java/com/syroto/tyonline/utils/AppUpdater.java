/*
 * Offers the user an app update, downloads the package into a fixed folder on external storage,
 * and installs it either through the system installer or through a silent-install task.
 * showUpdateDialog shows a prompt that cannot be cancelled, and its only button calls downloadApk
 * with an empty apkPath and silent set to false. downloadApk keeps apkPath in a field that
 * silentInstall reads later, then reacts to the download callbacks. It raises the downloading flag
 * on start, drives a progress dialog only when not silent, lowers the flag on finish or error, and
 * on success chooses the install route by the silent flag. The progress dialog is created in
 * onStart, so in non-silent mode onProgress and onFinish rely on onStart having run first.
 */
package com.syroto.tyonline.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import okhttp3.Response;

import com.syroto.tyonline.task.SilentInstallTask;
import com.syroto.tyonline.http.DownloadCallback;
import com.syroto.tyonline.http.HttpClient;

public class AppUpdater {

    /**
     * True from the download's onStart until its onFinish or onError.
     */
    private boolean downloading;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Overwritten by each downloadApk call and passed as the second argument to SilentInstallTask.
     */
    private String apkPath;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public void showUpdateDialog(final String url, String currentVersion, String apkVersion) {
        String updateInfo = "当前版本：" + currentVersion + " ,发现新版本：" + apkVersion;
        new AlertDialog.Builder(context).setCancelable(false)
                .setTitle("软件更新")
                .setMessage(updateInfo)
                .setPositiveButton("更新程序", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A non-silent download, so success hands the file to installApk, not to
                        // the silent task.
                        downloadApk(url, "", false);
                    }
                }).create().show();
    }

    public void downloadApk(final String url, String apkPath, final boolean silent) {
        this.apkPath = apkPath;
        // Every download uses the same directory and file name, so each one targets the path of
        // the previous one.
        final String outPutDir = Environment.getExternalStorageDirectory() + File.separator + "acmehealth" + File.separator;
        final String fileName = "appName.apk";
        HttpClient.download(url).execute(new DownloadCallback(outPutDir, fileName) {
            @Override
            public void onStart() {
                downloading = true;
                if (!silent) {
                    showProgressDialog();
                }
            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                LogUtils.log("currentSize=" + currentSize + ",totalSize=" + totalSize
                        + ",progress=" + progress);
                // With a total of zero there is nothing to scale the bar to, so it is left as is.
                // Otherwise the bar counts raw bytes, for example 1048576 of 5242880.
                if (!silent && totalSize != 0) {
                    progressDialog.setMax((int) totalSize);
                    progressDialog.setProgress((int) currentSize);
                }
            }

            @Override
            public void onFinish() {
                downloading = false;
                if (!silent) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(File file) {

                if (!silent) {
                    installApk(file);
                } else {
                    silentInstall(file.getAbsolutePath());
                }
            }

            @Override
            public void onError(Response response, Exception e) {
                super.onError(response, e);
                // The flag is also cleared here, not only in onFinish.
                downloading = false;
                if (!silent) {
                    DialogUtils.showDefaultDialog("文件下载错误！", null);
                }
            }
        });
    }

    /**
     * A new dialog is built on every call. It cannot be cancelled, so the user cannot close it
     * during a download, and onFinish dismisses it.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.show();
    }

    void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 静默安装
     */
    private void silentInstall(String filePath) {
        LogUtils.log("静默安装路径filePath:=" + filePath);
        SilentInstallTask silentInstallTask = new SilentInstallTask();
        // The path of the downloaded file goes first and the apkPath stored by downloadApk goes
        // second.
        silentInstallTask.execute(filePath, apkPath);
    }

}
