/*
 * Bridges a MediaPlayerCore and the PlayerView shown over it. The adapter keeps at most one
 * attached view, adds that view's Android View to the core, and hands itself to the view as the
 * PlayerInfo the view reads status from. Each PlayerInfo call forwards to the core and falls back
 * to a default (0, -1, false or null) once release has dropped the core. Call detachView before
 * release, since detaching after release does nothing.
 */
package app.player.view;

import android.view.View;

import com.ixnobex.library.player.MediaPlayerCore;

import app.player.util.Logger;
import subtitle.SubtitleResult;

public class MediaPlayerAdapter implements PlayerInfo {

    public static final String TAG = "QT_" + MediaPlayerAdapter.class.getSimpleName();

    public MediaPlayerCore mediaPlayer;
    public PlayerView currentView;

    public MediaPlayerAdapter(MediaPlayerCore mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Ignores a null view and does nothing after release. Replacing a view destroys the old one
     * and removes its View from the core before the new View is added, so the core never holds
     * both; the new view then gets this adapter and is put into full screen.
     */
    public void attachView(PlayerView view) {
        if (view != null && mediaPlayer != null) {
            Logger.log(TAG, "add");
            // a view with the same state is already attached
            if (currentView != null && currentView.getState() == view.getState()) {
                return;
            }
            if (currentView != null) {
                currentView.destroy();
                View v = currentView.getView();
                if (v != null) {
                    mediaPlayer.removeView(v);
                }
            }
            currentView = view;
            View v = currentView.getView();
            if (v != null) {
                mediaPlayer.addView(v);
            }
            currentView.setPlayerInfo(this);
            currentView.enterFullScreen();
        }
    }

    public PlayerView getCurrentView() {
        return currentView;
    }


    public void detachView() {
        Logger.log(TAG, "remove");
        // currentView still points at the detached view afterwards, so a later attachView compares
        // against its state and may return early.
        if (currentView != null && mediaPlayer != null) {
            View v = currentView.getView();
            if (v != null) {
                mediaPlayer.removeView(v);
            }
            currentView.destroy();
        }
    }

    /**
     * Only the core reference is dropped; the current view is neither detached nor destroyed here.
     */
    public void release() {
        Logger.log(TAG, "destroy");
        mediaPlayer = null;
    }

    @Override
    public SubtitleResult getCaptionTrack() {
        return mediaPlayer != null ? mediaPlayer.getCC() : null;
    }

    @Override
    public void setVideoLayout(int layout) {
        if (mediaPlayer != null) {
            mediaPlayer.setVideoLayout(layout);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        return mediaPlayer != null && mediaPlayer.canSeek();
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getPlayerType() {
        // -1 means no core is present, for both the player type and the state.
        return mediaPlayer != null ? mediaPlayer.getPlayerType() : -1;
    }

    @Override
    public int getCurrState() {
        return mediaPlayer != null ? mediaPlayer.getCurrState() : -1;
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? mediaPlayer.getBufferPercentage() : 0;
    }

    @Override
    public boolean isStopped() {
        return mediaPlayer != null && mediaPlayer.canSeekBackward();
    }

    @Override
    public boolean isPrepared() {
        return mediaPlayer != null && mediaPlayer.canPause();
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public int getLoadingPercentage() {
        return mediaPlayer != null ? mediaPlayer.getLoadingPercentage() : 0;
    }

}
