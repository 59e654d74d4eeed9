/*
 * Small view helpers for focus, a temporary disable, and a shrink-and-return animation.
 */
package com.syroto.tyonline.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;

public class ViewUtils {

    /**
     * 获取焦点；输入框的光标移到末尾
     */
    public static void focus(View view) {
        view.requestFocus();
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            // Puts the cursor after the last character.
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * 防止重复点击：在 millis 毫秒内不可用
     */
    public static void preventRepeatedClick(final View view, long millis) {
        view.setEnabled(false);
        // The posted task turns the view back on after the delay.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }

    /**
     * 点击反馈：在 millis 毫秒内缩小再复原
     */
    public static void pulse(View view, long millis) {
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Each direction takes half the time around the view's centre. For example, 200 ms gives
        // 100 ms shrinking to 90% and 100 ms growing back.
        animation.setDuration(millis / 2);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
