/*
 * Drives the on-screen controls of a video player: it inflates the controller layout, wires every
 * button to one click handler, and slides the title bar, control bar, side buttons and lock button
 * in and out with animations. Timed work runs through a single ControllerHandler. That handler
 * auto-hides the bars after a delay, repeats the progress refresh, ticks the clock, and shows or
 * hides the loading view, and most public methods only post or cancel its messages. Visibility
 * decisions share a few flags: controllerShowing, animating, seekingFlag, and the inherited
 * initialized flag, which acts as the screen lock. Four black mask views added to the window's
 * decor view cover the navigation bar edge for the current rotation. A SubtitlePresenter is
 * created once a caption track arrives. Setup happens in the constructor, and if inflation fails
 * rootView stays null, which is why most entry points return early on a null root.
 */
package player.controller.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnobex.feature.player.ui.controller.views.FastWardRippleView;
import com.ixnobex.feature.player.ui.controller.views.PlayerTouchView;
import com.flatfish.video.privacy.R;

import common.ui.util.ToastUtils;
import subtitle.SubtitleResult;
import app.player.util.Logger;
import app.player.util.NetworkUtils;
import app.player.util.PlatformInit;
import app.player.util.StringUtils;
import app.player.view.PlayerInfo;
import feature.PendingCallback;
import player.controller.TrackController;
import player.controller.navbar.ImmersiveModeHelper;
import player.controller.navbar.NavBarUtils;
import app.player.subtitle.PlayerInfoProvider;
import app.player.subtitle.SubtitlePresenter;

import java.lang.ref.WeakReference;

/**
 * Serves as the click listener for all controller buttons. It is also the PlayerInfoProvider
 * handed to the SubtitlePresenter, so subtitles read position and duration from here, and the
 * listener that receives VideoListDialog selections.
 */
public class MovieController extends GestureControllerBase implements View.OnClickListener, PlayerInfoProvider, VideoListDialog.OnVideoSelectedListener {
    public static final String TAG = MovieController.class.getSimpleName();


    public ImageView backButton;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageView playButton;
    public View titleLayout;
    public View controlLayout;
    public View loadingLayout;
    public View memeLayout;
    public ImageView memeImage;

    public View noNetworkView;

    public LinearLayout subtitleLayout;
    /**
     * True only while the user drags the seek bar. While set, getDisplayPosition stops pushing the
     * player position into the bar, and the message-2 refresh loop stops rescheduling, so the drag
     * is not overwritten.
     */
    public boolean seekingFlag;

    /**
     * Set by showController and showControllerTimeout and cleared by hideController.
     * hideController does nothing while it is false, and the message-2 refresh loop continues only
     * while it is true.
     */
    public boolean controllerShowing;
    /**
     * Set true when a tracked show or hide animation starts and false when it ends.
     * toggleMediaControls ignores taps while it is true, so animations cannot be stacked half-way.
     */
    public boolean animating = false;

    public View rootView;
    public TextView percentText;
    public ImageView cutButton;
    public View rightLayout;
    public ImageView shareButton;
    public ImageView videoListButton;
    public ImageView musicButton;

    public View bottomMask;
    public View topMask;
    public View rightMask;
    public View leftMask;
    /**
     * The mask state last requested through updateMaskAlpha. It is stored even when the masks are
     * absent or skipped, so updateOrientationMasks can reapply it after a rotation.
     */
    public boolean maskVisible;

    public boolean videoItemClicked = false; // 点击视频列表项的时候不触发底部弹出进度栏
    public VideoListDialog videoListDialog;
    public ImageView orientationButton;
    public ImageView lockButton;
    /**
     * The single handler for every timed UI message. It is created first in initFormatter, so it
     * exists even when inflation fails, but several methods still null-check it.
     */
    public ControllerHandler showLockTimed;

    /**
     * Decided in enterFullScreen. It controls whether the right-hand panel and cut button are
     * animated and hidden together with the other bars.
     */
    public boolean hasNavButtons = false;

    public ImageView ccButton;

    /**
     * Null until setCaptionTrack supplies a track. Every use in this class null-checks it.
     */
    public SubtitlePresenter subtitleManager;

    /**
     * Runs as the last step of teardown in unregisterBatteryReceiver, when it has been set.
     */
    public PendingCallback pendingCallback;

    /**
     * First-run overlay. isControlsShowing reports whether it is on screen, and clicking it
     * dismisses it.
     */
    public View gestureGuideView;
    public ImageView iconView;
    public View tipLayout;

    /**
     * Runs the whole view setup straight away. Later callers must cope with a null rootView,
     * because inflation failures are caught inside initFormatter.
     */
    public MovieController(Context context) {
        super(context);
        videoItemClicked = false;
        this.initFormatter();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initFormatter() {
        super.initFormatter();
        Logger.d(TAG, "onCreate");

        // Created before inflation so that message-posting methods have a handler even when the
        // layout never loads.
        this.showLockTimed = new ControllerHandler(this);

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            this.rootView = inflater.inflate(R.layout.player_movie_controller_view, null);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        if (this.rootView == null) {
            return;
        }

        // The padding is applied in a post to the decor view, because window insets are only
        // readable once the view is attached.
        applyDisplayCutoutPadding();
        this.touchView = this.rootView.findViewById(R.id.bottom_view);
        // The touch view doubles as the overlay background. setControllerVisible swaps its
        // background resource as the bars appear and disappear.
        this.overlayBackground = this.touchView;

        ccButton = rootView.findViewById(R.id.cc);
        subtitleLayout = rootView.findViewById(R.id.subtitle_layout);

        this.initControllerView(this.rootView);
        this.playButton = this.rootView.findViewById(R.id.play_btn);

        this.playButton.requestFocus();
        this.playButton.setFocusable(true);

        this.noNetworkView = this.rootView.findViewById(R.id.no_network_view);
        this.playButton.setOnClickListener(this);
        this.noNetworkView.setOnClickListener(this);
        this.noNetworkView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the loading layout's space reserved, and messages 3 and
        // 4 toggle it the same way.
        this.loadingLayout.setVisibility(View.INVISIBLE);
        this.registerBatteryReceiver();

        // Immersive handling, masks and the system UI listener are only installed on API 19 and
        // above.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = ((Activity) this.context).getWindow();
            View rawView = window.getDecorView();

            // A visibility value of 0 means no system UI flags are set, so the bars are currently
            // showing. In that case the code switches into immersive mode once at startup.
            if (rawView.getSystemUiVisibility() == 0) {
                ImmersiveModeHelper.toggleImmersiveMode((Activity) this.context, View.GONE);
            }

            window.addFlags(134217728);
            // One mask is created for each screen edge. All four are created together, and
            // unregisterBatteryReceiver relies on that when it checks only bottomMask before
            // removing them all.
            this.bottomMask = this.createMaskView(80);
            this.topMask = this.createMaskView(48);
            this.rightMask = this.createMaskView(5);
            this.leftMask = this.createMaskView(3);

            // On every system UI change, the video layout is reapplied 100 ms later, after the
            // window has resized. When the navigation bar becomes visible (the hide-navigation bit
            // is clear), a locked screen shows only the lock button. Otherwise the full controls
            // are shown, unless an animation is running or they are already up.
            rawView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            Logger.d(TAG, "onSystemUiVisibilityChange visibility = " + visibility);
                            if (rootView != null) {
                                rootView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateVideoMode();
                                    }
                                }, 100L);
                            }

                            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                if (initialized) {
                                    if (Build.VERSION.SDK_INT <= 15 && lockButton.isShown()) {
                                        return;
                                    }

                                    showLockButton();
                                } else if (Build.VERSION.SDK_INT > 15 && Build.VERSION.SDK_INT < 19) {
                                    showController();
                                } else if (!animating && !initialized && !controllerShowing) {
                                    showControls();
                                }
                            }
                        }
                    });
        }

        gestureGuideView = rootView.findViewById(R.id.player_gesture_guide_view);
        // The guide appears only while the stored preference is empty. Writing "ok" right away
        // means it is shown on the first start only.
        if (TextUtils.isEmpty(PlatformInit.getString("sp_gesture_guide"))) {
            gestureGuideView.setVisibility(View.VISIBLE);
            gestureGuideView.setOnClickListener(this);
            PlatformInit.putString("sp_gesture_guide", "ok");
        } else {
            gestureGuideView.setVisibility(View.GONE);
        }

    }

    @Override
    public void unregisterBatteryReceiver() {
        super.unregisterBatteryReceiver();

        Logger.d(TAG, "onDestroy");

        if (this.bottomMask != null) {
            ViewGroup decorView = (ViewGroup) ((Activity) this.context).getWindow().getDecorView();
            decorView.removeView(this.bottomMask);
            decorView.removeView(this.leftMask);
            decorView.removeView(this.rightMask);
            decorView.removeView(this.topMask);
        }

        if (context != null && batteryReceiver != null) {
            // Unregistering throws if the receiver is no longer registered, so the exception is
            // caught and the rest of the teardown still runs.
            try {
                context.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (showLockTimed != null) {
            // Removing message 2 ends the self-repeating refresh loop, so it cannot touch views
            // after teardown.
            showLockTimed.removeMessages(2);
        }

        if (videoListDialog != null) {
            videoListDialog.dismiss();
            videoListDialog = null;
        }

        if (subtitleManager != null) {
            subtitleManager.clear();
        }

        if (pendingCallback != null) {
            pendingCallback.run();
        }

    }

    /**
     * A double-tap seek is about to show its overlay: the control bars are hidden so that only the
     * seek overlay is on screen.
     */
    @Override
    public void prepareSeek() {
        hideController();
    }

    /**
     * Message 8 makes the listener's requestHide run from the handler, after the current work,
     * rather than inside the caller.
     */
    public void sendHideMessage() {
        showLockTimed.sendEmptyMessage(8);
    }

    /**
     * Starts the enter animations for the title, orientation button, lock button and control bar.
     * Only the control bar animation updates the animating flag, because it stands for the whole
     * group. fillAfter keeps each view at its end position. Visibility is set after the animations
     * start, and the clock starts ticking at the same time.
     */
    public final void animateControllerIn() {
        Animation fromUp = AnimationUtils.loadAnimation(this.context, R.anim.in_from_top);
        fromUp.setFillAfter(true);
        this.titleLayout.startAnimation(fromUp);
        Animation in_from_left = AnimationUtils.loadAnimation(this.context, R.anim.in_from_left);
        in_from_left.setFillAfter(true);
        this.orientationButton.startAnimation(in_from_left);
        Animation fromLeft = AnimationUtils.loadAnimation(this.context, R.anim.in_from_left);
        fromLeft.setFillAfter(true);
        this.lockButton.startAnimation(fromLeft);
        Animation fromBottom = AnimationUtils.loadAnimation(this.context, R.anim.in_from_bottom);
        fromBottom.setFillAfter(true);
        fromBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }
        });
        this.controlLayout.startAnimation(fromBottom);
        this.startClockUpdate();
        this.titleLayout.setVisibility(View.VISIBLE);
        this.controlLayout.setVisibility(View.VISIBLE);
        this.orientationButton.setVisibility(View.VISIBLE);
        this.lockButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the position only when the bars were hidden, so reopened bars show a fresh time.
     * Message 2 makes the views visible and starts the refresh loop. The pending hide (message 1)
     * is replaced, so every call restarts the 3-second countdown.
     */
    public void showController() {
        Logger.d(TAG, "controllerViewShow");

        if (!this.controllerShowing) {
            this.getDisplayPosition();
        }

        this.updatePlayButton();
        this.controllerShowing = true;
        this.animateControllerIn();
        this.showLockTimed.sendEmptyMessage(2);
        Message msgHide = this.showLockTimed.obtainMessage(1);
        this.showLockTimed.removeMessages(1);
        this.showLockTimed.sendMessageDelayed(msgHide, 3000L);
    }

    /**
     * Walks the ContextWrapper chain until it finds an Activity. It returns null when no Activity
     * is wrapped, and applyDisplayCutoutPadding uses the result directly.
     */
    public final Activity findActivity() {
        Context c = this.context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /**
     * Returns VISIBLE when the control layout is missing, so toggleMediaControls takes its hide
     * branch in that case.
     */
    public int getControlVisibility() {
        return this.controlLayout != null ? this.controlLayout.getVisibility() : View.VISIBLE;
    }

    /**
     * Does nothing before the handler exists or when the bars are not showing. The refresh message
     * is removed before hiding so the loop cannot bring the bars straight back.
     * setControllerVisible touches many views, so a NullPointerException is caught, and the flag
     * is still cleared afterwards.
     */
    public void hideController() {
        Logger.d(TAG, "hide");
        if (this.showLockTimed == null) {
            return;
        }

        if (this.controllerShowing) {
            this.showLockTimed.removeMessages(2);

            try {
                this.setControllerVisible(View.GONE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            this.controllerShowing = false;
        }

    }

    /**
     * Also posts message 4, so hiding the percentage hides the loading layout with it.
     */
    public final void hidePercentText() {
        if (percentText == null) {
            return;
        }

        percentText.setVisibility(View.GONE);
        sendHideLoadingMessage();
    }

    public void sendHideLoadingMessage() {
        if (showLockTimed == null) {
            return;
        }
        showLockTimed.sendEmptyMessage(4);
    }

    /**
     * Cancels the pending lock-hide message first so the hide does not run a second time when that
     * timer fires.
     */
    public final void hideLock() {
        Logger.d(TAG, "hideLock");
        this.showLockTimed.removeMessages(5);
        this.hideController();
    }

    /**
     * The inherited initialized flag is the screen-lock state. toggleLock flips it and passes it
     * on to the touch view.
     */
    public boolean isScreenLocked() {
        return this.initialized;
    }

    /**
     * Acts only when a listener exists, reports itself seekable, and the navigation bar is not
     * hidden by the system setting.
     */
    public final void tryEnterFullscreen() {
        if (controllerListener != null && controllerListener.isSeekable()) {

            if (!NavBarUtils.isNavBarHiddenBySetting(context)) {
                NavBarUtils.hasNavigationBar((Activity) context);
            }

        }
    }

    /**
     * Locking restarts the 3-second fade timer, stops the refresh loop, hides the bars and shows
     * the locked icon. Because initialized is already true when hideController runs,
     * setControllerVisible takes its locked branch. Unlocking shows the full controls for 3
     * seconds and switches back to the unlocked icon.
     */
    public final void toggleLock() {
        Logger.d(TAG, "lock");
        this.initialized = !this.initialized;
        this.touchView.setScreenLock(this.initialized);

        if (this.initialized) {
            this.updateFadeOut();
            this.showLockTimed.removeMessages(2);
            this.hideController();
            this.lockButton.setImageResource(R.drawable.player_lock);
        } else {
            this.showControls();
            this.lockButton.setImageResource(R.drawable.player_unlock);
        }

    }

    /**
     * Slides the lock button in from the left on its own. It is used while the screen is locked,
     * when the navigation bar reappears.
     */
    public final void showLockButton() {
        Logger.d(TAG, "lockViewShow");

        Animation fromLeft = AnimationUtils.loadAnimation(context, R.anim.in_from_left);
        fromLeft.setFillAfter(true);
        lockButton.startAnimation(fromLeft);
        lockButton.setVisibility(View.VISIBLE);
    }

    public boolean isRootViewMissing() {
        if (this.rootView == null) {
        }
        return false;
    }

    /**
     * Posted to the root view so it runs after the layout pass that follows a rotation. It
     * reapplies the last requested mask state for the new rotation, and only when the listener
     * reports seekable.
     */
    public void updateOrientationMasks() {
        if (this.rootView == null) {
            return;
        }

        if (controllerListener != null && controllerListener.isSeekable()) {
            this.rootView.post(new Runnable() {
                @Override
                public void run() {
                    applyOrientationMasks(MovieController.this, isMaskVisible(MovieController.this));
                }
            });
        }

    }

    /**
     * Requests the opposite orientation: landscape switches to sensor portrait and portrait
     * switches to sensor landscape. Any other value leaves the request unchanged. The masks are
     * then refreshed for the new rotation.
     */
    public final void handleOrientationChange() {
        int newOrientation = this.context.getResources().getConfiguration().orientation;

        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.d(TAG, "onConfigurationChanged land");
            ((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.d(TAG, "onConfigurationChanged port");
            ((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        }

        this.updateOrientationMasks();
    }

    /**
     * Display cutouts exist from API 28 (VERSION_CODES.P), so older devices return immediately.
     * Padding the controller root by the safe insets keeps controls clear of the cutout, and no
     * cutout leaves the padding as it was. updateMaskAlpha later overwrites this padding with its
     * own values.
     */
    public void applyDisplayCutoutPadding() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        View rawView = findActivity().getWindow().getDecorView();

        rawView.post(() -> {
            DisplayCutout displayCutout = rawView.getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                rootView.setPadding(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(),
                        displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
            }
        });
    }

    /**
     * Pushes the current player position into the progress views and returns what updateProgress
     * reports. It returns 0, and changes nothing, when there is no player or while the user is
     * dragging.
     */
    public final int getDisplayPosition() {
        if (playerControl != null && !seekingFlag) {
            return this.updateProgress(playerControl.getCurrentPosition());
        }

        return 0;
    }

    /**
     * Standard show: the bars auto-hide after 3 seconds.
     */
    public void showControls() {
        Logger.d(TAG, "show");
        this.showControllerTimeout(3000);
    }

    /**
     * Runs only while the player reports stopped and the percent view exists. The text is the
     * loading string followed by the percentage, so 45 produces the loading label plus "45%".
     * Message 262 triggers it on the handler.
     */
    public final void updateLoadingText() {
        if (this.playerControl != null && this.percentText != null && playerControl.isStopped()) {
            int percentage = this.playerControl.getLoadingPercentage();
            this.percentText.setVisibility(View.VISIBLE);
            TextView textView = this.percentText;
            StringBuilder builder = (new StringBuilder()).append(this.context.getString(R.string.player_loading));
            String percentLabel;

            if (this.isAnchorView(this.percentText)) {
                StringBuilder prefixed = new StringBuilder();
                percentLabel = "%";
                prefixed.append(percentLabel);

                prefixed.append(percentage);
                percentLabel = prefixed.toString();
            } else {
                StringBuilder suffixed = new StringBuilder();
                suffixed.append(percentage);
                suffixed.append("%");
                percentLabel = suffixed.toString();
            }

            builder = builder.append(percentLabel);

            textView.setText(builder.toString());
        }

    }

    /**
     * Goes through message 3 so the loading layout changes on the handler's thread, in order with
     * the hide message 4.
     */
    public void showLoadingView() {
        if (this.showLockTimed == null) {
            return;
        }

        this.showLockTimed.sendEmptyMessage(3);
    }

    /**
     * Shows the controls, then queues message 5 to hide them 3 seconds later. Any earlier message
     * 5 is removed first, so only one countdown is pending.
     */
    public final void showLock() {
        Logger.d(TAG, "showLock");
        this.showControls();
        Message msgLock = this.showLockTimed.obtainMessage(5);
        this.showLockTimed.removeMessages(5);
        this.showLockTimed.sendMessageDelayed(msgLock, 3000L);
    }

    @Override
    public void destroy() {
        unregisterBatteryReceiver();
    }

    /**
     * Removing first keeps exactly one self-reposting message-7 chain. Without it, each call would
     * start another chain and the clock would update several times per second.
     */
    public void startClockUpdate() {
        this.showLockTimed.removeMessages(7);
        this.showLockTimed.sendEmptyMessage(7);
    }

    /**
     * Breaks the one-second clock chain by removing the queued message 7.
     */
    public void stopClockUpdate() {
        this.showLockTimed.removeMessages(7);
    }

    /**
     * Tap handler for the video area, and it does nothing while an animation is running. When
     * locked, it toggles just the lock button. When unlocked, it toggles the full bars based on
     * whether the control layout is visible.
     */
    public void toggleMediaControls() {
        Logger.d(TAG, "toggleMediaControlsVisiblity");

        if (this.animating) {
            return;
        }

        if (this.initialized) {
            if (this.lockButton.getVisibility() == View.GONE) {
                this.showLock();
            } else {
                this.hideLock();
            }
        } else if (this.getControlVisibility() == View.VISIBLE) {
            this.hideController();
        } else {
            this.showControls();
        }

    }

    @Override
    public long getDuration() {
        return this.playerControl != null ? this.playerControl.getDuration() : 0L;
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    /**
     * Switches playMode between 0 and 1, updates the scale icon, and shows a one-second tip.
     * Switching to 0 shows "100%", and switching to 1 shows the stretch label. The new mode is
     * then applied to the player when one is attached.
     */
    public final void toggleVideoMode() {
        Logger.d(TAG, "toggleVideoMode mVideoMode=" + playMode);

        if (playMode != 0) {
            this.playMode = 0;
            iconView.setImageResource(R.drawable.player_screen_adaptive);
            showTipText("100%");
        } else {
            this.playMode = 1;
            iconView.setImageResource(R.drawable.player_screen_origin);
            showTipText(this.context.getString(R.string.player_video_mode_stretch));
        }

        if (this.playerControl != null) {
            this.playerControl.setVideoLayout(playMode);
        }
    }

    public void hideNoNetworkView() {
        noNetworkView.setVisibility(View.GONE);
    }

    /**
     * Replaces any pending message 1 with a new one, restarting the 3-second auto-hide.
     */
    public final void updateFadeOut() {
        Logger.d(TAG, "updateFadeOut");
        Message msgHide = this.showLockTimed.obtainMessage(1);
        this.showLockTimed.removeMessages(1);
        this.showLockTimed.sendMessageDelayed(msgHide, 3000L);
    }

    /**
     * A player state of exactly 3 shows the pause icon. Every other state, or no player at all,
     * shows the play icon.
     */
    public void updatePlayButton() {
        if (this.playerControl != null && this.playerControl.getCurrState() == 3) {
            this.playButton.setImageResource(R.drawable.player_pause);
        } else {
            this.playButton.setImageResource(R.drawable.player_play);
        }

    }

    /**
     * Reapplies the current mode without toggling it, and any nonzero playMode is normalised to 1.
     * It runs 100 ms after system UI changes, so the video layout follows the resized window.
     */
    public final void updateVideoMode() {
        Logger.d(TAG, "updateVideoMode mVideoMode=" + playMode);

        if (playMode != 0) {
            this.playMode = 1;
            iconView.setImageResource(R.drawable.player_screen_origin);
        } else {
            iconView.setImageResource(R.drawable.player_screen_adaptive);
        }

        if (this.playerControl != null) {
            this.playerControl.setVideoLayout(playMode);
        }

    }

    /**
     * Most buttons do no local work and only hand the clicked view to the listener through
     * setAnchorView, which then decides the action. The scale, orientation, lock, video list, CC,
     * cut, meme and gesture-guide buttons also change this controller's own state.
     */
    @Override
    public void onClick(View view) {
        Logger.d(TAG, "onclick");
        int id = view.getId();
        if (id == R.id.back_btn) {
            if (this.controllerListener != null) {
                this.controllerListener.setAnchorView(view);
            }
        } else if (id == R.id.scale_button) {
            // The auto-hide timer restarts before the listener check, so tapping scale keeps the
            // bars up even without a listener.
            this.updateFadeOut();

            if (this.controllerListener != null) {
                this.controllerListener.setAnchorView(view);
                this.toggleVideoMode();
            }
        } else if (id == R.id.play_btn) {
            if (this.controllerListener != null) {
                this.controllerListener.setAnchorView(view);
            }
        } else if (id == R.id.no_network_view) {
            // The retry is forwarded only when the network is available. Otherwise the user sees a
            // network error toast and nothing else happens.
            if (NetworkUtils.isNetworkAvailable(this.context)) {
                if (this.controllerListener != null) {
                    this.controllerListener.setAnchorView(view);
                }
            } else {
                ToastUtils.show(this.context, this.context.getString(R.string.g_network_error));
            }
        } else if (id == R.id.orientation) {
            this.handleOrientationChange();

            if (this.controllerListener != null) {
                this.controllerListener.setAnchorView(view);
            }
        } else if (id == R.id.lock) {
            this.toggleLock();

            if (this.controllerListener != null) {
                this.controllerListener.setAnchorView(view);
            }
        } else if (id == R.id.music) {
            if (this.controllerListener != null) {
                this.controllerListener.setAnchorView(view);
            }
        } else if (id == R.id.share) {
            if (this.controllerListener != null) {
                this.controllerListener.setAnchorView(view);
            }
        } else if (id == R.id.video_list) {
            if (this.controllerListener == null) {
                return;
            }

            // A new dialog is built on every tap. Its dismiss listener clears the field, so
            // teardown never dismisses a dialog that has already closed.
            this.videoListDialog = new VideoListDialog(this.context, controllerListener);
            this.videoListDialog.setListener(this);
            this.videoListDialog.show(controllerListener.getOrientation(), controllerListener.getDuration(), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    videoListDialog = null;
                }
            });

            // The bars are hidden so the dialog is not drawn over them.
            this.hideController();
        } else if (id == R.id.cc) {
            if (subtitleManager != null) {
                subtitleManager.showSelectDialog();
            }
        } else if (id == R.id.cut) {
            if (this.controllerListener != null) {
                this.controllerListener.setAnchorView(view);
            }

            // After forwarding a cut request, the controls are shown again with the usual 3-second
            // timeout.
            this.showControls();
        } else if (id == R.id.meme_tis_layout) {
            if (this.controllerListener != null) {
                this.controllerListener.setAnchorView(view);
            }

            this.showControls();
        } else if (id != R.id.previous_btn && id != R.id.next_btn) {
            if (id == R.id.player_gesture_guide_view) {
                gestureGuideView.setVisibility(View.GONE);

                if (controllerListener != null) {
                    controllerListener.setAnchorView(view);
                }
            }

        } else if (this.controllerListener != null) {
            this.controllerListener.setAnchorView(view);
        }

    }

    @Override
    public void onPrepareState() {
        Logger.d(TAG, "prepareState");
        if (this.rootView == null) {
            return;
        }

        this.noNetworkView.setVisibility(View.GONE);
        if (this.playerState == 1001) {
            this.showLoadingView();
        }

        this.setControlsEnabled(false);
    }

    @Override
    public void onHideRequest() {
        Logger.d(TAG, "hideControllerView");
        this.hideController();
    }

    /**
     * Null-guarded because the button is missing when inflation failed.
     */
    public void setShareVisible(boolean show) {
        if (shareButton == null) {
            return;
        }
        shareButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setVideoListVisible(boolean show) {
        if (videoListButton == null) {
            return;
        }
        videoListButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The loading view is shown only for playerState 1001, matching onPrepareState, and the
     * no-network view is hidden.
     */
    @Override
    public void onStart() {
        Logger.d(TAG, "initState");
        if (this.rootView == null) {
            return;
        }

        if (this.playerState == 1001) {
            this.showLoadingView();
        }

        this.noNetworkView.setVisibility(View.GONE);
    }

    /**
     * 在 decorView 指定边缘添加导航栏大小的黑色遮罩（初始透明）
     */
    public final View createMaskView(int gravity) {
        // The fallback parameters (full width, navigation bar height) apply to any gravity outside
        // the four edges. Top and bottom masks use the bar height as their height, while left and
        // right masks use it as their width. Alpha starts at 0, so the mask stays invisible until
        // updateMaskAlpha fades it in.
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        View view = new View(decorView.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, NavBarUtils.getNavBarHeight(context));
        if (gravity == Gravity.BOTTOM || gravity == Gravity.TOP) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, NavBarUtils.getNavBarHeight(context));
        } else if (gravity == Gravity.RIGHT || gravity == Gravity.LEFT) {
            params = new FrameLayout.LayoutParams(NavBarUtils.getNavBarHeight(context), FrameLayout.LayoutParams.MATCH_PARENT);
        }
        params.gravity = gravity;
        decorView.addView(view, params);
        view.setBackgroundColor(Color.BLACK);
        view.setAlpha(0);

        return view;
    }

    /**
     * The requested state is recorded before the early returns, so a later reapply still knows it.
     * Nothing is drawn when the navigation bar is hidden by the system setting or absent.
     */
    public final void updateMaskAlpha(boolean alpha) {
        maskVisible = alpha;
        if (bottomMask == null) {
            return;
        }
        if (NavBarUtils.isNavBarHiddenBySetting(context) || !NavBarUtils.hasNavigationBar((Activity) context)) {
            return;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Only the mask on the navigation bar's edge for the current rotation is faded over 200
        // ms. The other three are zeroed at once, and the root view is padded on that edge by the
        // bar height so controls stay above the bar. For example, at ROTATION_90 with true, the
        // right mask fades in and the right padding equals the bar height, while the other sides
        // get 0 padding.
        int orientation = windowManager.getDefaultDisplay().getRotation();
        switch (orientation) {
            case Surface.ROTATION_0:
                bottomMask.animate().alpha(alpha ? 1f : 0f).setDuration(200).start();
                rightMask.setAlpha(0f);
                leftMask.setAlpha(0f);
                topMask.setAlpha(0f);
                rootView.setPadding(0, 0, 0, alpha ? NavBarUtils.getNavBarHeight(context) : 0);
                break;
            case Surface.ROTATION_90:
                rightMask.animate().alpha(alpha ? 1f : 0f).setDuration(200).start();
                bottomMask.setAlpha(0f);
                leftMask.setAlpha(0f);
                topMask.setAlpha(0f);
                rootView.setPadding(0, 0, alpha ? NavBarUtils.getNavBarHeight(context) : 0, 0);
                break;
            case Surface.ROTATION_180:
                topMask.animate().alpha(alpha ? 1f : 0f).setDuration(200).start();
                bottomMask.setAlpha(0f);
                leftMask.setAlpha(0f);
                rightMask.setAlpha(0f);
                rootView.setPadding(0, alpha ? NavBarUtils.getNavBarHeight(context) : 0, 0, 0);
                break;
            case Surface.ROTATION_270:
                leftMask.animate().alpha(alpha ? 1f : 0f).setDuration(200).start();
                rightMask.setAlpha(0f);
                bottomMask.setAlpha(0f);
                topMask.setAlpha(0f);
                rootView.setPadding(alpha ? NavBarUtils.getNavBarHeight(context) : 0, 0, 0, 0);
                break;
        }
    }

    /**
     * Central animator for showing and hiding the bars, and it does nothing without a listener.
     * When locked, there are three cases: hide the full bars if the title is showing, show only
     * the lock button, or hide only the lock button. The locked branch always returns without
     * reaching the unlocked logic below.
     */
    public void setControllerVisible(int visibility) {
        if (controllerListener == null) {
            return;
        }

        if (initialized) {
            if (visibility == View.GONE && titleLayout.isShown()) {
                touchView.setBackgroundResource(0);
                memeLayout.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.out_to_top);
                animation.setFillAfter(true);
                titleLayout.startAnimation(animation);
                animation = AnimationUtils.loadAnimation(context, R.anim.out_to_left);
                animation.setFillAfter(true);
                orientationButton.startAnimation(animation);
                if (hasNavButtons) {
                    memeLayout.setVisibility(View.GONE);
                }

                animation = AnimationUtils.loadAnimation(context, R.anim.out_to_right);
                animation.setFillAfter(true);
                rightLayout.startAnimation(animation);
                animation = AnimationUtils.loadAnimation(context, R.anim.out_to_left);
                animation.setFillAfter(true);
                lockButton.startAnimation(animation);
                animation = AnimationUtils.loadAnimation(context, R.anim.out_to_bottom);
                animation.setFillAfter(true);
                // The control bar's exit animation completes the hide. It clears the filled-after
                // animations, stops the clock, and sets the views to GONE, which keeps the views
                // and the animating flag consistent.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        titleLayout.clearAnimation();
                        controlLayout.clearAnimation();
                        orientationButton.clearAnimation();
                        stopClockUpdate();
                        titleLayout.setVisibility(View.GONE);
                        controlLayout.setVisibility(View.GONE);
                        orientationButton.setVisibility(View.GONE);

                        if (hasNavButtons) {
                            rightLayout.clearAnimation();
                            rightLayout.setVisibility(View.GONE);
                        }

                        lockButton.clearAnimation();
                        lockButton.setVisibility(View.GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }
                });
                controlLayout.startAnimation(animation);

                // Immersive mode follows the bars, so hiding them in the locked state hides the
                // system bars too.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ImmersiveModeHelper.toggleImmersiveMode((Activity) context, visibility);
                }
            } else if (visibility == View.VISIBLE && !lockButton.isShown()) {
                // Shows the lock button alone over the dimmed background, so the user can unlock
                // without bringing up the full bars.
                touchView.setBackgroundResource(R.color.player_controller_show_bg);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.in_from_left);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }
                });
                lockButton.startAnimation(animation);
                lockButton.setVisibility(visibility);
            } else if (visibility == View.GONE && lockButton.isShown()) {
                touchView.setBackgroundResource(0);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.out_to_left);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        lockButton.clearAnimation();
                        lockButton.setVisibility(View.GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }
                });
                lockButton.startAnimation(animation);
            }

            return;
        }

        // Computed as the inverse of the listener's muted state. When it is false the bars are not
        // shown, and the hide path leaves immersive mode unchanged.
        boolean fromLock = !this.controllerListener.isMuted();
        // Showing requires the title to be hidden, fromLock to be true, and isControllerShown() to
        // be false, which prevents replaying the enter animation on already-visible bars.
        if (visibility == View.VISIBLE && !this.titleLayout.isShown() && fromLock && !this.isControllerShown()) {
            touchView.setBackgroundResource(R.color.player_controller_show_bg);
            // These are hand-built 500 ms slides measured in the view's own size. The title comes
            // from one height above, the orientation and lock buttons from one width to the left,
            // the right panel from one width to the right, and the control bar from one height
            // below.
            TranslateAnimation in_from_top = new TranslateAnimation(0, 0F, 0, 0F,
                    Animation.RELATIVE_TO_SELF, -1F, Animation.RELATIVE_TO_SELF, 0F);
            in_from_top.setDuration(500);
            in_from_top.setFillAfter(true);
            this.titleLayout.startAnimation(in_from_top);

            TranslateAnimation mHiddenAction_left = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F);
            mHiddenAction_left.setDuration(500);
            mHiddenAction_left.setFillAfter(true);
            this.orientationButton.startAnimation(mHiddenAction_left);

            // The lock button only slides in when it is not already on screen, so it does not jump
            // back and repeat its entry.
            if (!this.lockButton.isShown()) {
                TranslateAnimation mLock = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F);
                mLock.setDuration(500);
                mLock.setFillAfter(true);
                this.lockButton.startAnimation(mLock);
            }

            if (this.hasNavButtons) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F);
                animation.setDuration(500);
                animation.setFillAfter(true);
                this.rightLayout.startAnimation(animation);

                if (this.hasNavButtons) {
                    this.cutButton.setVisibility(visibility);
                }
            }

            TranslateAnimation fromBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F);
            fromBottom.setDuration(500);
            fromBottom.setFillAfter(true);
            fromBottom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    titleLayout.clearAnimation();
                    controlLayout.clearAnimation();
                    orientationButton.clearAnimation();
                    lockButton.clearAnimation();
                    if (hasNavButtons) {
                        rightLayout.clearAnimation();
                    }

                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }
            });
            // Visibilities are set right after the animations start. fillAfter keeps the final
            // positions, and the end listener clears the animations and the animating flag.
            this.controlLayout.startAnimation(fromBottom);
            this.startClockUpdate();
            this.rightLayout.setVisibility(visibility);
            this.titleLayout.setVisibility(visibility);
            this.controlLayout.setVisibility(visibility);
            this.orientationButton.setVisibility(visibility);
            this.lockButton.setVisibility(visibility);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && fromLock) {
                ImmersiveModeHelper.toggleImmersiveMode((Activity) context, visibility);
            }
            // The navigation masks appear with the bars here, and the hide path removes them with
            // updateMaskAlpha(false).
            updateMaskAlpha(true);
        } else if (visibility == View.GONE && (this.titleLayout.isShown())) {
            touchView.setBackgroundResource(0);
            memeLayout.setVisibility(View.GONE);
            Animation outToTop = AnimationUtils.loadAnimation(context, R.anim.out_to_top);
            outToTop.setFillAfter(true);
            titleLayout.startAnimation(outToTop);
            Animation outToLeft = AnimationUtils.loadAnimation(context, R.anim.out_to_left);
            outToLeft.setFillAfter(true);
            orientationButton.startAnimation(outToLeft);
            // The lock button gets an exit animation only when it is visible. The end listener
            // sets it to GONE either way.
            if (lockButton.isShown()) {
                outToLeft = AnimationUtils.loadAnimation(context, R.anim.out_to_left);
                outToLeft.setFillAfter(true);
                lockButton.startAnimation(outToLeft);
            }
            if (rightLayout.isShown() && hasNavButtons) {
                Animation outToRight = AnimationUtils.loadAnimation(context, R.anim.out_to_right);
                outToRight.setFillAfter(true);
                rightLayout.startAnimation(outToRight);
                if (hasNavButtons) {
                    memeLayout.setVisibility(View.GONE);
                }
            }
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.out_to_bottom);
            animation.setFillAfter(true);
            // Completes the unlocked hide: it clears every filled-after animation, stops the
            // clock, and sets the title, control bar, orientation button, lock button and, when
            // nav buttons are active, the right panel to GONE.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    titleLayout.clearAnimation();
                    controlLayout.clearAnimation();
                    orientationButton.clearAnimation();
                    lockButton.clearAnimation();
                    stopClockUpdate();
                    titleLayout.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.GONE);
                    orientationButton.setVisibility(View.GONE);
                    lockButton.setVisibility(View.GONE);
                    if (hasNavButtons) {
                        rightLayout.clearAnimation();
                        rightLayout.setVisibility(View.GONE);
                    }
                    lockButton.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }
            });
            this.controlLayout.startAnimation(animation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && fromLock) {
                ImmersiveModeHelper.toggleImmersiveMode((Activity) context, visibility);
            }

            updateMaskAlpha(false);
        }

    }

    /**
     * Shows the bars and schedules message 1 to hide them after the timeout. With 3000, any
     * earlier hide is replaced by one due 3 seconds later. With 0, any pending hide is left in
     * place and no new one is queued. A player state of 4 cancels the pending hide, so the bars
     * stay up. Without a player, the bars are still shown but no timer is touched.
     */
    public void showControllerTimeout(int timeout) {
        Logger.d(TAG, "show(timeout)");
        if (this.rootView == null) {
            return;
        }

        if (!this.controllerShowing) {
            this.getDisplayPosition();
        }

        this.updatePlayButton();
        this.controllerShowing = true;
        this.showLockTimed.sendEmptyMessage(2);

        if (this.playerControl == null) {
            return;
        }

        if (playerControl.getCurrState() != 4) {
            Message msgHide = showLockTimed.obtainMessage(1);
            if (timeout != 0) {
                this.showLockTimed.removeMessages(1);
                this.showLockTimed.sendMessageDelayed(msgHide, timeout);
            }
        } else {
            this.showLockTimed.removeMessages(1);
        }

    }

    @Override
    public void lock() {
        this.setScreenBrightness(this.getScreenBrightness());
    }

    @Override
    public void unlock() {
        Logger.d(TAG, "reset");
        this.currentTimeView.setText("00:00");
        this.durationView.setText("00:00");
        this.seekBar.setProgress(0);
        this.seekProgressBar.setProgress(0);
        this.noNetworkView.setVisibility(View.GONE);
        this.hideController();

        if (this.subtitleManager != null) {
            this.subtitleManager.clear();
        }

        if (controllerListener != null) {
            if (controllerListener.isReady()) {
                ccButton.setVisibility(View.VISIBLE);
                ccButton.setOnClickListener(MovieController.this);
            } else {
                ccButton.setVisibility(View.GONE);
                ccButton.setOnClickListener(null);
            }
        }
    }

    @Override
    public void clearCache() {
        if (this.noNetworkView == null) {
            return;
        }

        this.hideController();
        this.sendHideLoadingMessage();
        this.noNetworkView.setVisibility(View.GONE);
    }

    @Override
    public long getPosition() {
        return this.playerControl != null ? this.playerControl.getCurrentPosition() : 0L;
    }

    @Override
    public void enterFullScreen() {
        super.enterFullScreen();

        if (this.rootView == null) {
            if (this.controllerListener != null) {
                this.controllerListener.setVideoSize(4099, 4353);
            }
            return;
        }

        if (controllerListener != null) {
            if (controllerListener.isReady()) {
                ccButton.setVisibility(View.VISIBLE);
                ccButton.setOnClickListener(MovieController.this);
            } else {
                ccButton.setVisibility(View.GONE);
                ccButton.setOnClickListener(null);
            }
        }

        if (this.controllerListener != null) {
            this.pendingState = this.controllerListener.getOrientation();
            if (pendingState == -1) {
                return;
            }

            if (pendingState != 0 && pendingState != 4 && pendingState != 5) {
                if (this.previousButton != null) {
                    this.previousButton.setVisibility(View.GONE);
                }

                if (this.nextButton != null) {
                    this.nextButton.setVisibility(View.GONE);
                }
            } else {
                if (this.previousButton != null) {
                    this.previousButton.setVisibility(View.VISIBLE);
                }

                if (this.nextButton != null) {
                    this.nextButton.setVisibility(View.VISIBLE);
                }
            }

            // Value 2 disables the seek bar and hides it along with both time labels. Value 3 only
            // disables the bar. setControlsEnabled skips the seek bar while pendingState is 3, so
            // that disable survives later enable calls.
            if (pendingState == 2) {
                this.seekBar.setEnabled(false);
                this.seekBar.setVisibility(View.INVISIBLE);
                this.durationView.setVisibility(View.INVISIBLE);
                this.currentTimeView.setVisibility(View.INVISIBLE);
            }

            if (pendingState == 3) {
                this.seekBar.setEnabled(false);
            }

            // When the listener's play state is 1001 and the SDK is below 10 or pendingState is 1,
            // 2 or 3, the meme and cut click listeners are removed and hasNavButtons becomes
            // false. Otherwise the cut button becomes clickable and hasNavButtons becomes true.
            if (this.controllerListener.getPlayState() == 1001 && (Build.VERSION.SDK_INT < 10 || pendingState == 1 || pendingState == 2 || pendingState == 3)) {
                memeLayout.setOnClickListener(null);
                cutButton.setOnClickListener(null);
                hasNavButtons = false;
                return;
            }

            cutButton.setOnClickListener(MovieController.this);
            hasNavButtons = true;
        }

    }

    @Override
    public void exitFullScreen() {
        Logger.d(TAG, "playErrorState");
        if (this.rootView == null) {
            return;
        }

        this.sendHideLoadingMessage();

        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            ToastUtils.show(this.context, this.context.getString(R.string.g_network_error));
        }

        this.setControlsEnabled(true);
        this.noNetworkView.setVisibility(View.GONE);
    }

    /**
     * Static entry point so the runnable posted in updateOrientationMasks can apply the masks.
     */
    public static void applyOrientationMasks(MovieController controller, boolean visible) {
        controller.updateMaskAlpha(visible);
    }

    /**
     * Needs both the root and the title layout, and otherwise changes nothing. The control and
     * loading layouts are used without their own null checks. The seek bar is left alone while
     * pendingState is 3.
     */
    public void setControlsEnabled(boolean enabled) {
        if (this.rootView == null
                || this.titleLayout == null) {
            return;
        }

        this.titleLayout.setEnabled(enabled);
        this.controlLayout.setEnabled(enabled);
        this.loadingLayout.setEnabled(enabled);
        if (this.playButton != null) {
            this.playButton.setEnabled(enabled);
        }

        if (this.previousButton != null) {
            this.previousButton.setEnabled(enabled);
        }

        if (this.nextButton != null) {
            this.nextButton.setEnabled(enabled);
        }

        if (this.seekBar != null && this.pendingState != 3) {
            this.seekBar.setEnabled(enabled);
        }

    }

    public void setMusicVisible(boolean show) {
        if (musicButton == null) {
            return;
        }

        musicButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean isControlsShowing() {
        return gestureGuideView != null && gestureGuideView.isShown();
    }

    @Override
    public void onResume() {
        Logger.d(TAG, "pauseState");
        if (this.rootView != null
                && this.playButton != null) {
            this.noNetworkView.setVisibility(View.GONE);
            this.playButton.setImageResource(R.drawable.player_play);

            if (this.subtitleManager != null) {
                this.subtitleManager.pauseThreads();
            }

            this.showLockTimed.removeMessages(1);

            if (!videoItemClicked && !isControlsShowing()) {
                showControls();
            } else {
                hideController();
            }
        }

    }

    @Override
    public void setPlayerInfo(PlayerInfo player) {
        super.setPlayerInfo(player);
        tryEnterFullscreen();
    }

    /**
     * Looks up and wires every view in the layout. Both seek bars use a maximum of 1000, so
     * progress is in thousandths of the duration. The volume and brightness bar uses a maximum of
     * 100. Every optional panel, and the lock, orientation, title and control views, starts GONE
     * until a show path makes it visible.
     */
    public final void initControllerView(View view) {
        Logger.d(TAG, "initControllerView");
        titleLayout = view.findViewById(R.id.title_part);
        controlLayout = view.findViewById(R.id.control_layout);
        loadingLayout = view.findViewById(R.id.loading_layout);
        iconView = view.findViewById(R.id.scale_button);
        iconView.requestFocus();
        iconView.setFocusable(true);
        backButton = view.findViewById(R.id.back_btn);
        iconView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        this.seekBar = view.findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            this.seekBar.setOnSeekBarChangeListener(seekBarListener);
            this.seekBar.setMax(1000);
        }
        durationView = view.findViewById(R.id.duration);
        currentTimeView = view.findViewById(R.id.has_played);
        titleView = view.findViewById(R.id.player_title);
        orientationButton = view.findViewById(R.id.orientation);
        lockButton = view.findViewById(R.id.lock);
        orientationButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        tipLayout = view.findViewById(R.id.controller_tis_layout);
        gestureOverlay = view.findViewById(R.id.clVolumeBrightness);
        gestureIcon = view.findViewById(R.id.ivVolumeBrightness);
        gestureProgress = view.findViewById(R.id.pbVolumeBrightness);
        gestureProgress.setMax(100);
        volumeText = view.findViewById(R.id.tvVolume);
        brightnessText = view.findViewById(R.id.tvBrightness);
        overlayTime = view.findViewById(R.id.controller_tis);
        overlayTime.setVisibility(View.GONE);
        seekProgressBar = view.findViewById(R.id.speed_bar);
        seekProgressBar.setMax(1000);
        seekProgressBar.setVisibility(View.GONE);
        rightLayout = view.findViewById(R.id.right_layout);
        rightLayout.setVisibility(View.GONE);
        view.findViewById(R.id.meme_layout);
        memeLayout = view.findViewById(R.id.meme_tis_layout);
        memeLayout.setVisibility(View.GONE);
        memeImage = view.findViewById(R.id.meme_img);
        cutButton = view.findViewById(R.id.cut);
        cutButton.setVisibility(View.GONE);
        batteryView = view.findViewById(R.id.battery_and_time);
        musicButton = view.findViewById(R.id.music);
        shareButton = view.findViewById(R.id.share);
        videoListButton = view.findViewById(R.id.video_list);
        musicButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        videoListButton.setVisibility(View.GONE);
        musicButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        videoListButton.setOnClickListener(this);
        previousButton = view.findViewById(R.id.previous_btn);
        previousButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        percentText = view.findViewById(R.id.percent);
        percentText.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
        orientationButton.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        controllerFrame = view.findViewById(R.id.player_fast_ward_layout);
        controllerFrame.setVisibility(View.GONE);
        normalPanel = view.findViewById(R.id.player_fast_ward_title_layout);
        seekPanel = view.findViewById(R.id.player_fast_ward_click_layout);
        seekFrame = view.findViewById(R.id.player_fast_backward_click_layout);
        seekTipFrame = view.findViewById(R.id.player_fast_forward_click_layout);
        forwardTipView = view.findViewById(R.id.player_fast_backward_tx);
        rewindTipView = view.findViewById(R.id.player_fast_forward_tx);
        rewindRipple = view.findViewById(R.id.player_fast_forward_ripple);
        forwardRipple = view.findViewById(R.id.player_fast_backward_ripple);
    }

    @Override
    public void onPlayingState() {
        Logger.d(TAG, "playingState");
        if (this.rootView == null) {
            return;
        }

        this.playButton.setImageResource(R.drawable.player_pause);
        this.setControlsEnabled(true);

        if (this.subtitleManager != null) {
            this.subtitleManager.resumeThreads();
        }

        Message msgHide = this.showLockTimed.obtainMessage(1);
        this.showLockTimed.sendMessageDelayed(msgHide, 100L);
    }

    @Override
    public void onPreparedState() {
        Logger.d(TAG, "preparedStatus");
        if (this.playerControl == null) {
            return;
        }

        if (this.playerControl.getPlayerType() == 1001) {
            this.sendHideLoadingMessage();
        }
    }

    @Override
    public SubtitleResult getTrackInfo() {
        if (this.playerControl != null) {
            return this.playerControl.getCaptionTrack();
        }
        return null;
    }

    /**
     * Shows a short text in the seek overlay and hides the seek progress bar so only the text
     * appears. Message 6 hides both one second later, and any earlier message 6 is replaced so the
     * latest tip gets the full second.
     */
    public final void showTipText(String text) {
        overlayTime.setText(text);
        overlayTime.setVisibility(View.VISIBLE);
        seekProgressBar.setVisibility(View.GONE);
        Message msgTip = showLockTimed.obtainMessage(6);
        showLockTimed.removeMessages(6);
        showLockTimed.sendMessageDelayed(msgTip, 1000L);
    }

    /**
     * Builds a new presenter for each track, bound to the subtitle layout and to this controller
     * as its info provider, then hands it the track.
     */
    public void getForwardAmount(SubtitleResult subtitle) {
        subtitleManager = new SubtitlePresenter(context, this, subtitleLayout, controllerListener);
        subtitleManager.setTrackInfo(subtitle);
    }

    public final boolean isAnchorView(View view) {
        if (controllerListener instanceof TrackController) {
            ((TrackController) controllerListener).isAnchorView(view);
        }
        return false;
    }

    @Override
    public void onLoadingEnd() {
        this.showLockTimed.sendEmptyMessage(263);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (this.playerControl != null && this.percentText != null && playerControl.isStopped()) {
            this.percentText.setVisibility(View.VISIBLE);
            TextView textView = this.percentText;
            StringBuilder builder = (new StringBuilder()).append(this.context.getString(R.string.player_loading));
            String percentLabel;

            if (this.isAnchorView(this.percentText)) {
                StringBuilder prefixed = new StringBuilder();
                prefixed.append("%");
                prefixed.append(percent);
                percentLabel = prefixed.toString();
            } else {
                StringBuilder suffixed = new StringBuilder();
                suffixed.append(percent);
                suffixed.append("%");
                percentLabel = suffixed.toString();
            }

            textView.setText(builder.append(percentLabel).toString());
            this.showLoadingView();
        }
    }

    public void setTitle(String title) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
    }

    @Override
    public void onVideoSelected(int listIndex, int position) {
        Logger.d(TAG, "onVideoItemClick");
        if (controllerListener != null) {
            videoItemClicked = true;
            if (controllerListener instanceof TrackController) {
                ((TrackController) controllerListener).selectTrack(listIndex, position);
            }
        }
    }

    @Override
    public void onSeekGesture(long position, long lastPosition) {
        if (subtitleManager != null) {
            subtitleManager.onSeek(position, lastPosition);
        }
    }

    /**
     * Ignores a missing or recycled bitmap. When the meme_mode preference is true (the default),
     * the bars show for 5 seconds with the captured image as a clickable preview, which routes
     * through the meme branch of onClick. Otherwise the standard 3-second controls are shown.
     */
    public void onCutSuccess(Bitmap bitmap) {
        Logger.d(TAG, "cutSucc");
        if (memeLayout == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        if (PlatformInit.getBoolean("meme_mode", true)) {
            showControllerTimeout(5000);
            memeLayout.setVisibility(View.VISIBLE);
            memeLayout.setOnClickListener(this);
            memeImage.setImageBitmap(bitmap);
        } else {
            showControls();
        }
    }

    @Override
    public void deliverSubtitle(String str, long timeUs, String lang) {
    }

    @Override
    public void reset() {
        this.showLockTimed.sendEmptyMessage(262);
    }

    @Override
    public void setCaptionTrack(SubtitleResult track) {
        getForwardAmount(track);
    }

    @Override
    public boolean isPrepared() {
        if (playerControl != null) {
            return playerControl.isBuffering();
        }
        return false;
    }

    /**
     * The static accessors below expose fields and methods to seekBarListener and
     * ControllerHandler through an explicit controller argument.
     */
    public static View getRootView(MovieController controller) {
        return controller.rootView;
    }

    public static ControllerHandler getShowLockTimed(MovieController controller) {
        return controller.showLockTimed;
    }

    public static int getDisplayPosition(MovieController controller) {
        return controller.getDisplayPosition();
    }

    public static View getControlLayout(MovieController controller) {
        return controller.controlLayout;
    }

    public static boolean hasNavButtons(MovieController controller) {
        return controller.hasNavButtons;
    }

    public static View getLoadingLayout(MovieController controller) {
        return controller.loadingLayout;
    }

    public static void updateLoadingText(MovieController controller) {
        controller.updateLoadingText();
    }

    public static void hidePercentText(MovieController controller) {
        controller.hidePercentText();
    }

    public static boolean isMaskVisible(MovieController controller) {
        return controller.maskVisible;
    }

    public static void updateVideoMode(MovieController controller) {
        controller.updateVideoMode();
    }

    public static ImageView getLockButton(MovieController controller) {
        return controller.lockButton;
    }

    public static void showLockButton(MovieController controller) {
        controller.showLockButton();
    }

    public static boolean isControllerShowing(MovieController controller) {
        return controller.controllerShowing;
    }

    public static String getTag() {
        return TAG;
    }

    public static View getTitleLayout(MovieController controller) {
        return controller.titleLayout;
    }

    public static View getRightLayout(MovieController controller) {
        return controller.rightLayout;
    }

    /**
     * Returns the value it stored so it can be used inline.
     */
    public static boolean setControllerShowing(MovieController controller, boolean z) {
        controller.controllerShowing = z;
        return z;
    }

    public static ImageView getOrientationButton(MovieController controller) {
        return controller.orientationButton;
    }

    public static boolean setSeekingFlag(MovieController controller, boolean z) {
        controller.seekingFlag = z;
        return z;
    }

    public static boolean isSeekingFlag(MovieController controller) {
        return controller.seekingFlag;
    }

    public static VideoListDialog setVideoListDialog(MovieController controller, VideoListDialog dialog) {
        controller.videoListDialog = dialog;
        return dialog;
    }

    /**
     * Turns a seek bar drag into one seek. Progress changes only record a target, and the seek
     * happens when the finger lifts.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        private int seekTarget = 0;
        private boolean seeking = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (playerControl == null) {
                return;
            }

            // Only user drags count. Programmatic progress updates from the refresh loop never set
            // a target.
            if (!fromUser) {
                return;
            }

            // Progress runs from 0 to 1000, so the target is that fraction of the duration. For
            // example, a duration of 120000 at progress 250 gives 30000. Multiplying as a long
            // before dividing avoids int overflow on long videos.
            seekTarget = (int) ((playerControl.getDuration() * (long) progress) / 1000L);
            seeking = true;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (controllerListener == null) {
                return;
            }

            // A one-hour timeout keeps the bars up for the whole drag. Only the progress panel
            // remains, the seeking flag blocks position updates, and stopping message 2 keeps the
            // refresh loop from fighting the drag.
            showControllerTimeout(60 * 60 * 1000);
            showControllerPanel();
            getTitleLayout(MovieController.this).setVisibility(View.GONE);
            getRightLayout(MovieController.this).setVisibility(View.GONE);
            getLockButton(MovieController.this).setVisibility(View.GONE);
            getOrientationButton(MovieController.this).setVisibility(View.GONE);
            setSeekingFlag(MovieController.this, true);
            getShowLockTimed(MovieController.this).removeMessages(2);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Logger.d(getTag(), "onStopTrackingTouch");
            if (playerControl == null) {
                return;
            }

            // The position before the seek is captured so subtitles can resync from it.
            long lastListenTime = playerControl.getCurrentPosition();

            // The player seeks only when the user moved the bar during this drag, and the time
            // label updates immediately rather than waiting for the next refresh.
            if (seeking) {
                seeking = false;
                playerControl.seekTo(seekTarget);
                if (currentTimeView != null) {
                    currentTimeView.setText(formatTime(seekTarget));
                }
            }

            // Restores the normal state: the seeking flag clears, the bars get a 3-second timeout,
            // the refresh loop restarts, the progress panel is dismissed, the hidden side views
            // return, and the progress views resync.
            onSeekGesture(seekTarget, lastListenTime);
            setSeekingFlag(MovieController.this, false);
            showControllerTimeout(3000);
            setControllerShowing(MovieController.this, true);
            getShowLockTimed(MovieController.this).sendEmptyMessage(2);
            dismissController();
            getTitleLayout(MovieController.this).setVisibility(View.VISIBLE);
            getRightLayout(MovieController.this).setVisibility(View.VISIBLE);
            getLockButton(MovieController.this).setVisibility(View.VISIBLE);
            getOrientationButton(MovieController.this).setVisibility(View.VISIBLE);
            getDisplayPosition(MovieController.this);
        }
    };

    // 消息：1/5 隐藏控制栏，2 刷新控制栏，3/4 显示/隐藏加载，6 隐藏提示，7 刷新时间，8 隐藏请求，262/263 更新/隐藏加载百分比
    public static class ControllerHandler extends Handler {
        public WeakReference<MovieController> controllerRef;

        public ControllerHandler(MovieController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message message) {
            MovieController controller = controllerRef.get();
            if (controller == null || getRootView(controller) == null) {
                return;
            }

            switch (message.what) {
                case 1:
                    controller.hideController();
                    break;
                case 2: {
                    // The refresh loop reposts itself to land on the next whole second of
                    // playback. For example, position 12345 gives 1000 - 345 = 655 ms. It repeats
                    // only while not seeking, while the bars are showing, and while the player is
                    // playing, so pausing or hiding ends the loop.
                    int position = getDisplayPosition(controller);
                    try {
                        // Each refresh also re-runs the show logic, which is caught if a view is
                        // missing, and re-enables the controls.
                        controller.setControllerVisible(View.VISIBLE);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    if (!isSeekingFlag(controller) && isControllerShowing(controller)) {
                        if (controller.playerControl != null && controller.playerControl.isPlaying()) {
                            sendMessageDelayed(obtainMessage(2), 1000 - position % 1000);
                        }
                    }
                    controller.setControlsEnabled(true);
                    break;
                }
                case 3:
                    getLoadingLayout(controller).setVisibility(View.VISIBLE);
                    break;
                case 4:
                    getLoadingLayout(controller).setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    controller.hideController();
                    break;
                case 6:
                    controller.overlayTime.setVisibility(View.GONE);
                    controller.seekProgressBar.setVisibility(View.GONE);
                    break;
                case 7:
                    // Updates the battery and time label and reposts itself every second until
                    // stopClockUpdate removes message 7.
                    controller.batteryView.setText(StringUtils.getTimeString());
                    sendMessageDelayed(obtainMessage(7), 1000L);
                    break;
                case 8:
                    if (controller.controllerListener != null) {
                        // Delivers the deferred hide request posted by sendHideMessage.
                        controller.controllerListener.requestHide();
                    }
                    break;
                case 262:
                    updateLoadingText(controller);
                    break;
                case 263:
                    hidePercentText(controller);
                    break;
                default:
                    break;
            }
        }
    }
}
