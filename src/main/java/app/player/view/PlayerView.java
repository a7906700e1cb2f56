/*
 * Contract for an overlay view driven by a player. MediaPlayerAdapter calls getView,
 * setPlayerInfo, enterFullScreen, destroy and getState, and compares getState values to decide
 * whether an attach replaces the current view; the other methods report playback and buffering
 * changes.
 */
package app.player.view;

import android.view.View;

import subtitle.SubtitleResult;

public interface PlayerView {

    void reset();

    void addPlugin(PlayerPlugin plugin);

    void setPlayerInfo(PlayerInfo playerInfo);

    void clearCache();

    void enterFullScreen();

    void exitFullScreen();

    View getView();

    void setCaptionTrack(SubtitleResult captionTrack);

    void destroy();

    void onHideRequest();

    void onPrepareState();

    void onPlayingState();

    void onBufferingUpdate(int percent);

    void lock();

    void unlock();

    void onPreparedState();

    void onLoadingEnd();

    void onStop();

    void onStart();

    void onResume();

    int getState();

}
