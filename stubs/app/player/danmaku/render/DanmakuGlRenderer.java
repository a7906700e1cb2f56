/*
 * Stand-in for the danmaku (bullet comment) rendering engine's OpenGL renderer; the engine is a
 * separate library that no registry serves. It only clears its surface to transparent.
 */
package app.player.danmaku.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DanmakuGlRenderer implements DanmakuRenderer, GLSurfaceView.Renderer {
    private float density = 1f;

    @Override
    public void setDensity(float density) {
        this.density = density;
    }

    @Override
    public void init() {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
