/*
 * Stand-in for the danmaku (bullet comment) rendering engine's GL controller; the engine is a
 * separate library that no registry serves. Only the settings that ZGDanmakuTextureView passes on.
 */
package app.player.danmaku.controller;

public interface DanmakuController {
    void setCountListener(DanmakuCountListener listener);

    void setLeading(float leading);

    void setLineHeight(float lineHeight);

    void setLines(int lines);

    void setSpeed(float speed);
}
