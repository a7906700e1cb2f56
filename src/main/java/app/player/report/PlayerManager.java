/*
 * Wraps a MediaPlayerCore view and coordinates everything around it: audio focus, headset, screen
 * and Bluetooth broadcasts, orientation callbacks, the danmaku overlay, the full-screen helper and
 * play statistics. makePlayer must run before play(), since play() dereferences player and params
 * without null checks; makePlayer picks the core and surface types, creates the core, requests
 * focus and registers the receiver. Player events come back through the PlayerControl callback
 * methods, which forward to params.callBack, feed the stats collector and drive the danmaku
 * controller. An error before the first frame can rebuild the player on another core through
 * switchNativeCore, and onDestroy tears the pieces down again.
 */
package app.player.report;

import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ixnobex.library.player.MediaPlayerCore;

import app.player.PlayerControl;
import app.player.view.PlayerView;
import app.player.captions.ClosedCaptions;
import app.player.util.Logger;
import player.audio.AudioVisualizer;
import app.danmaku.input.DanmakuController;
import app.danmaku.input.DanmakuHost;
import audio.focus.AudioFocusHelper;
import orientation.OrientationManager;
import player.config.PlayerParams;
import fullscreen.FullScreenController;
import obmeto.PlayStats;
import obmeto.PlayStatsCollector;

public class PlayerManager
        implements
        PlayerControl, DanmakuHost,
        AudioFocusHelper.FocusListener {

    public static final String logTag = "QT_" + PlayerManager.class.getSimpleName();

    public MediaPlayerCore player = null;

    /**
     * Set true by onPause() and by switchNativeCore(); while true, makePlayer leaves fullContainer
     * alone and switchNativeCore refuses another switch. Only performDestroy() resets it to false.
     */
    public boolean firstFrameRendered;
    public PlayerParams params;
    public Context context;

    public static final IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    public static final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);

    static {
        // Static block so one shared filter delivers both screen-on and screen-off to the
        // receiver.
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }
    public static final IntentFilter bluetoothFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);


    public AudioFocusHelper audioFocus;

    /**
     * All three filters deliver to this one receiver, so onReceive tells the events apart by the
     * "state" extra and the action. Disconnect-like events pause; connect-like events resume only
     * under the guard below. It casts the manager's context to Activity, so the context must be an
     * Activity.
     */
    public final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        // Starts true because no screen broadcast arrives until the screen actually changes state;
        // it lives per PlayerManager instance.
        public boolean screenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // For ACTION_HEADSET_PLUG the "state" extra is 0 when unplugged and 1 when plugged;
            // screen and Bluetooth intents don't use this key and skip the block.
            if (intent != null && intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", -1);
                if (state == 0) {
                    if (player != null && player.isPlaying()) {
                        pausePlayer();
                    }
                } else if (state == 1) {
                    if (player != null && player.canSeek()) {
                        // Resumes only if the screen is on, the session is video rather than pure
                        // audio, and the Activity has window focus, so plugging a headset in the
                        // background does not start playback.
                        if (screenOn && params != null && !params.isPureAudioMode && PlayerManager.this.context != null && ((Activity) PlayerManager.this.context).hasWindowFocus()) {
                            startPlayer();
                        }
                    }
                }
            }

            // Screen-off pauses and records screenOn = false, which then blocks headset or
            // Bluetooth resumes until screen-on arrives.
            if (intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
                if (player != null && player.isPlaying()) {
                    pausePlayer();
                }
            } else if (intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

                screenOn = true;
            }

            if (intent != null && BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing EXTRA_STATE defaults to 0, which equals
                // BluetoothHeadset.STATE_DISCONNECTED, so such an intent is treated as a
                // disconnect and pauses a playing player.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
                if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    if (player != null && player.isPlaying()) {
                        pausePlayer();
                    }
                } else if (state == BluetoothHeadset.STATE_CONNECTED) {
                    if (player != null && player.canSeek()) {
                        if (screenOn && params != null && !params.isPureAudioMode && PlayerManager.this.context != null && ((Activity) PlayerManager.this.context).hasWindowFocus()) {
                            startPlayer();
                        }
                    }
                }
            }
        }
    };

    /**
     * 播放数据统计
     */
    public PlayStatsCollector statManager;

    public FullScreenController surfaceHelper;
    public DanmakuController danmakuManager;

    /**
     * Posted onto the player's message queue by setMode() when not in full screen, and removed by
     * stopDanmaku() so a stopped or destroyed session does not start danmaku later.
     */
    public Runnable danmakuStarter = new Runnable() {

        @Override
        public void run() {
            initDanmaku();

        }
    };

    /**
     * 方向监听
     */
    public OrientationManager orientationHelper;

    /**
     * Each orientation event is forwarded to the matching params.callBack method; it does nothing
     * while params or its callback is null. The listener receives events only while
     * orientationHelper is resumed.
     */
    public OrientationManager.OrientationCallback orientationListener = new OrientationManager.OrientationCallback() {
        @Override
        public void onPortrait() {
            Logger.debug(logTag, "onTopOrientation");
            if (params != null && params.callBack != null) {
                params.callBack.switchToPortrait();
            }
        }

        @Override
        public void onReversePortrait() {
            Logger.debug(logTag, "onBottomOrientation");
            if (params != null && params.callBack != null) {
                params.callBack.onReversePortrait();
            }
        }

        @Override
        public void onReverseLandscape() {
            Logger.debug(logTag, "onRightOrientation");
            if (params != null && params.callBack != null) {
                params.callBack.switchToReverseLandscape();
            }
        }

        @Override
        public void onLandscape() {
            Logger.debug(logTag, "onLeftOrientation");
            if (params != null && params.callBack != null) {
                params.callBack.switchToLandscape();
            }
        }
    };

    public AudioVisualizer audioEffect;
    /**
     * Passed unchanged to AudioVisualizer.start() in onSeek(); nothing in this class assigns it,
     * so it stays null unless a caller sets the public field.
     */
    public PlayerControl.DataCallback effectConfig;

    public PlayerManager(Context context) {
        this.context = context;
    }

    /**
     * Throws IllegalArgumentException unless the options are a PlayerParams. May be called again
     * on the same instance, as switchNativeCore does; the helpers created below are kept across
     * such calls.
     */
    public void makePlayer(@NonNull PlayOptions playerParams) {
        if (!(playerParams instanceof PlayerParams))
            throw new IllegalArgumentException("This params must instanceof PlayerManagerParamsImpl!");
        this.params = (PlayerParams) playerParams;

        Logger.debug(logTag, "makePlayer params=" + params.toString());

        int coreType = params.playerType;
        int surfaceType = params.surfaceType;

        // Any surface type outside 0..2 falls back to 0, for example 5 becomes 0.
        if (surfaceType != 0 &&
                surfaceType != 1 &&
                surfaceType != 2) {
            surfaceType = 0;
        }

        // Example: playerType 1000, PlayerUtils.isSupported() true and exoEnable set gives
        // coreType 1004; on SDK 24 with playerContainerChange the surface type becomes 1.
        // params.playerType itself is left unchanged.
        if (params.playerType == 1000 && PlayerUtils.isSupported() && params.exoEnable) {
            coreType = 1004;
            if (Build.VERSION.SDK_INT < 26) {

                if (params.playerContainerChange) {
                    surfaceType = 1;
                }
            }
        }

        // The MediaPlayerCore view is reused when it already exists; only
        // createPlayer/createNonSurfacePlayer builds a fresh core inside it.
        if (player == null) {
            player = new MediaPlayerCore(context);
        }

        // The callback is set before the core is created, so events raised during creation already
        // reach this class.
        player.setMediaPlayerCallback(this);

        if (params.isPureAudioMode) {
            player.createNonSurfacePlayer(coreType);
        } else {

            player.createPlayer(coreType, surfaceType);
        }


        // requestAudioFocus() first abandons any held focus, then registerListeners() registers
        // the receiver again, on every makePlayer call.
        requestAudioFocus();

        // 重新监听外界事件
        registerListeners();


        // The container is cleared only before the first frame; after a core switch
        // firstFrameRendered is true and the existing views stay.
        if (params != null && params.fullContainer != null && !firstFrameRendered) {
            params.fullContainer.removeAllViews();
        }


        // Created once and kept: statManager, surfaceHelper and orientationHelper survive core
        // switches. surfaceHelper is skipped in pure audio mode, so setMode() then always posts
        // danmakuStarter.
        if (statManager == null) {
            statManager = new PlayStatsCollector(this);
        }

        if (surfaceHelper == null && !params.isPureAudioMode) {
            surfaceHelper = new FullScreenController(context, this);
        }

        if (orientationHelper == null && params.orientationOpen) {
            orientationHelper = new OrientationManager(context);
            orientationHelper.setCallback(orientationListener);
        }

        // Orientation events are paused here and resumed in setMode() or replay(), so orientation
        // callbacks fire only once the media is prepared.
        if (orientationHelper != null) {
            orientationHelper.onPause();
        }
    }

    public void setVideoAreaSize(int w, int h) {
        Logger.debug(logTag, "setVideoAreaSize w=" + w + " h=" + h);
        if (player != null) {
            player.setVideoAreaSize(w, h);
        }
    }

    public int getCurrState() {
        Logger.debug(logTag, "getCurrState");
        if (player != null) {
            return player.getCurrState();
        }
        return -1;
    }

    public Bitmap getCurrentFrame() {
        Logger.debug(logTag, "getCurrentFrame");
        if (player != null) {
            return player.getCurrentFrame();
        }
        return null;
    }

    public void play() {
        Logger.debug(logTag, "play");
        player.setHttpHeaders(params.httpHeaders);
        // The subtitle source is added as "smi" in UTF-8 before the media URLs are set and
        // playback starts at params.position.
        player.addTimedTextSource(params.ccUrl, "smi", "UTF-8");
        player.setMediaUrl(params.urls);
        player.requestFocus();
        player.playAt(params.position);

        prepareStats();
    }

    /**
     * pause2() first, then toggleDanmaku() so the overlay follows the new player state, and
     * finally focus is abandoned; startPlayer() mirrors this with start() and a focus request.
     */
    public void pausePlayer() {
        Logger.debug(logTag, "playerPause");
        if (player != null) {
            player.pause2();
        }

        toggleDanmaku();

        // 释放焦点
        dismissAudioFocus();
    }

    public void startPlayer() {
        Logger.debug(logTag, "playerStart");
        if (player != null) {
            player.start();
        }

        toggleDanmaku();

        // 获取焦点
        requestAudioFocus();
    }

    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public ClosedCaptions getVideoFormat() {
        if (player != null) {
            return player.getVideoFormat();
        }
        return null;
    }

    public ClosedCaptions getAudioFormat() {
        if (player != null) {
            return player.getAudioFormat();
        }
        return null;
    }

    public boolean isPlaying() {

        Logger.debug(logTag, "isPlaying");

        return player != null && player.isPlaying();

    }

    public Context getContext() {
        return context;
    }

    /**
     * Restarts the core and marks a new prepare for stats only when a player exists; orientation,
     * danmaku and audio focus are updated in either case.
     */
    public void replay() {

        Logger.debug(logTag, "rePlay");

        if (player != null) {
            player.rePlay();

            prepareStats();
        }

        if (orientationHelper != null) {
            orientationHelper.onResume();
        }

        toggleDanmaku();

        requestAudioFocus();

    }

    public PlayerParams getParams() {
        return params;
    }

    /**
     * Dereferences player without a null check. getCurrState() 3 leads to pause, 5 to replay, and
     * any other value to start.
     */
    public void playToggle() {

        Logger.debug(logTag, "playToggle");

        if (player.getCurrState() == 3) {
            pausePlayer();
        } else if (player.getCurrState() == 5) {
            replay();
        } else {
            startPlayer();
        }
    }

    /**
     * MediaPlayerCore is itself a FrameLayout, so the player object doubles as the view to embed.
     */
    public FrameLayout getPlayerView() {

        Logger.debug(logTag, "getPlayerView");

        return player;
    }

    public MediaPlayerCore getPlayer() {

        Logger.debug(logTag, "getPlayer");

        return player;
    }

    public PlayStats getStatData() {

        Logger.debug(logTag, "getStatData");

        // Returns null until makePlayer has created the collector.
        return statManager == null ? null : statManager.snapshot();
    }

    public boolean isImeShow() {
        Logger.debug(logTag, "isImeShow");

        return danmakuManager != null && danmakuManager.isImeShowing();
    }

    public boolean isWebViewPlay() {

        Logger.debug(logTag, "isWebViewPlay");

        return player != null && player.isWebViewPlay();
    }

    public void onBottomViewTouch() {

        Logger.debug(logTag, "onBottomViewTouch");

        if (danmakuManager != null) {
            danmakuManager.hideInput();
        }
    }

    /**
     * All three filters register the same receiver object; onReceive dispatches by extra and
     * action.
     */
    public final void registerListeners() {

        Logger.debug(logTag, "registerListen");

        context.registerReceiver(playbackReceiver, headsetFilter);
        context.registerReceiver(playbackReceiver, screenFilter);
        context.registerReceiver(playbackReceiver, bluetoothFilter);
    }


    public final void unregisterReceiver() {

        Logger.debug(logTag, "unregisterReceiver");

        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; swallowing it lets performDestroy() run repeatedly or before any
        // registration.
        try {
            context.unregisterReceiver(playbackReceiver);
        } catch (Exception ignored) {
            // ignore don't care
        }
    }

    /**
     * Because dismissAudioFocus() nulls audioFocus, a new helper is built on each request. During
     * WebView playback no helper is created, so audioFocus stays null and no focus is requested.
     */
    public final void requestAudioFocus() {

        Logger.debug(logTag, "requestAudioFocus");

        dismissAudioFocus();
        if (audioFocus == null && !isWebViewPlay()) {
            audioFocus = new AudioFocusHelper(this);
        }
        if (audioFocus != null) {
            audioFocus.requestFocus(context);
        }
    }

    public final void dismissAudioFocus() {
        Logger.debug(logTag, "dismissAudioFocus");
        if (audioFocus != null) {
            audioFocus.abandonFocus();
        }
        audioFocus = null;
    }

    public final void prepareStats() {

        Logger.debug(logTag, "statPrepare");

        if (statManager != null) {

            statManager.onPrepareStart();

        }
    }

    /**
     * 出错时尝试切换播放内核后重新播放
     *
     * @return 是否切换成功
     */
    public final boolean switchNativeCore(int what, int extra, String msg) {

        Logger.debug(logTag, "switchNativeCore");

        // Switching is attempted only before the first frame, with a player and params present and
        // not during WebView playback. Example: core 1004, isFullScreen() true and one URL
        // switches to 1003; core 1004 with two URLs fails the inner check and returns false; core
        // 1003 with support and exoEnable switches to 1004.
        if (player != null && params != null && !isWebViewPlay() && !firstFrameRendered) {
            int playerType = player.getPlayerType();
            int newType = 1003;
            if (1004 != playerType || !isFullScreen() || params.urls.length >= 2) {
                if (1003 != playerType || !PlayerUtils.isSupported() || !params.exoEnable) {
                    return false;
                }
                newType = 1004;
            }

            if (statManager != null) {
                statManager.reportCoreSwitch(context, what, extra, msg, playerType, newType, params);
            }

            // firstFrameRendered is set before rebuilding so a second error on the new core cannot
            // switch back, and so makePlayer keeps the container views. params.playerType carries
            // newType into makePlayer; 1003 or 1004 is not 1000, so it is used as the core type
            // directly.
            clearStatData();
            firstFrameRendered = true;
            params.playerType = newType;
            player.closePlayer();
            makePlayer(params);
            play();
            return true;
        }

        return false;
    }

    /**
     * Called with error codes. A successful core switch consumes the error, so neither stats nor
     * params.callBack see it; otherwise stats record it and the callback decides the return value.
     * params must be non-null here.
     */
    @Override
    public boolean handleMessage(int what, int extra, String msg) {

        Logger.debug(logTag, "onError what=" + what + " extra=" + extra + " msg=" + msg);

        if (switchNativeCore(what, extra, msg)) {

            return true;
        }

        if (statManager != null) {
            statManager.onError(what, extra, msg);
        }

        return params.callBack != null && params.callBack.handleMessage(what, extra, msg);
    }

    @Override
    public void onVideoSize(int width, int height) {

        Logger.info(logTag, "onVideoSizeChanged width=" + width + " height=" + height);

        if (params.callBack != null) {
            params.callBack.onVideoSize(width, height);
        }
    }

    /**
     * The full-screen helper is told about the surface change before the external callback runs.
     */
    @Override
    public void onRelease() {

        Logger.info(logTag, "surfaceChanged");

        if (surfaceHelper != null) {
            surfaceHelper.onSurfaceChanged();
        }

        if (params.callBack != null) {
            params.callBack.onRelease();
        }
    }

    /**
     * Forwards the state to the callback and stats, starts danmaku, and resumes orientation events
     * that makePlayer paused.
     */
    @Override
    public void setMode(int state) {

        Logger.debug(logTag, "onPrepared");

        if (params.callBack != null) {
            params.callBack.onPrepared(state);
        }

        if (statManager != null) {
            statManager.onPrepared(state);
        }

        // Danmaku is only started here when already full screen. Otherwise it starts later through
        // danmakuStarter, queued on the player.
        if (surfaceHelper != null && surfaceHelper.isFullScreen()) {
            initDanmaku();
        } else if (player != null) {
            player.post(danmakuStarter);
        }

        if (orientationHelper != null) {
            orientationHelper.onResume();
        }
    }

    @Override
    public void onPrepared() {

        Logger.debug(logTag, "onMediaInfoBufferingStart");

        if (player == null) return;
        if (statManager != null) {
            statManager.onBufferingStart();
        }

        if (params.callBack != null) {
            params.callBack.onStart();
        }

        // The danmaku controller is told only when getCurrState() returns 3; onComplete() applies
        // the same check for its own danmaku call.
        if (danmakuManager != null && player.getCurrState() == 3) {
            danmakuManager.onBufferingStart();
        }
    }

    @Override
    public void onComplete() {
        Logger.debug(logTag, "onMediaInfoBufferingEnd");

        if (player == null) return;

        if (statManager != null) {

            statManager.onBufferingEnd();

        }

        if (params.callBack != null) {

            params.callBack.onComplete();
        }


        if (danmakuManager != null && player.getCurrState() == 3) {
            danmakuManager.onBufferingEnd();
        }

    }

    /**
     * stopDanmaku() also cancels a danmakuStarter still waiting on the player's queue.
     */
    @Override
    public void onReset() {

        Logger.debug(logTag, "onCompletion");

        if (params.callBack != null) {
            params.callBack.onReset();
        }

        stopDanmaku();

    }

    /**
     * Only in pure audio mode: any previous visualizer is released and a new one is bound to the
     * given session. audioVisualizeMode 1 passes (true, false) to start(), every other value
     * passes (false, true).
     */
    @Override
    public void onSeek(int audioSessionID) {

        Logger.info(logTag, "onAudioSessionId=" + audioSessionID);

        if (params != null && params.isPureAudioMode) {
            if (audioEffect != null) {
                audioEffect.release();
            }
            audioEffect = new AudioVisualizer();
            if (params.audioVisualizeMode == 1) {
                audioEffect.start(audioSessionID, true, false, effectConfig);
            } else {
                audioEffect.start(audioSessionID, false, true, effectConfig);
            }
        }
    }

    @Override
    public void onPause() {

        Logger.debug(logTag, "onRenderedFirstFrame");

        // From here on, switchNativeCore returns false and makePlayer keeps fullContainer's views.
        firstFrameRendered = true;
        if (statManager != null) {
            statManager.onRenderedFirstFrame();
        }


        if (params.callBack != null) {
            params.callBack.onRenderedFirstFrame();
        }
    }

    @Override
    public void onStop() {

        Logger.debug(logTag, "onSeekComplete");

        if (params.callBack != null) {
            params.callBack.onStop();
        }
    }

    @Override
    public void onSeekTo(int position, int prevPosition) {

        Logger.debug(logTag, "onSeekTo position=" + position + " prevPosition=" + prevPosition);

        if (statManager != null) {

            statManager.onSeekTo(position, prevPosition);

        }
        if (danmakuManager != null) {

            danmakuManager.seek(position, isPlaying());
        }
    }


    @Override
    public void onProgress(int what, int extra) {

        Logger.debug(logTag, "onVM3U8Info what=" + what + " extra=" + extra);

        if (params.callBack != null) {

            params.callBack.onProgress(what, extra);

        }
    }


    @Override
    public void onBuffer(int percent) {

        if (params.callBack != null) {

            params.callBack.onBuffer(percent);

        }
    }


    @Override
    public void onHide() {

        Logger.debug(logTag, "onShowDanmakuTips");

        if (params.callBack != null) {

            params.callBack.onHide();
        }
    }


    @Override
    public void onRestore() {

        Logger.debug(logTag, "onPlayerPause");

        if (params.callBack != null) {

            params.callBack.onRestore();
        }

        // Focus is abandoned here without pausing the player.
        dismissAudioFocus();
    }


    @Override
    public void onDetach() {

        Logger.debug(logTag, "onPlayerPlay");

        if (params.callBack != null) {

            params.callBack.onDetach();

        }
    }

    /**
     * startPlayer() also toggles danmaku and requests audio focus.
     */
    @Override
    public void onShow() {
        Logger.debug(logTag, "onDanmakuContinue");
        startPlayer();
    }

    @Override
    public void onStateChange(boolean left, boolean right) {

        Logger.debug(logTag, "onDanmakuStart isOpen=" + left + " isShow=" + right);

        if (params != null && params.callBack != null) {
            params.callBack.onStateChange(left, right);
        }
    }


    /**
     * Idempotent: if setMode() starts danmaku directly and a posted danmakuStarter runs later, the
     * second call finds danmakuManager set and does nothing.
     */
    public final void initDanmaku() {
        Logger.debug(logTag, "onDanmakuContinue");
        if (danmakuManager == null && player != null) {

            danmakuManager = new DanmakuController();
            danmakuManager.start(params, this, player, context);

        }
    }

    /**
     * Nulling the controller lets the next initDanmaku() build a fresh one.
     */
    public final void stopDanmaku() {
        Logger.debug(logTag, "danmakuStop");
        if (danmakuManager != null) {

            danmakuManager.stopDanmaku();
            danmakuManager = null;
        }

        if (player != null) {
            player.removeCallbacks(danmakuStarter);
        }
    }

    public final void toggleDanmaku() {
        Logger.debug(logTag, "danmakuToggle");
        if (danmakuManager != null) {
            danmakuManager.onStateChanged();
        }
    }

    /**
     * Danmaku is stopped before performDestroy() because stopDanmaku() needs the player to remove
     * the pending starter. statManager is reset but kept for a later makePlayer.
     */
    public void onDestroy() {
        Logger.debug(logTag, "onDestroy");

        stopDanmaku();

        if (surfaceHelper != null) {
            surfaceHelper.exitFullScreen();
            surfaceHelper = null;
        }

        performDestroy();

        clearStatData();

        if (orientationHelper != null) {
            orientationHelper.onPause();
        }

        if (audioEffect != null) {
            audioEffect.release();
            audioEffect = null;
        }
    }

    public final void clearStatData() {

        Logger.debug(logTag, "clearStatData");

        if (statManager != null) {
            statManager.reset();
        }
    }

    public void onOrientationChanged(Configuration newConfig) {

        Logger.debug(logTag, "onOrientationChanged");

        onDanmakuOrientationChanged(newConfig);
    }

    public final void onDanmakuOrientationChanged(Configuration newConfig) {

        Logger.debug(logTag, "onDanmakuOrientationChanged");

        if (danmakuManager != null) {
            danmakuManager.onConfigurationChanged(newConfig);
        }
    }


    /**
     * True only when a callback exists and its isApolloAvailable() returns true; switchNativeCore
     * uses this to allow leaving core 1004.
     */
    @Override
    public boolean isFullScreen() {

        Logger.debug(logTag, "isApolloInstall");

        return params.callBack != null
                && params.callBack.isApolloAvailable();

    }

    @Override
    public boolean isReady() {

        Logger.debug(logTag, "isVid");

        return params.callBack != null
                && params.callBack.isReady();
    }


    /**
     * Focus changes are acted on only when phoneStateInternalHandle is set, while the callback is
     * notified whenever it exists.
     */
    @Override
    public void onFocusChange(int focusChange) {

        Logger.debug(logTag, "onPhoneStateChanged focusChange=" + focusChange);

        if (params != null && params.phoneStateInternalHandle) {

            Logger.debug(logTag, "resolve focusChange...");

            // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK matches no case, so ducking leaves playback
            // running.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    pausePlayer();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                case AudioManager.AUDIOFOCUS_GAIN:
                    // A regained focus resumes only a video session that is not already playing
                    // and whose Activity has window focus.
                    if (!params.isPureAudioMode && !isPlaying() && context != null && ((Activity) context).hasWindowFocus()) {
                        startPlayer();
                    }
                    break;
            }
        }

        if (params != null && params.callBack != null) {
            params.callBack.onPhoneStateChanged(focusChange);
        }
    }

    public void addControllerView(PlayerView view) {

        Logger.debug(logTag, "addControllerView");

        if (player != null) {
            player.addControllerView(view);
        }
    }


    public void onClick(View v) {

        Logger.debug(logTag, "onClick");

        if (danmakuManager != null) {
            danmakuManager.onClick(v);
        }
    }


    public int getPlayerType() {

        Logger.debug(logTag, "getPlayerType");

        if (player != null) {
            return player.getPlayerType();
        }
        return -1;
    }


    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return -1;
    }


    public int getPrevState() {

        Logger.debug(logTag, "getPrevState");

        if (player != null) {
            return player.getPrevState();
        }
        return -1;
    }

    @Override
    public void onResult(boolean network, String url) {
        Logger.debug(logTag, "onTransferStart isNetwork=" + network + " scheme=" + url);

        if (statManager != null) {
            statManager.onTransferStart(network, url);
        }

        if (params.callBack != null) {
            params.callBack.onResult(network, url);
        }
    }

    /**
     * The player is destroyed and nulled so the next makePlayer creates a new MediaPlayerCore;
     * resetting firstFrameRendered re-enables core switching and container clearing.
     */
    public final void performDestroy() {
        Logger.debug(logTag, "performDestroy");
        if (player != null) {
            player.destroy();
            player = null;
        }
        firstFrameRendered = false;

        dismissAudioFocus();

        unregisterReceiver();
    }

}
