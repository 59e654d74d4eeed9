/*
 * Image view that is dragged vertically as its own window and tells a tap from a drag. It takes
 * the window manager and the shared window layout params from the application context. Every touch
 * event is consumed: DOWN records where the finger touched the view, MOVE and UP move the window,
 * and UP fires the stored click listener only when the finger stayed close to where it went down.
 */
package com.syroto.tyonline.ui.floating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.utils.LogUtils;
import com.syroto.tyonline.utils.StatusBarUtils;

@SuppressLint("AppCompatCustomView")
public class FloatingImageView extends ImageView {

    /**
     * Local values are the touch offset inside the view. Raw values are screen coordinates with Y
     * shifted by the status bar height. The down values are the raw position at ACTION_DOWN.
     */
    private float localTouchX, localTouchY, rawX, rawY, downRawX, downRawY;
    private boolean isTap;
    /**
     * Starting value only; the constructor replaces it with the measured height.
     */
    private int statusBarHeight = 20;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private View.OnClickListener onClickListener;

    public FloatingImageView(Context context) {
        super(context);
        windowManager = (WindowManager) getContext()
                .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // These params belong to the application, so moving this view changes that shared object.
        windowParams = ((MyApplication) getContext().getApplicationContext()).getLayoutParams();

        statusBarHeight = StatusBarUtils.getStatusBarHeight(context);

        LogUtils.debug("statusBarHeight =" + statusBarHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        // Example: finger at raw Y 500 with a 60 px status bar gives rawY 440.
        rawY = event.getRawY() - statusBarHeight;
        LogUtils.debug("currX" + rawX + "====currY" + rawY);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                localTouchX = event.getX();
                localTouchY = event.getY();
                downRawX = rawX;
                downRawY = rawY;

                LogUtils.debug("startX" + localTouchX + "====startY" + localTouchY);
                // Here isTap means "still a tap candidate"; MOVE clears it once the finger
                // travels more than 5 px.
                isTap = true;
                break;

            case MotionEvent.ACTION_MOVE:
                updatePosition();
                if (Math.abs(rawX - downRawX) > 5 || Math.abs(rawY - downRawY) > 5) {
                    isTap = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                updatePosition();
                localTouchX = localTouchY = 0;
                // Both checks are needed. MOVE clears the flag for large travel along the way, and
                // this check covers the final position. Travel of 3 px fires the listener; 7 px
                // does not.
                if (isTap && Math.abs(rawX - downRawX) < 5f && Math.abs(rawY - downRawY) < 5f) {
                    if (onClickListener != null) onClickListener.onClick(this);
                }
                break;
        }

        return true;
    }

    /**
     * onTouchEvent always returns true, so the platform's own click handling never runs. The
     * listener is stored here and called by hand on a tap.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    private void updatePosition() {
        // The touch offset is subtracted so the touched point stays under the finger: rawY 440
        // with a 30 px offset gives window y 410. Only y changes, so the window moves vertically
        // only.
        windowParams.y = (int) (rawY - localTouchY);
        windowManager.updateViewLayout(this, windowParams);
    }

}
