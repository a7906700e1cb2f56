/*
 * Builds a transparent OpenGL ES 2.0 texture view that draws danmaku through a DanmakuGlRenderer
 * and exposes the danmaku settings of a DanmakuController. The constructor runs initView, which
 * creates the renderer and then builds the controller around it, and each public setter forwards
 * its value to that controller.
 */
package com.ixnobex.library.player.danmaku.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import app.player.danmaku.controller.DanmakuController;
import app.player.danmaku.controller.DanmakuControllerImpl;
import app.player.danmaku.controller.DanmakuCountListener;
import app.player.danmaku.core.DanmakuEnvironment;
import app.player.danmaku.render.DanmakuGlRenderer;
import app.player.danmaku.render.DanmakuRenderer;
import app.player.danmaku.render.DanmakuView;

public class ZGDanmakuTextureView extends GLTextureView implements DanmakuView {
    public Context context;
    public DanmakuController danmakuController;
    public DanmakuRenderer renderer;

    public ZGDanmakuTextureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        DanmakuEnvironment.initialize(context);
        setEGLContextClientVersion(2);
        // Requests 8-bit red, green, blue and alpha with a 16-bit depth buffer and no stencil; the
        // alpha channel together with setOpaque(false) lets content behind the view show where
        // nothing is drawn.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        renderer = new DanmakuGlRenderer();
        setRenderer((GLSurfaceView.Renderer) renderer);
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        renderer.setDensity(displayMetrics.density);
        renderer.init();
        setOpaque(false);
        // Frames are drawn only when a redraw is requested, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        danmakuController = new DanmakuControllerImpl(context, renderer);
    }

    public void setDanmakuCountListener(DanmakuCountListener danmakuCountListener) {
        this.danmakuController.setCountListener(danmakuCountListener);
    }

    public void setLeading(float leading) {
        this.danmakuController.setLeading(leading);
    }

    public void setLineHeight(float lineHeight) {
        this.danmakuController.setLineHeight(lineHeight);
    }

    public void setLines(int lines) {
        this.danmakuController.setLines(lines);
    }

    public void setSpeed(float speed) {
        this.danmakuController.setSpeed(speed);
    }
}
