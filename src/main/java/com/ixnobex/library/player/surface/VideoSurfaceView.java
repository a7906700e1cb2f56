/*
 * Adapts a SurfaceView to the VideoSurface interface, tracking the holder and size reported
 * through SurfaceHolder.Callback and relaying lifecycle, measure and configuration events to a
 * VideoLayoutCallback. The expected order is setCallBack, then initSurfaceView to register the
 * holder callback. isReady turns true once surfaceCreated stores the holder. Size changes are
 * recorded in surfaceWidth and surfaceHeight, and detach later uses them to set a fixed buffer
 * size.
 */
package com.ixnobex.library.player.surface;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.player.util.Logger;
import video.VideoLayoutCallback;
import video.VideoSurface;
import video.VideoUtil;

/**
 * SurfaceView backend of VideoSurface. attach() clears callBack until setCallBack runs again,
 * and while it is null every holder event is ignored, except that a destroyed surface still
 * clears the holder.
 */
public class VideoSurfaceView extends SurfaceView implements VideoSurface {
    public VideoLayoutCallback callBack;
    public SurfaceHolder surfaceHolder = null;
    public int surfaceHeight = 0;
    public int surfaceWidth = 0;

    public String tag = "QT_" + VideoSurfaceView.class.getSimpleName();


    public VideoSurfaceView(Context context) {
        super(context);
    }

    public SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the holder makes isReady() false once the surface is gone, even after
            // attach() has cleared the callback.
            surfaceHolder = null;
            if (callBack == null) {
                return;
            }
            Logger.debug(tag, "surfaceDestroyed");
            callBack.onStop();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (callBack == null) {
                return;
            }
            Logger.debug(tag, "surfaceCreated");
            surfaceHolder = holder;
            holder.addCallback(holderCallback);
            callBack.onStart();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (callBack == null) {
                return;
            }

            Logger.debug(tag, "surfaceChanged w = " + width + " h = " + height);
            // Keeps the screen on while this surface is shown.
            holder.setKeepScreenOn(true);
            // The recorded size feeds getSurfaceWidth and getSurfaceHeight and the fixed size
            // chosen in detach.
            surfaceWidth = width;
            surfaceHeight = height;
            callBack.pause();
        }
    };


    @Override
    public void initSurfaceView() {
        // Without a callback nothing is registered, so isReady stays false; setCallBack must run
        // first.
        if (callBack == null) {
            return;
        }
        Logger.debug(tag, "initSurfaceView");
        this.getHolder().addCallback(holderCallback);
        // For a buffer percentage of 1003 or 1004 the holder gets a normal RGBA_8888 surface, and
        // any other value uses the push-buffers type.
        if (this.callBack.getBufferPercentage() == 1003
                || this.callBack.getBufferPercentage() == 1004) {
            this.getHolder().setFormat(PixelFormat.RGBA_8888);
            this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else {
            this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    @Override
    public int getSurfaceType() {
        // 0 marks this SurfaceView backend; VideoTextureView returns 1.
        return 0;
    }

    @Override
    public View getSurfaceView() {
        return this;
    }

    @Override
    public boolean isReady() {
        // True only between surfaceCreated, with a callback set, and surfaceDestroyed.
        return (getSurfaceHolder() != null);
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
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A callback that returns true has taken over measuring and must set the measured
        // dimension itself, for example through setSurfaceSize, because this method then returns
        // without calling super.
        if (callBack != null) {
            if (callBack.onMeasure(widthMeasureSpec, heightMeasureSpec)) {
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
        final SurfaceHolder holder = this.getHolder();

        final int width, height;
        // Shrinks the fixed buffer size by one pixel in each dimension that has a recorded size,
        // clamping to 0. A recorded 1920x1080 becomes 1919x1079, and an unrecorded 0 stays 0.
        if (surfaceWidth > 0) {
            width = surfaceWidth - 1;
        } else {
            width = 0;
        }

        if (surfaceHeight > 0) {
            height = surfaceHeight - 1;
        } else {
            height = 0;
        }

        holder.setFixedSize(width, height);
    }

    @Override
    public void layoutSurface(int width, int height, int rotation) {
        // Sizing is delegated to VideoUtil with the video size and rotation.
        VideoUtil.applySurfaceSize(this, width, height, rotation);
    }

    @Override
    public void measureSurface(int width, int height) {
        // Sets the holder's buffer size directly, unlike detach, which derives it from the
        // recorded size.
        getHolder().setFixedSize(width, height);
    }


    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
