/*
 * An ImageView that clips everything it draws in onDraw to a rounded rectangle the size of the
 * view, with a fixed corner radius of 10 pixels.
 */
package com.syroto.tyonline.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XCRoundRectImageView extends ImageView {

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
        // The radius is in raw pixels, not dp, so the corners look smaller on denser screens.
        int radius = 10;
        path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
        // The clip is applied before super.onDraw so the image is drawn inside the path; the
        // background is drawn earlier by View.draw and is not clipped.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
