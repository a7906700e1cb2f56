/*
 * Joins the plugin and touch-callback contracts into the full controller interface, adding
 * lifecycle, title, source, thumbnail and anchor setters, plus queries for playback, seekability,
 * orientation, full-screen and mute state.
 */
package player.controller;

import android.graphics.Bitmap;
import android.view.View;

import app.player.view.PlayerPlugin;

public interface ControllerView extends PlayerPlugin, TouchCallback {
    boolean isReady();
    void release();
    boolean isSeekable();
    void setTitle(String title);
    void setSource(String path);
    void setAnchorView(View view);
    void setThumbnail(Bitmap thumbnail);
    boolean isFullScreen();
    int getOrientation();
    boolean isPlaying();
    int getPlayState();
    int getDuration();
    void setVideoSize(int width, int height);
    void requestHide();
    boolean isMuted();
}
