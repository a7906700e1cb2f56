/*
 * A TypefaceSpan that applies a Typeface object held in a field, rather than a family name, to the
 * paint for both measuring and drawing. Both paths go through the static applyTypeface, which can
 * also be called on any Paint directly.
 */
package com.ixnobex.library.base.widget.textview.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.Nullable;

public class QMUICustomTypefaceSpan extends TypefaceSpan {

    /**
     * Read on every measure and draw. It must be set after construction; while it is null the span
     * leaves the paint unchanged.
     */
    public @Nullable Typeface typeface;

    /**
     * 为绘制文本（即 TextView 的 onDraw 过程）设置字体。
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    /**
     * 为测量文本（即 TextView 的 onMeasure 过程）设置字体。
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    public static void applyTypeface(Paint paint, @Nullable Typeface typeface) {
        if (typeface == null) {
            return;
        }

        // 原字体带有而新字体不具备的粗体/斜体，用 fakeBold 和倾斜来模拟。
        int oldStyle;
        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as style 0 (normal), so nothing is faked.
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Example: old style BOLD_ITALIC (3), new BOLD (1): 3 & ~1 = 2, the ITALIC bit, so only
        // the skew is applied.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    protected QMUICustomTypefaceSpan() {
        // The family name is null because the font comes from the typeface field.
        super((String) null);
    }

    public static final Parcelable.Creator<QMUICustomTypefaceSpan> CREATOR = new Parcelable.Creator<QMUICustomTypefaceSpan>() {
        @Override
        public QMUICustomTypefaceSpan[] newArray(int size) {
            return new QMUICustomTypefaceSpan[size];
        }

        @Override
        public QMUICustomTypefaceSpan createFromParcel(Parcel source) {
            return null;
        }
    };
}
