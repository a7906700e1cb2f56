/*
 * Stand-in for the danmaku (bullet comment) rendering engine's renderer type; the engine is a
 * separate library that no registry serves.
 */
package app.player.danmaku.render;

public interface DanmakuRenderer {
    void setDensity(float density);

    void init();
}
