/*
 * Adapts ControllerView queries and events onto a VideoPlayer and a ControllerPanel. Most queries
 * return a player or panel value under a different name: getOrientation returns the player's play
 * scene, and isPlaying returns its gesture flag. Clicks, bottom-area touches and gesture reports
 * go to the player, and hide requests go to the panel. Here the optional PlayerEventListener hears
 * only error code 4353 from setVideoSize. Subclasses supply the remaining ControllerView methods.
 */
package media.player.core;

import android.view.View;

import player.controller.ControllerPanel;
import player.controller.ControllerUtils;
import player.controller.ControllerView;

public abstract class BasePlayerController implements ControllerView {
    public VideoPlayer player;
    public PlayerEventListener listener;
    public ControllerPanel view;

    public BasePlayerController(ControllerPanel viewHolder, VideoPlayer videoPlayer) {
        this.view = viewHolder;
        this.player = videoPlayer;
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int getPlayState() {
        // The inner player's type, or -1 when the VideoPlayer has no inner player yet.
        return player.getPlayerType();
    }

    @Override
    public int getOrientation() {
        return player.getVideoHeight();
    }

    @Override
    public void onLongPress() {

    }

    @Override
    public boolean isPlaying() {
        // Returns the config's gestureSupport flag, not a playback state.
        return player.isGestureEnabled();
    }

    @Override
    public boolean isSeekable() {
        // True while the panel reports its controls showing; VideoPlayer.onPrepared pauses on
        // this.
        return view.isControlsShowing();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // code 4353 is passed on to the listener as an error
        if (videoWidth == 4353) {
            if (null != listener) {
                listener.onPlayerError(videoWidth, 0, "");
            }
        }
    }

    @Override
    public boolean isMuted() {
        // Whether the inner player reports the input method shown, false without one.
        return player.isImeShown();
    }

    @Override
    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    @Override
    public void setAnchorView(View view) {
        // The click is routed into VideoPlayer.onViewClick, which sends analytics and forwards it
        // on.
        if (player != null) {
            player.onControllerViewClick(view);
        }
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void syncPlayState() {

        player.onBottomViewTouch();
    }

    @Override
    public void setControlsEnabled(boolean controlsEnabled, boolean state, boolean isRelease) {
        player.reportGesture(controlsEnabled,state,isRelease);
    }

    @Override
    public void requestHide() {
        view.onHideRequest();
    }

    @Override
    public void setTitle(String videoId) {

    }

    @Override
    public int getDuration() {
        // ControllerUtils computes the value from this controller; ViewPlayerController replaces
        // it with the config's task id.
        return ControllerUtils.getDefaultValue(this);
    }


}
