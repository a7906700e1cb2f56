/*
 * Stand-in for the danmaku (bullet comment) rendering engine's GL controller; the engine is a
 * separate library that no registry serves. It keeps the settings for its renderer, which draws
 * nothing here.
 */
package app.player.danmaku.controller;

import android.content.Context;

import app.player.danmaku.render.DanmakuRenderer;

public class DanmakuControllerImpl implements DanmakuController {
    private final DanmakuRenderer renderer;
    private DanmakuCountListener countListener;
    private float leading;
    private float lineHeight;
    private int lines;
    private float speed = 1f;

    public DanmakuControllerImpl(Context context, DanmakuRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void setCountListener(DanmakuCountListener listener) {
        countListener = listener;
    }

    @Override
    public void setLeading(float leading) {
        this.leading = leading;
    }

    @Override
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    @Override
    public void setLines(int lines) {
        this.lines = lines;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
