/*
 * Touch listener that drags a target view up and down inside its parent by changing its top
 * margin, and reports a tap when the finger barely moved. The parent and view heights are measured
 * at ACTION_DOWN, and every MOVE clamps the margin to those bounds. The target's layout params
 * must be RelativeLayout.LayoutParams. The parent must be a ViewGroup.
 */
package com.syroto.tyonline.ui.floating;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syroto.tyonline.utils.LogUtils;

public class ViewDragListener implements View.OnTouchListener {

    private View targetView;

    private OnTapListener tapListener;

    /**
     * Measured on each ACTION_DOWN, so a resize between gestures is picked up.
     */
    private int parentHeight;
    private int viewHeight;

    /**
     * lastY gives each MOVE step its delta. downY gives the total travel checked on UP.
     */
    private int lastY;
    private int deltaY;

    private int downY;
    private boolean isMoved;

    public ViewDragListener(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int y = (int) event.getRawY();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) event.getRawY();
                downY = lastY;

                ViewGroup parent = (ViewGroup) targetView.getParent();
                parentHeight = parent.getHeight();
                viewHeight = targetView.getHeight();

                isMoved = false;
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.debug("y - downY =" + (y - downY));
                // A tap needs no single step over 10 px and total travel under 10 px. Moving away
                // and back does not count as a tap.
                if(!isMoved && Math.abs(y - downY) < 10)
                    tapListener.onTap();
                break;
            case MotionEvent.ACTION_MOVE:

                deltaY = y - lastY;
                // The threshold applies to one step, not to the sum, so a slow drag made of small
                // steps leaves isMoved false.
                if(Math.abs(deltaY) > 10) isMoved = true;

                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) targetView.getLayoutParams();

                layoutParams.topMargin += deltaY;

                // Keeps the view fully inside the parent. Example: parent 800, view 100, margin
                // 690 plus delta 30 is 720, which is clamped to 700.
                if (layoutParams.topMargin > parentHeight - viewHeight) {
                    layoutParams.topMargin = parentHeight - viewHeight;
                } else if (layoutParams.topMargin < 0) {
                    layoutParams.topMargin = 0;
                }

                targetView.setLayoutParams(layoutParams);
                // Set after applying the step so the next delta is measured from this position.
                lastY = y;
                break;
        }

        targetView.invalidate();
        return true; // Indicate that we've consumed the touch
    }

    public void setTapListener(OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public interface OnTapListener {
        void onTap();
    }

}
