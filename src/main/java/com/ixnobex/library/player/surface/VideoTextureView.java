/*
 * Adapts a TextureView to the VideoSurface interface, with the view acting as its own
 * SurfaceTextureListener once initSurfaceView has run, which only happens after setCallBack. When
 * the texture becomes available, it is wrapped in a Surface, its size is recorded and the callback
 * is notified. Destruction releases both the texture and the Surface and reports onStop. The first
 * SurfaceTexture is also kept in surfaceTexture until the view leaves the window. getSurfaceHolder
 * always returns null because this backend works through the texture, not a holder.
 */
package com.ixnobex.library.player.surface;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import app.player.util.Logger;
import video.VideoLayoutCallback;
import video.VideoSurface;

@TargetApi(14)
public class VideoTextureView extends TextureView implements VideoSurface, TextureView.SurfaceTextureListener {

    public VideoLayoutCallback callBack;
    public SurfaceTexture surfaceTexture;
    public Surface surface;

    public String tag = "QT_" + VideoTextureView.class.getSimpleName();

    public VideoTextureView(Context context) {
        super(context);
    }


    @Override
    public void initSurfaceView() {
        // With no callback the listener is never set, so none of the texture callbacks reach this
        // view.
        if (callBack == null) {
            return;
        }
        Logger.info(tag, "initSurfaceView");
        this.setSurfaceTextureListener(this);
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    @Override
    public int getSurfaceType() {
        // 1 marks the TextureView backend; VideoSurfaceView returns 0.
        return 1;
    }

    @Override
    public View getSurfaceView() {
        return this;
    }

    @Override
    public boolean isReady() {
        // Follows TextureView's own availability rather than any field kept here.
        return isAvailable();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(tag, "onConfigurationChanged");
        if (callBack != null) {
            callBack.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(tag, "onDetachedFromWindow");
        // Releases the texture kept from onSurfaceTextureAvailable and clears the field, so that a
        // later available texture is stored again.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (callBack != null) {
            if (callBack.onMeasure(widthMeasureSpec, heightMeasureSpec)) {
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.info(tag, "onSurfaceTextureAvailable");
        if (callBack == null) {
            return;
        }
        // The wrapping Surface is kept in this.surface, and onSurfaceTextureDestroyed releases it.
        this.surface = new Surface(surface);
        surfaceWidth = width;
        surfaceHeight = height;
        callBack.onStart();
        callBack.pause();
        // Only the first texture is stored; a later one is ignored until onDetachedFromWindow
        // clears the field.
        if (surfaceTexture == null) {
            surfaceTexture = surface;
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.info(tag, "onSurfaceTextureDestroyed");

        if (surface != null) {
            surface.release();
        }
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
        if (callBack != null) {
            callBack.onStop();
        }
        // Returning true tells TextureView that the texture is finished with, so no rendering
        // should use it after this.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (callBack == null) {
            return;
        }

        Log.i(tag, "onSurfaceTextureSizeChanged width = " + width + " height = " + height);
        surfaceWidth = width;
        surfaceHeight = height;
        callBack.pause();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Backgrounds reach TextureView only below Android N and only when non-null; otherwise the
        // call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && background != null) {
            super.setBackgroundDrawable(background);
        }
    }

    @Override
    public void setCallBack(VideoLayoutCallback callback) {
        this.callBack = callback;
    }

    public void setSurfaceHeight(int surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        setMeasuredDimension(width, height);
    }

    public void setSurfaceWidth(int surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }

    @Override
    public void attach() {
        callBack = null;
    }

    @Override
    public void detach() {

    }

    public int surfaceWidth = 0;
    public int surfaceHeight = 0;


    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void layoutSurface(int width, int height, int rotation) {
        // A transform is applied only for a buffer percentage of 1004 below API 21, and the matrix
        // is built from the view's own size rather than the width and height passed in.
        if (callBack.getBufferPercentage() == 1004 && android.os.Build.VERSION.SDK_INT < 21) {

            int vpW = getWidth();
            int vpH = getHeight();
            float px = vpW / 2.0f;
            float py = vpH / 2.0f;

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation, px, py);
            // For quarter turns the axes swap, so x is scaled by width/height and y by
            // height/width around the centre. A 1080x1920 view gives a ratio of about 1.78, which
            // scales x by about 0.56 and y by about 1.78.
            if (rotation == 90 || rotation == 270) {
                float ratio = vpH / (float) vpW;
                matrix.postScale(1.0f / ratio, ratio, px, py);
            }
            setTransform(matrix);
        }
    }

    @Override
    public void measureSurface(int width, int height) {
        Logger.debug(tag, "setFixedSize");
        // Only requests a new layout; unlike the SurfaceView backend, it sets no buffer size.
        this.requestLayout();
    }
}
