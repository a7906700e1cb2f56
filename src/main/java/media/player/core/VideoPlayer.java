/*
 * Central playback object. makePlayer builds a PlayerManager as the inner player and a
 * PlayerViewManager with its panel and ControllerView, then pushes the config's title, id and
 * visibility flags into them. Commands such as play, pause, start and orientation switches go to
 * the inner player or the hosting Activity. Controller clicks arrive through
 * onControllerViewClick: most buttons send a play_action analytics event before the click reaches
 * the config's click listener and the inner player. Errors, first frame, reset, phone state and
 * video switches are reported through PlayerReporter and relayed to params.wrapperCallback when
 * set. makePlayer must run first, since many methods read params without a null check.
 */
package media.player.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.player.ui.R$id;
import com.player.ui.R$string;

import common.ui.util.ToastUtils;
import app.player.util.Logger;
import player.controller.ControllerPanel;
import player.controller.ControllerView;
import app.player.params.PlayerLauncher;
import app.player.report.PlayerManager;
import api.EventBuilder;
import locator.Analytics;

public class VideoPlayer extends DefaultPlayerListener implements ScreenCapture.CaptureCallback {
    public static final String TAG = "QT_" + VideoPlayer.class.getSimpleName();
    /**
     * Config set by makePlayer; null before that, and many getters and event handlers read it
     * directly.
     */
    public PlayerConfigImpl params;

    public Context context;
    public PlayerViewManager viewManager;
    public PlayerManager innerPlayer;
    /**
     * ControllerView fetched from the view manager in makePlayer; titles, screen-lock checks and
     * capture thumbnails go through it.
     */
    public ControllerView listener;
    public ControllerPanel viewBinding;
    /**
     * Path given by the last onCaptureSaved callback, shown in the capture success toast.
     */
    public String cutPath;

    public VideoPlayer(Context context) {
        this.context = context;
    }

    @Override
    public boolean isApolloAvailable() {
        return PlayerLauncher.isApolloAvailable();
    }

    public boolean isImeShown() {
        Logger.debug(TAG, "isImeShow");
        // False when no inner player exists yet.
        return innerPlayer != null && innerPlayer.isImeShow();
    }

    public boolean isPlayingAllowed() {
        return params.wrapperCallback != null && params.wrapperCallback.isPlayingAllowed();
    }

    public boolean isFullScreen() {
        // Full screen here is the config's immersiveSupport flag, the same flag that gates
        // applyFullScreenUi.
        return params.immersiveSupport;
    }

    public boolean isScreenLocked() {
        Logger.debug(TAG, "isScreenLock");
        return listener != null && listener.isScreenLocked();
    }

    @Override
    public void onPrepared(int extra) {
        Logger.debug(TAG, "onPrepared");
        // state 3 means playing
        if (listener != null && listener.isSeekable() && getCurrState() == 3) {
            // Pauses only when the controller reports seekable, which in BasePlayerController
            // means its panel controls are showing.
            playerPause();
        }
    }

    public boolean onBackPressed() {
        Logger.debug(TAG, "onBackPressed");
        // Parsed as (view manager consumed it) or (screen locked); the lock is checked only when
        // the view manager did not take the press.
        if (viewManager != null && viewManager.onBackPressed() || isScreenLocked()) {
            return true;
        }
        // The press was not consumed: an exit event is sent, and false lets the caller carry on
        // with its own back handling.
        EventBuilder event = Analytics.event("play_action");
        event.put("act", "exit");
        event.send();
        return false;
    }

    public void onControllerViewClick(View view) {
        Logger.info(TAG, "onControllerViewClick");
        // Controller clicks share the same handling as direct view clicks.
        onViewClick(view);
    }

    public void onBottomViewTouch() {
        Logger.debug(TAG, "onBottomViewTouch");
        if (innerPlayer != null) {
            innerPlayer.onBottomViewTouch();
        }
    }

    public void play() {
        Logger.info(TAG, "play");
        if (innerPlayer != null) {
            innerPlayer.play();
        }
        // The start report is sent even when there is no inner player.
        PlayerReporter.reportStart(params, innerPlayer);
    }

    public void playerPause() {
        Logger.info(TAG, "playerPause");

        if (innerPlayer != null) {
            innerPlayer.pausePlayer();
        }
    }

    public void playerStart() {
        Logger.info(TAG, "playerStart");
        if (innerPlayer != null) {
            innerPlayer.startPlayer();
        }
        // Immersive flags are applied again every time playback starts.
        applyFullScreenUi();
    }

    public final void applyFullScreenUi() {
        // Does nothing without a context, before makePlayer, or when immersive support is off.
        if (context == null || params == null || !params.immersiveSupport) {
            return;
        }
        int uiFlags;
        // Below Jelly Bean only navigation hiding is set; later versions add status bar hiding and
        // layout flags so content is laid out behind the hidden bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // Sticky immersive is added in both cases; the cast below requires the context to be an
        // Activity.
        uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    public void makePlayer(@NonNull PlayerConfigImpl params) {
        Logger.info(TAG, "makePlayer params=" + params.toString());
        // params is stored first because buildConfig and every setter below read this.params.
        this.params = params;
        innerPlayer = new PlayerManager(context);
        innerPlayer.makePlayer(ScreenCapture.buildConfig(this.params, this));
        viewManager = new PlayerViewManager(context);
        // The panel is built with this player and the outer callback; listener must be fetched
        // after it and before setSource and setVideoId, which go through it.
        viewBinding = viewManager.initView(this, this.params.wrapperCallback);
        listener = viewManager.getPlayerListener();
        listener.setTitle(this.params.videoId);

        // The panel is attached to the inner player before the area size and UI fields are
        // applied.
        innerPlayer.addControllerView(viewBinding);
        setVideoAreaSize(-1, -1);
        setSource(this.params.title);
        setVideoId(this.params.videoId);
        setMusicVisible(this.params.showMusic);
        setShareVisible(this.params.showShare);
        setVideoListVisible(this.params.showVideoList);
    }

    public void destroy(String endType) {
        Logger.info(TAG, "destroy endType=" + endType);
        // The end report is sent before onDestroy runs on the inner player.
        PlayerReporter.reportEnd(params, innerPlayer, endType);



        if (innerPlayer != null) {
            innerPlayer.onDestroy();
        }
    }

    @Override
    public void onPhoneStateChanged(int focusChange) {
        Logger.debug(TAG, "onPhoneStateChanged focusChange=" + focusChange);
        // Phone state changes are relayed only when an outer callback exists.
        if (params.wrapperCallback != null) {
            params.wrapperCallback.onPhoneStateChanged(focusChange);
        }
    }

    public void setVideoAreaSize(int width, int height) {
        Logger.debug(TAG, "setVideoAreaSize w=" + width + " h=" + height);
        if (innerPlayer != null) {
            innerPlayer.setVideoAreaSize(width, height);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void switchToPortrait() {
        // Orientation requests are ignored while the screen is locked; otherwise the Activity is
        // forced to portrait and the layout refreshed, as in the two landscape variants below.
        if (isScreenLocked()) {
            return;
        }
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (viewManager != null) {
            viewManager.refreshLayout();
        }
    }

    @Override
    public void switchToLandscape() {
        if (isScreenLocked()) {
            return;
        }
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (viewManager != null) {
            viewManager.refreshLayout();
        }
    }

    @Override
    public void switchToReverseLandscape() {
        if (isScreenLocked()) {
            return;
        }
        ((Activity) context).setRequestedOrientation(ActivityInfo
                .SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        if (viewManager != null) {
            viewManager.refreshLayout();
        }
    }

    @Override
    public void onReset() {

        // A reset is relayed outward as a completion.
        Logger.debug(TAG, "onCompletion");
        if (params.wrapperCallback != null) {
            params.wrapperCallback.onCompletion();
        }
    }


    public int getCurrState() {
        Logger.info(TAG, "getCurrState");
        // Returns -1 without an inner player; this class treats state 3 as playing.
        return innerPlayer == null ? -1 : innerPlayer.getCurrState();
    }

    public Bitmap getCurrentFrame() {
        Logger.debug(TAG, "getCurrentFrame");
        return innerPlayer == null ? null : innerPlayer.getCurrentFrame();
    }

    public int getCurrentPosition() {
        Logger.info(TAG, "getCurrentPosition");
        return innerPlayer == null ? 0 : innerPlayer.getCurrentPosition();
    }

    public int getPlayerType() {
        Logger.info(TAG, "getPlayerType");
        return innerPlayer == null ? -1 : innerPlayer.getPlayerType();
    }

    public FrameLayout getPlayerView() {
        Logger.info(TAG, "getPlayerView");
        return innerPlayer == null ? null : innerPlayer.getPlayerView();
    }

    public int getVideoWidth() {
        // Returns the config's task id; ViewPlayerController exposes it as getDuration.
        return params.taskId;
    }

    /**
     * The play scene, which the controller reads as getOrientation: 0, 4 and 5 offer previous and
     * next and the capture button, 2 hides the seek bar and 3 disables seeking.
     */
    public int getVideoHeight() {
        return params.playScene;
    }

    public boolean isGestureEnabled() {
        // BasePlayerController reports this flag as isPlaying.
        return params.gestureSupport;
    }

    public final void setSource(String title) {
        if (listener != null) {
            listener.setSource(title);
        }
    }

    public final void setVideoId(String videoId) {
        // The id is stored in params even when no listener exists to show it.
        params.videoId = videoId;
        if (listener != null) {
            listener.setTitle(videoId);
        }
    }

    public final void setVideoListVisible(boolean visible) {
        if (viewManager != null) {
            viewManager.setVideoListVisible(visible);
        }
    }

    public final void setShareVisible(boolean visible) {
        if (viewManager != null) {
            viewManager.setShareVisible(visible);
        }
    }

    public final void setMusicVisible(boolean visible) {
        if (viewManager != null) {
            viewManager.setMusicVisible(visible);
        }
    }


    /**
     * Each branch either acts or records analytics; the click then goes on to
     * params.onClickListener and the inner player, unless the cut or lock branch returns early for
     * a missing collaborator.
     */
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R$id.cut) {
            if (innerPlayer == null || listener == null || context == null) {
                return;
            }
            // captureScreen receives this player as its callback; the success toast shows whatever
            // path onCaptureSaved last stored in cutPath.
            Bitmap bitmap = ScreenCapture.captureScreen(getCurrentFrame(), context, this);
            if (bitmap == null || bitmap.isRecycled()) {
                ToastUtils.show(context, context.getString(R$string.player_screen_capture_fail));
            } else {
                listener.setThumbnail(bitmap);
                ToastUtils.show(context, "Saved to " + cutPath);
            }
        } else if (id == R$id.play_btn) {
            // The act reflects the state before the toggle: 3 (playing) logs pause, any other
            // state logs play.
            String act = getCurrState() == 3 ?
                    "pause" : "play";
            EventBuilder builder = Analytics.event("play_action");
            builder.put("act", act);
            builder.send();
            if (innerPlayer != null) {
                innerPlayer.playToggle();
            }
        } else if (id == R$id.lock) {
            if (listener == null) {
                return;
            }
            // State is 2 when locked and 1 when not, read before the click reaches the inner
            // player.
            String state = listener.isScreenLocked() ? "2" : "1";
            EventBuilder builder = Analytics.event("play_action");
            builder.put("act", "lock");
            builder.put("state", state);
            builder.send();

        } else if (id == R$id.player_gesture_guide_view) {
            // Tapping the gesture guide starts playback and reapplies immersive mode.
            playerStart();
        } else if (id == R$id.scale_button) {
            EventBuilder builder = Analytics.event("play_action");
            builder.put("act", "zoom");
            builder.send();
        } else if (id == R$id.previous_btn) {
            EventBuilder builder = Analytics.event("play_action");
            builder.put("act", "pre");
            builder.send();
        } else if (id == R$id.next_btn) {
            EventBuilder builder = Analytics.event("play_action");
            builder.put("act", "next");
            builder.send();
        } else if (id == R$id.back_btn) {
            EventBuilder builder = Analytics.event("play_action");
            builder.put("act", "exit");
            builder.send();
        } else if (id == R$id.orientation) {
            // Logs Configuration.orientation as a number, e.g. 1 for portrait and 2 for landscape.
            int orientation = context.getResources().getConfiguration().orientation;
            EventBuilder builder = Analytics.event("play_action");
            builder.put("act", "switch");
            builder.put("state", String.valueOf(orientation));
            builder.send();
        }
        // Runs for every id after the branch above, including ids matched by no branch.
        if (params.onClickListener != null) {
            params.onClickListener.onClick(view);
        }
        if (innerPlayer != null) {
            innerPlayer.onClick(view);
        }
    }

    public void onOrientationChanged(Configuration configuration) {
        Logger.debug(TAG, "onOrientationChanged");
        // The inner player sees the new configuration before the layout is refreshed.
        if (innerPlayer != null) {
            innerPlayer.onOrientationChanged(configuration);
        }
        if (viewManager != null) {
            viewManager.refreshLayout();
        }
    }

    public void switchVideo(int requestCode, VideoInfo videoInfo) {
        Logger.debug(TAG, "switchVideo");
        if (params.wrapperCallback != null) {
            params.wrapperCallback.switchVideo(requestCode, videoInfo);
        }
    }

    @Override
    public boolean handleMessage(int what, int extra, String msg) {
        Logger.info(TAG, "onError what=" + what + " extra=" + extra + " msg=" + msg);
        // Every error is reported, and true is returned whether or not an outer callback exists.
        PlayerReporter.reportError(params, innerPlayer);
        if (params.wrapperCallback != null) {
            params.wrapperCallback.onPlayerError(what, extra, msg);
        }
        return true;
    }


    @Override
    public void onRenderedFirstFrame() {
        Logger.debug(TAG, "onRenderedFirstFrame");
        // The first rendered frame is reported through reportComplete before the outer callback
        // hears of it.
        PlayerReporter.reportComplete(params, innerPlayer);
        if (params.wrapperCallback != null) {
            params.wrapperCallback.onRenderedFirstFrame();
        }
    }


    @Override
    public void onVideoSize(int width, int height) {

    }

    @Override
    public void onCaptureSaved(String cutPath) {
        Logger.debug(TAG, "onCutPath cutPath=" + cutPath);
        // Stored for the toast shown after a capture in onViewClick.
        this.cutPath = cutPath;
    }

    public void reportGesture(boolean controlsEnabled, boolean state, boolean isRelease) {
        // Later checks override earlier ones, so isRelease (GesBri) beats state (GesVol), which
        // beats controlsEnabled (GesPro). For example, state and isRelease both true send GesBri,
        // and all false send nothing.
        String gesType = "";
        gesType = controlsEnabled ? "GesPro" :gesType;
        gesType = state ? "GesVol" :gesType;
        gesType = isRelease ? "GesBri" :gesType;
        if(!TextUtils.isEmpty(gesType)) {
            EventBuilder builder = Analytics.event("play_action");
            builder.put("act", gesType);
            builder.send();
        }
    }
}
