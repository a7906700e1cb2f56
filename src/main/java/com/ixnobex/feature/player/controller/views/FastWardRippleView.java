/*
 * Draws one anti-aliased filled circle in the white_10_p colour, with its centre at centerX,
 * centerY and the size given by radius.
 */
package com.ixnobex.feature.player.controller.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.player.feature.R$color;

public class FastWardRippleView extends View {

    public Paint paint;
    /**
     * Nothing in this class writes radius or the centre, so all three stay 0 and nothing visible
     * is drawn until they are assigned from outside and the view redraws.
     */
    public float radius;
    public float centerX, centerY;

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

}
