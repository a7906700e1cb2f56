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

    void hide();

    void toggleControls();

    void show();

    void setProgress(int position);

    void lock();

    void unlock();

    void onPause();

    void onStop();

    void onStart();

    void onResume();

    /**
     * MediaPlayerAdapter compares this value to decide whether a new view replaces the attached
     * one.
     */
    int getState();

}
