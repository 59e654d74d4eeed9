/*
 * Lets a click through once per interval: tryClick returns true and sets pressed, and then returns
 * false until a runnable posted to the view's queue clears the flag after the given milliseconds.
 * For example, with the 500 ms default, calls at 0 and 200 ms return true and false, and one after
 * 500 ms returns true again.
 */
package com.syroto.tyonline.utils;

import android.view.View;

public class ClickGuard {
    private View view;
    private boolean pressed;

    public ClickGuard(View view) {
        this.view = view;
    }

    public boolean tryClick(int pressInterval) {
        if (pressed) {
            return false;
        }

        // The flag is set before posting, so a second call made before the delay runs is rejected.
        pressed = true;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pressed = false;
            }
        }, pressInterval);

        return true;
    }

    public boolean tryClick() {
        return tryClick(500);
    }

}
