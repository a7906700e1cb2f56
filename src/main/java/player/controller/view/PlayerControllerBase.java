/*
 * Base controller that owns the control overlay views, bridges the touch layer to the player, and
 * keeps seek bars, time labels, battery icon and screen brightness in step with playback.
 * setPlayerInfo and addPlugin wire a PlayerInfo and a ControllerView into the PlayerTouchView, and
 * the seek and progress methods return early until a player is set. Double-tap seeking goes
 * through fastForward and rewind, which share one FastWardAnimHelper plus the rewinding and
 * forwarding flags so repeated taps add time before a single seek. formatTime relies on
 * initFormatter having created the shared builder.
 */
package player.controller.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnobex.feature.player.ui.controller.views.FastWardRippleView;
import com.ixnobex.feature.player.ui.controller.views.PlayerTouchView;
import com.flatfish.video.privacy.R;

import app.player.util.Logger;
import app.player.util.PlatformInit;
import app.player.view.PlayerInfo;
import app.player.view.PlayerPlugin;
import player.controller.ControllerPanel;
import player.controller.ControllerView;
import player.controller.TouchCallback;

import java.util.Formatter;
import java.util.Locale;

public abstract class PlayerControllerBase implements ControllerPanel {
    /**
     * Turns battery broadcasts into a percentage: level 45 with scale 50 gives 90. A missing scale
     * defaults to 100, a nonpositive scale yields 0, and results above 100 are capped before the
     * icon is chosen.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            batteryLevel = 0;
            if(scale > 0) {
                batteryLevel = level * 100 / scale;
            }
            if(batteryLevel > 100) {
                batteryLevel = 100;
            }

            setBatteryIcon(batteryLevel);
        }
    }

    public static final String TAG = "b";
    /**
     * Battery change broadcasts are sticky, so registering with this filter delivers the current
     * level at once.
     */
    public static final IntentFilter BATTERY_FILTER = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    public PlayerTouchView touchView;
    public PlayerInfo playerControl;
    public ControllerView controllerListener;

    public int state;

    public FrameLayout controllerFrame;
    public LinearLayout seekPanel;
    public LinearLayout normalPanel;
    public FrameLayout seekFrame;
    public FrameLayout seekTipFrame;
    public TextView rewindTipView;
    public TextView forwardTipView;
    public FastWardRippleView rewindRipple;
    public FastWardRippleView forwardRipple;

    public TextView titleView;
    public TextView batteryView;
    public BatteryReceiver batteryReceiver;
    public int batteryLevel;

    //Seekbar && other Progressbar Start
    public SeekBar seekBar;
    public TextView currentTimeView;
    public TextView durationView;
    public ProgressBar bottomProgressBar;
    //Seekbar && other Progressbar End

    public StringBuilder formatBuilder;
    public Formatter formatter;
    public boolean rewinding;
    public boolean forwarding;
    /**
     * Accumulated seek amounts in milliseconds for repeated taps, reset to 10000 after each
     * applied seek.
     */
    public int rewindAmount = 10000;
    public int forwardAmount = 10000;
    public Context context;

    public FastWardAnimHelper animHelper;

    /**
     * isShown also requires the view to be attached and every ancestor to be visible, not just the
     * frame itself.
     */
    public boolean isControllerShown() {
        if(controllerFrame != null && controllerFrame.isShown()){
            return true;
        }
        return false;
    }

    /**
     * Must run before formatTime, which writes through formatter into formatBuilder.
     */
    public void initFormatter() {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    public void unregisterBatteryReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so a
        // repeated call only prints the error.
        if(context != null && batteryReceiver != null) {
            try {
                context.unregisterReceiver(batteryReceiver);
            } catch(Throwable w) {
                w.printStackTrace();
            }
        }
    }

    /**
     * Switches to the normal panel, hides the seek panel, then starts the title animation on the
     * frame through the shared helper.
     */
    public void showControllerPanel() {
        if(controllerFrame == null) {
            return;
        }

        controllerFrame.setVisibility(View.VISIBLE);
        normalPanel.setVisibility(View.VISIBLE);
        seekPanel.setVisibility(View.GONE);

        hideWithAnimation();
    }

    /**
     * Stores the lazily created helper in animHelper so cancelAnimator stops the same animation
     * later.
     */
    public final void hideWithAnimation() {
        animHelper = getAnimHelper();
        animHelper.startTitleAnimation(controllerFrame);
    }

    /**
     * Returns currentTime, or 0 when views or player are missing or the duration is not positive,
     * which also avoids dividing by zero.
     */
    public int updateProgress(int currentTime) {
        if(playerControl == null || seekBar == null
                || durationView == null || currentTimeView == null) {
            return 0;
        }

        int duration = playerControl.getDuration();
        if(duration <= 0) {
            return 0;
        }

        //show progress
        long pos = 1000L * (long) currentTime / duration;
        seekBar.setProgress((int)pos);
        if(playerControl.isPrepared()) {
            int percent = playerControl.getBufferPercentage();
            // Buffer percent times 10 matches that scale; 99 is treated as 100 so the secondary
            // bar can reach the end.
            if(percent == 99) {
                percent = 100;
            }
            seekBar.setSecondaryProgress(percent * 10);
        }

        //show duration
        durationView.setText(formatTime(duration));
        //show current time
        currentTimeView.setText(formatTime(currentTime));

        return currentTime;
    }

    public void setScreenBrightness(int value) {
        // Needs context to be an Activity, otherwise the cast throws. Dividing by 255 maps values
        // onto 0..1, so 128 gives about 0.5; out-of-range values such as -1 keep the current
        // window brightness, but the attributes are still reapplied.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        float pos = value/255.0f;
        if(pos >= 0 && pos <= 1) {
            lp.screenBrightness = pos;
        }
        ((Activity)context).getWindow().setAttributes(lp);
    }

    public String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // The formatter appends to the shared builder, so it is cleared first; without this each
        // call would also return every earlier string. Example: 3725000 ms gives 1:02:05, 65000 ms
        // gives 01:05.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public final void cancelAnimator() {
        if(animHelper != null) {
            animHelper.stopTitleAnimation();
        }
    }

    public static final int REWIND_TIME_DELTA = 10000;
    /**
     * Needs a nonzero current position. A first tap starts the click animation whose finish
     * callback applies the queued amount; taps while it runs set forwarding and add 10000 ms, so a
     * second tap shows 20 s. When it finishes with forwarding set the method runs again; otherwise
     * forwardAmount goes to seekBackwardBy, is reset, and the frame hides unless the other
     * direction is still animating.
     */
    public void fastForward() {
        if(playerControl == null)
            return;
        if(playerControl.getCurrentPosition() == 0) {
            return;
        }
        prepareSeek();

        FastWardAnimHelper animHelper = getAnimHelper();
        controllerFrame.setVisibility(View.VISIBLE);
        seekPanel.setVisibility(View.VISIBLE);
        normalPanel.setVisibility(View.GONE);
        seekTipFrame.setVisibility(View.INVISIBLE);
        seekFrame.setVisibility(View.VISIBLE);

        if(!animHelper.isBackwardClickRunning()) {
            rewinding = false;
            forwarding = false;

            // The ripple is centred on the left edge, halfway down the touch view.
            int height = touchView.getHeight();
            forwardRipple.setCenter(0, height / 2);
            animHelper.startBackwardClick(controllerFrame, new FastWardAnimHelper.FinishCallback(){
                @Override
                public void onFinish() {
                    if (forwarding) {
                        fastForward();
                    } else {
                        seekBackwardBy(forwardAmount);
                        forwardAmount = REWIND_TIME_DELTA;
                        if(!getAnimHelper().isForwardClickRunning()) {
                            if(!rewinding) {
                                controllerFrame.setVisibility(View.GONE);
                            }
                        }
                    }
                    forwarding = false;
                }
            });
        } else {
            forwarding = true;
            forwardAmount += REWIND_TIME_DELTA;
        }

        // Shows the accumulated amount in whole seconds, so 30000 gives 30 s.
        forwardTipView.setText(forwardAmount / 1000 + " s");
    }

    /**
     * Mirrors the flow above with the other helper animation, the rewinding flag and rewindAmount,
     * returns at the end of playback, and hands the queued rewindAmount to seekForwardBy.
     */
    public void rewind() {
        if(playerControl == null)
            return;
        if(playerControl.getCurrentPosition() == playerControl.getDuration()) {
            return;
        }

        prepareSeek();
        FastWardAnimHelper mTitleAnimHelper = getAnimHelper();
        controllerFrame.setVisibility(View.VISIBLE);
        seekPanel.setVisibility(View.VISIBLE);
        normalPanel.setVisibility(View.GONE);
        seekTipFrame.setVisibility(View.VISIBLE);
        seekFrame.setVisibility(View.INVISIBLE);

        if(!mTitleAnimHelper.isForwardClickRunning()) {
            rewinding = false;
            forwarding = false;

            int width = touchView.getWidth();
            int height = touchView.getHeight();
            // Centred in the middle of the touch view.
            rewindRipple.setCenter(width/2, height/2);
            mTitleAnimHelper.startFastForwardClick(controllerFrame, new FastWardAnimHelper.FinishCallback(){
                @Override
                public void onFinish() {
                    if(rewinding) {
                        rewind();
                    } else {
                        seekForwardBy(rewindAmount);
                        rewindAmount = REWIND_TIME_DELTA;
                        if(!getAnimHelper().isBackwardClickRunning()) {
                            if(!forwarding) {
                                controllerFrame.setVisibility(View.GONE);
                            }
                        }
                    }
                    rewinding = false;
                }
            });
        } else {
            rewinding = true;
            rewindAmount += REWIND_TIME_DELTA;
        }

        rewindTipView.setText(rewindAmount / 1000 + " s");
    }

    /**
     * Prefers the brightness stored by showBrightness and falls back to the system setting;
     * returns -1 when neither exists, a value setScreenBrightness does not apply.
     */
    public int getScreenBrightness() {
        int brightness = PlatformInit.getInt("player_screen_brightness", -1);
        if(brightness < 0) {
            ContentResolver contentResolver = context.getContentResolver();
            brightness = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS, -1);
        }
        Logger.info(TAG, "brightness="+brightness);
        return brightness;
    }

    public abstract void prepareSeek();

    /**
     * Lazily creates one helper so the seek and title animations share an instance.
     */
    public final FastWardAnimHelper getAnimHelper() {
        if(animHelper == null) {
            animHelper = new FastWardAnimHelper();
        }
        return animHelper;
    }

    public void dismissController() {
        if(controllerFrame == null) {
            return;
        }
        controllerFrame.setVisibility(View.GONE);
        cancelAnimator();
    }

    public void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        context.registerReceiver(batteryReceiver, BATTERY_FILTER);
    }

    @Override
    public void addPlugin(PlayerPlugin plugin) {
        if(plugin instanceof ControllerView) {
            controllerListener = (ControllerView) plugin;
            touchView.setMIControllerTouchCallBack((TouchCallback)plugin);
        }
    }

    @Override
    public void setPlayerInfo(PlayerInfo control) {
        playerControl = control;
        touchView.setMOnControllerListener(control);
    }

    /**
     * Does nothing at the end of playback; otherwise clamps to the duration, so 55000 plus 10000
     * with duration 60000 seeks to 60000, then refreshes the time label and both progress bars.
     */
    public final void seekForwardBy(int timeDelta) {
        if(playerControl == null)
            return;
        int current = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        if(current == duration) {
            return;
        }

        int next = current + timeDelta;
        if(next > duration) {
            next = duration;
        }

        playerControl.seekTo(next);
        if(currentTimeView != null) {
            currentTimeView.setText(formatTime(next));
        }

        updateProgress(next);
        updateBottomProgress(next);
    }

    /**
     * Quarter steps: below 25 uses icon 0, 25 to 49 icon 1, 50 to 74 icon 2, and 75 or more icon
     * 3.
     */
    public final void setBatteryIcon(int batteryLevel) {
        if(batteryView == null || context == null) {
            return;
        }

        int resId;
        if (batteryLevel < 25) {
            resId = R.drawable.player_battery_0;
        } else if (batteryLevel < 50) {
            resId = R.drawable.player_battery_1;
        } else if (batteryLevel < 75) {
            resId = R.drawable.player_battery_2;
        } else {
            resId = R.drawable.player_battery_3;
        }

        Drawable d = context.getResources().getDrawable(resId);
        // Compound drawables are drawn with the bounds they already have, so they are set to the
        // intrinsic size first; the icon goes in the top slot.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        setCompoundDrawablesCompat(batteryView, null, d, null, null);
    }

    /**
     * Same scaling as updateProgress, applied to the bottom bar without touching the time labels.
     */
    public int updateBottomProgress(int currentTime) {
        if(playerControl == null || bottomProgressBar == null) {
            return 0;
        }

        int duration = playerControl.getDuration();
        if(duration <= 0) {
            return 0;
        }

        //show progress
        long pos = 1000L * (long) currentTime / duration;
        bottomProgressBar.setProgress((int)pos);
        if(playerControl.isPrepared()) {
            int percent = playerControl.getBufferPercentage();
            if(percent == 99) {
                percent = 100;
            }
            bottomProgressBar.setSecondaryProgress(percent * 10);
        }

        return currentTime;
    }

    /**
     * From API 17 the first argument is the start side, which follows layout direction; before
     * that it is always the left side.
     */
    public static void setCompoundDrawablesCompat(TextView tv, Drawable start, Drawable top, Drawable right, Drawable bottom) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tv.setCompoundDrawablesRelative(start, top, right, bottom);
        } else {
            tv.setCompoundDrawables(start, top, right, bottom);
        }
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Does nothing at position 0; otherwise clamps at 0, so 4000 minus 10000 seeks to 0, then
     * refreshes the time label and both bars.
     */
    public final void seekBackwardBy(int timeDelta) {
        if(playerControl == null)
            return;

        int current = playerControl.getCurrentPosition();
        if(current == 0) {
            return;
        }

        int next = current - timeDelta;
        if(next < 0) {
            next = 0;
        }
        playerControl.seekTo(next);
        if(currentTimeView != null) {
            currentTimeView.setText(formatTime(next));
        }
        updateProgress(next);
        updateBottomProgress(next);
    }
}
