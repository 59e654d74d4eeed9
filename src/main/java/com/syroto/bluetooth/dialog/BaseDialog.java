/*
 * Base for the app's dialogs. Before showing, it scales the first child of the content view with
 * ScreenAdapter, keeps the soft keyboard hidden, and only then shows.
 */
package com.syroto.bluetooth.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.syroto.bluetooth.util.ScreenAdapter;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        // Subclasses call setContentView in their constructors, so the layout exists by the time
        // show runs.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // 适配对话框内容布局
        ScreenAdapter.adapt(viewGroup.getChildAt(0), getContext());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.show();
    }
}
