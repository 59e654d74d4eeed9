/*
 * Shows a progress dialog between onStart and onFinish for a request tied to an Activity.
 */
package com.syroto.tyonline.http;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 请求进行中显示进度对话框；请求以该 Activity 为标记，可用 HttpClient.cancel(activity) 取消
 */
public abstract class ActivityCallback extends StringCallback {
    final Activity activity;
    private final String text;
    private ProgressDialog dialog;

    public ActivityCallback(Activity activity) {
        this(activity, "请稍候...");
    }

    public ActivityCallback(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onStart() {
        // No dialog is made for a null or finishing activity. dialog then stays null, so onFinish
        // stops before it reads activity.
        if (activity != null && !activity.isFinishing()) {
            // The dialog is indeterminate and not cancelable, so the user cannot dismiss it; only
            // onFinish closes it.
            dialog = ProgressDialog.show(activity, null, text, true, false);
        }
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }
}
