/*
 * Counts down on a button and restores the button's original text and enabled state when the count
 * ends or stopCountdown is called.
 */
package com.syroto.tyonline.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码倒计时：按钮显示剩余秒数，倒计时期间不可点击
 */
public class VcodeTimer extends CountDownTimer {
    private final Button button;
    private final CharSequence text;
    private boolean running;

    public VcodeTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // running only becomes true at the first tick.
        running = true;
        button.setEnabled(false);
        // Adding 999 rounds the seconds up. For example, 59001 ms shows 60 and 59000 ms shows 59.
        button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        stopCountdown();
    }

    public boolean isRunning() {
        return running;
    }

    public void stopCountdown() {
        // Cancels the timer before restoring the button, so it works both in the middle of a count
        // and from onFinish.
        cancel();
        running = false;
        button.setEnabled(true);
        button.setText(text);
    }
}
