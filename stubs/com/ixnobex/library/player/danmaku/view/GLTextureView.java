/*
 * Stand-in for the danmaku (bullet comment) rendering engine's GL TextureView; the engine is a
 * separate library that no registry serves. It keeps the GL settings and the renderer, and runs
 * no GL thread: these machines have no GPU.
 */
package com.ixnobex.library.player.danmaku.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.TextureView;

public class GLTextureView extends TextureView {
    private int clientVersion;
    private int[] configSpec;
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        configSpec = new int[]{red, green, blue, alpha, depth, stencil};
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }
}
