/*
 * Holds one cache record: a final key set in the constructor, a mutable int order that starts at
 * 0, and a Glide Bitmap Transformation that stays null until setBitmap is called.
 */
package app.cache;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public final class CacheEntry {

    public Transformation<Bitmap> bitmap;

    public final Object key;
    public int order;

    public CacheEntry(Object key) {
        this.key = key;
    }

    public final Object getKey() {
        return this.key;
    }

    public final int getOrder() {
        return this.order;
    }

    public final Transformation<Bitmap> getBitmap() {
        return this.bitmap;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setBitmap(Transformation<Bitmap> bitmap) {
        this.bitmap = bitmap;
    }
}
