/*
 * Circular avatar image that can draw a square VIP badge in its bottom-right corner. The badge
 * size comes from the avVipSize attribute, the bounds are recomputed after every measure, and
 * onDraw paints the badge over the image. The badge drawable is the public vipBadge field; while
 * it is null, nothing extra is drawn.
 */
package com.ixnobex.library.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.flatfish.video.privacy.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarView extends CircleImageView{

    public Drawable vipBadge;
    public int vipSize = 0;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if(attrs != null) {
           TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.AvatarView, defStyle, 0);

            vipSize = a.getDimensionPixelSize(R.styleable.AvatarView_avVipSize, 0);
            a.recycle();
        }
    }

    public final void updateBadgeBounds() {
        if (vipBadge != null && vipSize > 0) {
            vipBadge.setBounds(new Rect());
            // Keeps the badge inside the padding. For example, a 100x100 view with 4px padding and
            // vipSize 20 gives right = bottom = 96 and bounds (76, 76, 96, 96).
            int right = getMeasuredWidth() - getPaddingRight();
            int bottom = getMeasuredHeight() - getPaddingBottom();
            vipBadge.setBounds(right - vipSize, bottom - vipSize, right, bottom);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (vipBadge != null) {
            vipBadge.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateBadgeBounds();
    }

}
