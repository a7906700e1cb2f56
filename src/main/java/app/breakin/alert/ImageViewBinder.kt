/*
 * Gives the binding registry one listener per ImageView. The listener shows each bound value in
 * that view, choosing how to load it by the value's runtime type. Strings and CacheEntry values go
 * through Glide. Bitmaps, drawables and resource ids are set directly. null clears the image, and
 * any other type is only logged, leaving the image as it was.
 */
package app.breakin.alert

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import app.binding.BindingRegistry
import app.binding.ObservableValue
import app.cache.CacheEntry
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

object ImageViewBinder : BindingRegistry.SetterFactory<ImageView, Any> {
    override fun createSetter(view: ImageView): ObservableValue.ValueListener<Any> {
        return ImageViewUpdater(view)
    }

    class ImageViewUpdater(val view: ImageView) : ObservableValue.ValueListener<Any> {
        override fun onChanged(value: Any?) {
            when (value) {
                is String -> {
                    // The string is the Glide model, such as a URL or path. DiskCacheStrategy.DATA
                    // caches the fetched source data, not the cropped result.
                    Glide.with(view)
                        .load(value)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(view)
                } // common url
                is Bitmap -> view.setImageBitmap(value) //   common image resources
                is Drawable -> view.setImageDrawable(value) // common drawable
                is Int -> view.setImageResource(value)  // res id
                is CacheEntry -> {
                    // A CacheEntry is loaded by its key, and its optional bitmap is passed to
                    // transform.
                    val ma = Glide.with(view).load(value.key)
                    value.bitmap?.let {
                        ma.transform(it)
                    }
                    // order is passed as the placeholder shown until the load finishes.
                    ma.placeholder(value.order)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(view)
                }
                null -> view.setImageDrawable(null)
                  else ->  Log.w("ViewBindingContext", "unsupported data type for ImageView: ${value::class.java}")
            }
        }
    }
}
