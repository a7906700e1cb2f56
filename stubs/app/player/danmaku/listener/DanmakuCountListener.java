/*
 * Stand-in for the danmaku (bullet comment) rendering engine's count listener; the engine is a
 * separate library that no registry serves.
 */
package app.player.danmaku.listener;

public interface DanmakuCountListener {
    /** The number of comments on screen changed; true when the listener acted on it. */
    boolean onCountChanged(int currentCount);
}
