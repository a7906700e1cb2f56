/*
 * Adds gesture feedback to the base controller: volume, brightness and seek overlays that share
 * one set of overlay views, and a seek that showSeekProgress previews and applySeek later commits.
 * seekPosition carries the previewed target between those two calls, so applySeek must follow
 * showSeekProgress. Subclasses react to a committed seek through onSeekGesture.
 */
package player.controller.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flatfish.video.privacy.R;

import app.player.util.PlatformInit;

public abstract class GestureControllerBase extends PlayerControllerBase {
    public View dimView;
    public ImageView statusIcon;
    public View overlayBackground;
    public TextView volumeText;
    public TextView brightnessText;
    public ImageView gestureIcon;
    public ProgressBar gestureProgress;
    public ProgressBar seekProgressBar;
    public View gestureOverlay;
    public TextView overlayTime;

    /**
     * Target of the current seek gesture in milliseconds; written by showSeekProgress and read by
     * applySeek.
     */
    public long seekPosition;
    public int playerState;
    public int pendingState;
    public int playMode = 1;
    public boolean initialized = false;

    public GestureControllerBase(Context c) {
        context = c;
    }

    @Override
    public void initFormatter() {
        super.initFormatter();
    }

    /**
     * Needs playerControl, which setPlayerInfo sets.
     */
    public final long getTotalDuration() {
        return playerControl.getDuration();
    }

    public void hideOverlays() {
        overlayBackground.setBackgroundResource(0);
        overlayTime.setVisibility(View.GONE);
        seekProgressBar.setVisibility(View.GONE);
        gestureOverlay.setVisibility(View.GONE);
    }

    public void applySeek() {
        // The position is read before seeking so onSeekGesture receives both target and source,
        // for example (90000, 60000) after a 30 s forward drag.
        long currentPosition = playerControl.getCurrentPosition();
        playerControl.seekTo((int) seekPosition);
        updateProgress((int) seekPosition);
        onSeekGesture(seekPosition, currentPosition);
    }

    public void showVolume(float vPrcent) {
        gestureOverlay.setVisibility(View.VISIBLE);
        // The input is divided by 10 and truncated, so 755 shows and sets 75.
        int percentReal = (int) (vPrcent / 10);

        gestureIcon.setImageResource(R.drawable.ic_player_volume);
        brightnessText.setVisibility(View.GONE);
        volumeText.setVisibility(View.VISIBLE);
        volumeText.setText("" + percentReal);
        gestureProgress.setProgress(percentReal);
        seekProgressBar.setVisibility(View.GONE);
    }

    /**
     * Percent is capped at 100 but not floored. The raw brightness is stored under the key
     * getScreenBrightness reads first, then applied through setScreenBrightness, which divides it
     * by 255; exceptions, such as from a non-Activity context, are only printed.
     */
    public void showBrightness(int brithness, int percent) {
        try {
            if (percent > 100) {
                percent = 100;
            }

            gestureOverlay.setVisibility(View.VISIBLE);
            PlatformInit.putInt("player_screen_brightness", brithness);
            setScreenBrightness(brithness);

            gestureIcon.setImageResource(R.drawable.ic_player_light);
            brightnessText.setVisibility(View.VISIBLE);
            volumeText.setVisibility(View.GONE);
            brightnessText.setText("" + percent);
            gestureProgress.setProgress(percent);
            seekProgressBar.setVisibility(View.GONE);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enterFullScreen() {
        if(controllerListener != null) {
            // Caches the listener's play state; without a listener nothing changes.
            playerState = controllerListener.getPlayState();
            if(playerState == 1001) {
                playMode = 1;
            }
        }
    }

    public void showSeekProgress(int totalDuration, long seekPos) {
        seekPosition = seekPos;
        int time = (int) seekPos;
        try {
            String currentTime = formatTime(time);
            String totalTime = formatTime(totalDuration);
            if(overlayTime != null) {
                overlayTime.setText(currentTime + "/" + totalTime);
            }

            if(currentTimeView != null) {
                currentTimeView.setText(currentTime);
            }

            // Progress is in thousandths of the total duration: 30000 of 120000 gives 250. A zero
            // duration throws ArithmeticException, which the catch prints, skipping the visibility
            // changes below.
            long pos = seekPos * 1000 / getTotalDuration();
            seekBar.setProgress((int) pos);
            seekProgressBar.setProgress((int) pos);
            gestureOverlay.setVisibility(View.GONE);
            overlayBackground.setBackgroundResource(R.color.player_controller_show_bg);
            overlayTime.setVisibility(View.VISIBLE);
            seekProgressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onSeekGesture(long targetPosition, long sourcePosition);
}
