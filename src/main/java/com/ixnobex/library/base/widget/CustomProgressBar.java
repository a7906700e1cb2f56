/*
 * Progress bar that repaints its drawn bar with a gradient between two color resources. From API
 * 17 on, onDraw draws the bar into an offscreen layer and fills the view with a gradient paint in
 * SRC_IN mode, which keeps gradient color only where the bar has pixels. onMeasure sizes that
 * gradient to the measured view. On API 16 and below the paint stays null and the indeterminate
 * drawable is only tinted with the accent color.
 */
package com.ixnobex.library.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import com.flatfish.video.privacy.R;

public class CustomProgressBar extends ProgressBar {

    /**
     * Null on API 16 and below; onDraw and onMeasure test it to choose the gradient path.
     */
    public Paint paint;
    public LinearGradient gradient;
    /**
     * Set in onMeasure only when paint exists, so they stay 0 on older APIs and before the first
     * measure.
     */
    public int viewWidth;
    public int viewHeight;

    public CustomProgressBar(Context context) {
        super(context);
        initPaintAndShader();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaintAndShader();
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaintAndShader();
    }

    @TargetApi(21)
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaintAndShader();
    }

    public final void initPaintAndShader() {
        if (Build.VERSION.SDK_INT <= 16) {
            getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.base_color_accent), PorterDuff.Mode.MULTIPLY);
        } else {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }

        gradient = new LinearGradient(0, 0, viewWidth, viewHeight,
                ResourcesCompat.getColor(getResources(), R.color.base_gradient_loading_start, null),
                ResourcesCompat.getColor(getResources(), R.color.base_gradient_loading_end, null),
                Shader.TileMode.CLAMP);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (paint != null) {
            // The layer isolates the bar, so SRC_IN composites against the bar's pixels alone
            // instead of whatever is already on the canvas. restoreToCount then blends the tinted
            // result back.
            int i = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            // Under SRC_IN, a transparent bar pixel stays transparent and an opaque one takes the
            // gradient color at that point.
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
            canvas.restoreToCount(i);
        } else {
            try{
                super.onDraw(canvas);
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (paint != null) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            // the gradient must span the measured size, not the zero size known at construction
            gradient = new LinearGradient(0, 0, viewWidth, viewHeight,
                    ResourcesCompat.getColor(getResources(), R.color.base_gradient_loading_start, null),
                    ResourcesCompat.getColor(getResources(), R.color.base_gradient_loading_end, null),
                    Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
    }

}
