/*
 * Switches a player between full-screen and default view, keeping which one is active in a single
 * int state. onSurfaceChanged toggles the view: it enters full screen when not there, and leaves
 * it when the player state allows. Each switch restarts or pauses playback and then calls the
 * params callback. exitFullScreen clears the full-screen container and restores the window flags
 * and portrait orientation of the hosting activity.
 */
package fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.player.util.Logger;
import app.player.report.PlayerManager;

public class FullScreenController {

    private static final String TAG = "QT_" + FullScreenController.class.getSimpleName();

    private Context context;
    private PlayerManager player;
    /** 3 while in full screen, 2 after switching back to the default view */
    private int screenState;

    public FullScreenController(@NonNull Context context, @NonNull PlayerManager player) {
        // Starts at 0, which is neither 3 nor 2, so isFullScreen is false and the first
        // onSurfaceChanged enters full screen.
        this.screenState = 0;
        this.context = context;
        this.player = player;
    }
    
    /**
     * destroy full screen action
     */
    public void exitFullScreen() {
        Logger.info(TAG, "destroyFullScreenView isFullScreen=" + isFullScreen());
        // Each guard returns quietly, and screenState is not changed anywhere in this method, so
        // isFullScreen stays true until onSurfaceChanged switches back.
        if (!isFullScreen()) {
            return;
        }
        if (player == null) {
            return;
        }
        if (player.getParams() == null) {
            return;
        }
        if (!player.getParams().playerContainerChange) {
            return;
        }

        // The context is cast to Activity below, so it must be an Activity; any other Context
        // makes the cast throw.
        if (player.getParams().fullContainer != null) {
            player.getParams().fullContainer.removeAllViews();
            player.getParams().fullContainer.setVisibility(View.GONE);
        }

        ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
    
    public void onSurfaceChanged() {
        Logger.info(TAG, "doSurfaceChanged isFullScreen=" + isFullScreen());
        if (isFullScreen()) {
            // Leaves full screen only when the container is switched and the player's current
            // state is neither 5 nor 6; otherwise it stays in full screen.
            if (player != null && player.getParams().playerContainerChange
                    && player.getPlayer().getCurrState() != 6
                    && player.getPlayer().getCurrState() != 5) {
                switchToDefaultScreen();
            }
        } else {
            switchToFullScreen();
        }
    }

    public boolean isFullScreen() {
        return 3 == screenState;
    }

    private void switchToDefaultScreen() {
        Logger.info(TAG, "switch2DefaultScreen isFullScreen=" + isFullScreen());
        // A previous state of 3 or lower restarts playback and anything higher pauses it; WebView
        // playback or an unchanged container skips this step, but the callback still fires.
        if (!player.isWebViewPlay() && player.getParams().playerContainerChange) {
            if (player.getPrevState() <= 3) {
                player.startPlayer();
            }
            else {
                player.pausePlayer();
            }
        }
        player.getParams().callBack.onExitFullScreen();
        // Set after the callback, so isFullScreen still reports the old state while
        // onExitFullScreen runs.
        screenState = 2;
    }

    private void  switchToFullScreen() {
        Logger.info(TAG, "switch2FullScreen isFullScreen=" + isFullScreen());
        if (!player.isWebViewPlay() && player.getParams().playerContainerChange) {
            if (player.getPrevState() <= 3) {
                player.startPlayer();
            }
            else {
                player.pausePlayer();
            }
        }
        player.getParams().callBack.onEnterFullScreen();
        screenState = 3;
    }
}
