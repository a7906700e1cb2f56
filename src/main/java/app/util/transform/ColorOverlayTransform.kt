/*
 * A Glide transformation that copies the image into a pooled bitmap of the same size and paints
 * one color over it. Caching keys on the class id plus the color, so instances with equal colors
 * share cache entries.
 */
package app.util.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Paints [color] (alpha included, e.g. 0x470A0A0A, a translucent dark veil) over the whole bitmap.
 */
class ColorOverlayTransform(context: Context, private val color: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Falls back to ARGB_8888 when the source reports no config.
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        // The result keeps the source size, and outWidth and outHeight are not used.
        val result = pool.get(toTransform.width, toTransform.height, config)
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        // drawColor blends over the image, so the color's alpha sets how much shows through.
        canvas.drawColor(color)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
        // The color's four bytes follow the id, giving each color its own disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(color).array())
    }

    /**
     * equals and hashCode use the same id and color as the disk key, which Glide's memory cache
     * relies on.
     */
    override fun equals(other: Any?): Boolean = other is ColorOverlayTransform && other.color == color

    override fun hashCode(): Int = ID.hashCode() * 31 + color

    companion object {
        private const val ID = "app.util.transform.ColorOverlayTransform"
    }
}
