package app.cache;

import android.graphics.Bitmap;

import d.b.a.o.l_2;

/**
 * The key is fixed at construction, while order and bitmap stay mutable and start as 0 and null.
 */
public final class CacheEntry {

    public l_2<Bitmap> bitmap;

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

    public final l_2<Bitmap> getBitmap() {
        return this.bitmap;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setBitmap(l_2<Bitmap> bitmap) {
        this.bitmap = bitmap;
    }
}
