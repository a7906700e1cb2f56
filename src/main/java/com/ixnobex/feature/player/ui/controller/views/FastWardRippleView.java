/*
 * Draws a filled circle that grows out from a chosen centre and then fades, driven by a progress
 * value.
 */
package com.ixnobex.feature.player.ui.controller.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.player.feature.R$color;

import app.player.util.DisplayUtils;

public class FastWardRippleView extends View {

    public Paint paint;
    public float radius;
    public float centerX, centerY;
    public float maxRadius;

    public FastWardRippleView(Context context) {
        super(context);
        paint = new Paint();
        initPaint();
    }

    public FastWardRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        initPaint();
    }

    public FastWardRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        initPaint();
    }

    public final void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R$color.white_10_p));
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    /**
     * maxRadius is half the screen width, so a width of 1080 gives 540. It is recomputed on every
     * call; before the first call it is 0, and setProgress then keeps the radius at 0.
     */
    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
        maxRadius = DisplayUtils.getScreenWidth(getContext()) / 2;
    }

    /**
     * Up to 0.5 the radius grows linearly: 0.25 with maxRadius 540 gives 270, and 0.5 gives the
     * full 540.
     */
    public void setProgress(float progress) {
        if (progress <= 0.5f) {
            radius = progress * maxRadius / 0.5f;
            invalidate();
        } else {
            // Past 0.5 the radius stays where it was and only the alpha drops: 0.65 gives 0.5, and
            // 0.8 gives 0.
            setAlpha(1f - (progress - 0.5f) / 0.3f);
        }
    }
}
