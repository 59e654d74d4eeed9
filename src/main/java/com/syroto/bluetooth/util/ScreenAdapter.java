/*
 * Scales an inflated view tree in place by screen width over design width: adapt computes the
 * ratio once, and scale walks the tree depth first, tagging each view as it goes.
 */
package com.syroto.bluetooth.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syroto.tyonline.R;

/**
 * 按屏幕宽度与设计宽度（1080 像素）之比缩放布局：尺寸、边距、内边距和字号；每个视图只缩放一次
 */
public class ScreenAdapter {
    private static final float DESIGN_WIDTH = 1080f;

    public static void adapt(View view, Context context) {
        // A tagged view was already scaled, alone or under an adapted parent; scaling it again
        // would multiply its sizes by the ratio twice.
        if (view == null || view.getTag(R.id.screen_adapted) != null) {
            return;
        }
        // Example: a 720 px wide screen gives 720 / 1080 ≈ 0.667, so a 300 px width becomes 200
        // px; the int casts below truncate.
        scale(view, context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }

    private static void scale(View view, float ratio) {
        view.setTag(R.id.screen_adapted, ratio);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative
            // constants, and 0 stays 0.
            if (params.width > 0) {
                params.width = (int) (params.width * ratio);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * ratio);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins((int) (margins.leftMargin * ratio), (int) (margins.topMargin * ratio),
                        (int) (margins.rightMargin * ratio), (int) (margins.bottomMargin * ratio));
            }
        }
        view.setPadding((int) (view.getPaddingLeft() * ratio), (int) (view.getPaddingTop() * ratio),
                (int) (view.getPaddingRight() * ratio), (int) (view.getPaddingBottom() * ratio));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels, so the new size is set in pixels and density is not
            // applied a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * ratio);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), ratio);
            }
        }
    }
}
