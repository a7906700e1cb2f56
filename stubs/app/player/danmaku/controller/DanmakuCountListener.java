/*
 * Stand-in for the danmaku (bullet comment) rendering engine's count listener, as its GL
 * controller names it; the same callback as app.player.danmaku.listener.DanmakuCountListener.
 */
package app.player.danmaku.controller;

public interface DanmakuCountListener extends app.player.danmaku.listener.DanmakuCountListener {
}
