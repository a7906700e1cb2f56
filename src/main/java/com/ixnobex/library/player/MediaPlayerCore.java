/*
 * A FrameLayout that hosts one video player view at child index 0 and routes events among the
 * player, an optional controller view, a numeric-code state machine and a PlayerControl callback.
 * createPlayer or createNonSurfacePlayer must run first, because they create both the player and
 * the state machine. Before that, most calls do nothing or return defaults such as 0, -1, false or
 * null. Player callbacks update the controller and callback, while commands like start, pause2 and
 * rePlay only post codes to the state machine. A Handler applies delayed background changes and
 * delivers subtitles loaded by a background thread. destroy tears all of this down.
 */
package com.ixnobex.library.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flatfish.video.privacy.R;

import app.player.PlaybackController;
import app.player.PlayerControl;
import app.player.VideoPlayer;
import app.player.captions.ClosedCaptions;
import app.player.engine.PlayerEngine;
import player.impl.VideoPlayerBase;
import app.player.state.PlayerStateMachine;
import subtitle.LoadListener;
import subtitle.SubtitleLoader;
import subtitle.SubtitleResult;
import video.VideoSurface;
import app.player.util.Capability;
import app.player.util.Logger;
import app.player.util.PlatformInit;
import app.player.view.MediaPlayerAdapter;
import app.player.view.PlayerView;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MediaPlayerCore extends FrameLayout implements PlaybackController, LoadListener {
    public static final String TAG = "QT_" + MediaPlayerCore.class.getSimpleName();

    /**
     * Created in createPlayer only when the surface type is not -1. While null, getControllerView
     * returns null and every controller update is skipped.
     */
    public MediaPlayerAdapter controllerLayer;

    /**
     * Replaced by createPlayer and closed and set to null by closePlayer. Nearly every accessor
     * checks it for null and falls back to a default.
     */
    public VideoPlayer player = null;

    public CoreHandler handler;
    public Context context;
    public PlayerControl callback;
    /**
     * Set by setMediaUrl. playVideo hands the whole array to the player but logs only the first
     * entry.
     */
    public String[] mediaUrls;
    /**
     * A new instance is created on every createPlayer call, so earlier state is discarded.
     */
    public PlayerStateMachine stateMachine;
    /**
     * At most one loader is kept. addTimedTextSource interrupts the previous one before starting a
     * new one, and results come back through onLoaded.
     */
    public SubtitleLoader timedTextThread;
    /**
     * The latest subtitle result. It is cleared when a new source is added and handed to the
     * controller by handler message 16.
     */
    public SubtitleResult timedText;

    @Override
    public void setVolume(int volume) {
        if (callback != null) {
            callback.onSeek(volume);
        }
    }

    /**
     * Holds the view through a WeakReference so queued messages do not keep it reachable. Once the
     * view is collected, incoming messages are ignored.
     */
    public static class CoreHandler extends Handler {

        public WeakReference<MediaPlayerCore> coreRef;

        public CoreHandler(MediaPlayerCore playerCore) {
            coreRef = new WeakReference<>(playerCore);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerCore core = coreRef.get();
            if (core == null) {
                return;
            }

            // 8: black background, 9: clear background once playing, 16: hand subtitles to the controller
            switch (msg.what) {
                case 8: {
                    if (MediaPlayerCore.getPlayer(core) != null) {
                        MediaPlayerCore.getPlayer(core).setBackgroundColor(0xff000000);
                    }
                    break;
                }
                case 9: {
                    // Cancels a pending black-background message so it cannot repaint the player
                    // black after this one has cleared it.
                    removeMessages(8);
                    if (MediaPlayerCore.getPlayer(core) != null) {
                        MediaPlayerCore.getPlayer(core).setBackgroundColor(0);
                    }
                    break;
                }
                case 16: {
                    // Subtitles are handed over only while canSeek (player.isBuffering()) is true.
                    // Otherwise this message is dropped until 16 is sent again by onLoaded or
                    // setRepeatMode.
                    if (!core.canSeek()) {
                        break;
                    }

                    if (core.getControllerView() != null && core.timedText != null) {
                        core.getControllerView().setCaptionTrack(core.timedText);
                    }

                    break;
                }
            }
        }
    }

    public MediaPlayerCore(Context context) {
        super(context);
        init(context);
    }

    public MediaPlayerCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by both constructors. The no-argument Handler constructor binds the handler to the
     * looper of the thread that builds this view, so delayed messages run there.
     */
    public final void init(Context context) {
        this.context = context;
        PlatformInit.init(context);
        handler = new CoreHandler(this);
        setBackgroundColor(context.getResources().getColor(R.color.player_core_bg));
    }


    public SubtitleResult getCC() {
        Logger.debug(TAG, "getCC");
        return timedText;
    }

    public void setPreparedState() {
        Logger.debug(TAG, "setPreparedState");
        if (getControllerView() != null) {
            getControllerView().onPreparedState();
        }
        if (stateMachine != null) {
            // Code 4098 moves the state machine on after the controller has shown the prepared
            // state. It is skipped if no player has been created.
            stateMachine.handleMessage(4098);
        }
    }

    public void setPreparingState() {
        Logger.debug(TAG, "setPreparingState");
        if (getControllerView() != null) {
            getControllerView().onPrepareState();
        }
        // Starts loading the sources. With no URLs or no player, playVideo sends 8193 to the state
        // machine instead.
        playVideo();
    }

    public void setRePlayState() {
        Logger.debug(TAG, "setRePlayState");

        // Players other than type 2001 rewind to 0 and start explicitly. Type 2001, or a null
        // player, only gets replay(). Both branches then schedule the background clear and notify
        // the callback.
        if (player != null && player.getPlayerType() != 2001) {
            if (player != null) {
                player.replay();
                player.seekTo(0);
            }
            if (player != null) {
                player.start();
            }
            if (handler != null) {
                handler.removeMessages(9);
                // Removing before sending leaves exactly one pending clear, 100 ms later, even
                // when this runs repeatedly.
                handler.sendEmptyMessageDelayed(9, 100L);
            }
            if (callback != null) {
                callback.onDetach();
            }
        } else {
            if (player != null) {
                player.replay();
            }
            if (handler != null) {
                handler.removeMessages(9);
                handler.sendEmptyMessageDelayed(9, 100L);
            }
            if (callback != null) {
                callback.onDetach();
            }
        }

        if (getControllerView() != null) {
            getControllerView().unlock();
        }
    }

    @Override
    public void pause() {
        Logger.debug(TAG, "onWebViewPause");
        if (getControllerView() != null) {
            getControllerView().onResume();
        }
        if (callback != null) {
            callback.onRestore();
        }
    }

    @Override
    public void onWebViewPlaying() {
        Logger.debug(TAG, "onWebViewPlaying");
        if (getControllerView() != null) {
            getControllerView().onPlayingState();
        }
        if (callback != null) {
            callback.onDetach();
        }
        if (stateMachine != null && stateMachine.getCurrentState() != 3) {
            stateMachine.setState(3);
        }
    }

    public void start() {
        Logger.debug(TAG, "start");
        if (stateMachine != null) {
            // start, startPlay, pause2 and rePlay do not touch the player; they post codes 12290,
            // 12289, 12291 and 12294 to the state machine. Before createPlayer they do nothing.
            stateMachine.handleMessage(12290);
        }
    }

    public final void startPlay() {
        Logger.debug(TAG, "startPlay");
        if (stateMachine != null) {
            stateMachine.handleMessage(12289);
        }
    }

    @Override
    public void seek(int position) {
        if (getControllerView() != null) {
            getControllerView().onBufferingUpdate(position);
        }
        if (callback != null) {
            callback.onBuffer(position);
        }
    }

    public void seekTo(int msec) {
        Logger.debug(TAG, "seekTo msec=" + msec);
        // The callback gets the target and getCurrentPosition() before player.seekTo runs, so the
        // position it sees is the one before the seek. This happens only while canSeek is true.
        if (callback != null && canSeek()) {
            callback.onSeekTo(msec, getCurrentPosition());
        }
        if (player != null) {
            player.seekTo(msec);
        }
    }

    @Override
    public void onSeekComplete() {
        Logger.debug(TAG, "onSeekComplete");
        if (callback != null) {
            callback.onStop();
        }
    }

    public void pause2() {
        Logger.debug(TAG, "pause");
        if (stateMachine != null) {
            stateMachine.handleMessage(12291);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        Logger.debug(TAG, "onRenderedFirstFrame");
        if (getControllerView() != null) {
            getControllerView().clearCache();
        }
        if (callback != null) {
            callback.onPause();
        }
    }

    @Override
    public void stop() {
        Logger.debug(TAG, "onMediaInfoBufferingEnd");
        if (stateMachine != null) {
            stateMachine.setDebug(false);
        }
        if (getControllerView() != null) {
            getControllerView().onLoadingEnd();
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void prepare() {
        Logger.debug(TAG, "onMediaInfoBufferingStart");
        if (stateMachine != null) {
            stateMachine.setDebug(true);
        }
        if (getControllerView() != null) {
            getControllerView().reset();
        }
        if (callback != null) {
            callback.onPrepared();
        }
    }

    public void createNonSurfacePlayer(int playerType) {
        Logger.debug(TAG, "createByNonSurface playerType=" + playerType);
        createPlayer(playerType, -1);
    }

    public void setVideoAreaSize(int width, int height) {
        Logger.debug(TAG, "setVideoAreaSize w=" + width + " h=" + height);
        if (player == null) {
            return;
        }
        // Sizes this container and then the player view to the same width and height. Gravity 17
        // is Gravity.CENTER. Without a player neither is resized.
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = 17;
        params.width = width;
        params.height = height;
        player.setLayoutParams(params);
    }

    public void playAt(int msecond) {
        Logger.debug(TAG, "play msec=" + msecond);

        // The steps run in order: pause code 12291, release the player and clear the engine
        // buffer, set the seek target, reset the state machine with 4097 (the code createPlayer
        // sends), lock the controller, and finally post 12289 through startPlay.
        if (stateMachine != null) {
            stateMachine.handleMessage(12291);
        }
        if (player != null) {
            player.release();
            if (player instanceof PlayerEngine) {
                ((PlayerEngine) player).clearBuffer();
            }
            player.seekTo(msecond);
        }

        if (stateMachine != null) {
            stateMachine.handleMessage(4097);
        }

        if (getControllerView() != null) {
            getControllerView().lock();
        }

        startPlay();
    }

    public void closePlayer() {
        Logger.debug(TAG, "closePlayer");
        if (player != null) {
            player.close();
            player = null;
        }
        // createPlayer inserts player views at index 0, so only that child is checked. Child 0 is
        // removed only when it is a VideoSurface.
        if (getChildAt(0) instanceof VideoSurface) {
            removeViewAt(0);
        }
    }

    @Override
    public void onCompletion() {
        Logger.debug(TAG, "onCompletion");
        if (stateMachine != null) {
            stateMachine.handleMessage(4101);
        }
        if (callback != null) {
            callback.onReset();
        }
    }

    public void setPauseState() {
        Logger.debug(TAG, "setPauseState");
        if (player == null) {
            return;
        }
        player.pause();
        // Type 2001 players are paused without updating the controller or the callback.
        if (player.getPlayerType() != 2001) {
            if (getControllerView() != null) {
                getControllerView().onResume();
            }
            if (callback != null) {
                callback.onRestore();
            }
        }
    }

    public void setPlayState() {
        Logger.debug(TAG, "setPlayState");
        if (player == null) {
            return;
        }
        player.start();

        if (handler != null) {
            handler.removeMessages(9);
            handler.sendEmptyMessageDelayed(9, 100L);
        }
        // As in setPauseState, type 2001 skips the controller and callback updates. The background
        // clear is still scheduled for every type.
        if (player.getPlayerType() != 2001) {
            if (getControllerView() != null) {
                getControllerView().onPlayingState();
            }
            if (callback != null) {
                callback.onDetach();
            }
        }
    }

    @Override
    public void onLoaded(SubtitleResult result) {
        Logger.debug(TAG, "parserResult");
        // Posting message 16, rather than calling the controller here, moves the handoff onto the
        // handler's looper whichever thread delivers the result. Removing first keeps at most one
        // message 16 pending.
        timedText = result;
        if (handler != null) {
            handler.removeMessages(16);
            handler.sendEmptyMessage(16);
        }
    }

    /**
     * Order matters. The controller is detached and released, the state machine gets the pause
     * code, then the player is closed, and only afterwards is the state machine reset with 4097
     * and debug turned off. The last steps drop every pending handler message and remove all
     * views. context is cleared last, so later calls that use it, such as createPlayer or
     * addTimedTextSource, receive null.
     */
    public void destroy() {
        Logger.debug(TAG, "destroy");
        removeControllerView();
        if (controllerLayer != null) {
            controllerLayer.release();
            controllerLayer = null;
        }
        if (stateMachine != null) {
            stateMachine.handleMessage(12291);
        }
        closePlayer();
        if (stateMachine != null) {
            stateMachine.handleMessage(4097);
            stateMachine.setDebug(false);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        removeAllViews();
        context = null;
    }

    @Override
    public int getCurrState() {
        // Returns -1 until createPlayer has created a state machine. getPrevState follows the same
        // rule.
        if (stateMachine != null) {
            return stateMachine.getCurrentState();
        }
        return -1;
    }

    public boolean isWebViewPlay() {
        Logger.debug(TAG, "isWebViewPlay");
        // True only for the player.impl.PlayerView player, which createPlayer builds for player
        // types 2000 and above.
        return player instanceof player.impl.PlayerView;
    }

    public int getPrevState() {
        Logger.debug(TAG, "getPrevState");
        if (stateMachine != null) {
            return stateMachine.getPreviousState();
        }
        return -1;
    }

    public void rePlay() {
        Logger.debug(TAG, "rePlay");
        if (stateMachine != null) {
            stateMachine.handleMessage(12294);
        }
    }

    public int getBufferPercentage() {
        if (player != null) {
            return player.getBufferPercentage();
        }
        return 0;
    }

    public ClosedCaptions getAudioFormat() {
        if (player != null) {
            return player.getCaptionTrack();
        }
        return null;
    }

    /**
     * Any previous loader is interrupted and its result dropped before anything else, so an empty
     * path simply clears the subtitles. The loader runs as a daemon thread. If start throws
     * IllegalThreadStateException, the stack trace is printed and timedTextThread still refers to
     * the thread that did not start.
     */
    public void addTimedTextSource(String path, String type, String charset) {
        Logger.debug(TAG, "addTimedTextSource path=" + path);
        if (timedTextThread != null) {
            timedTextThread.interrupt();
            timedTextThread = null;
        }
        timedText = null;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        timedTextThread = new SubtitleLoader(context, path, type, charset, this);
        try {
            timedTextThread.setDaemon(true);
            timedTextThread.start();
        } catch (IllegalThreadStateException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Null when there is no controller layer. Every controller update in this class checks for
     * that.
     */
    public PlayerView getControllerView() {
        if (controllerLayer != null) {
            return controllerLayer.getCurrentView();
        }
        return null;
    }

    public Bitmap getCurrentFrame() {
        Logger.debug(TAG, "getCurrentFrame");
        if (player != null) {
            return player.captureFrame();
        }
        return null;
    }

    @Override
    public void logEvent(boolean HttpOrHls, String urls) {
        Logger.debug(TAG, "onTransferStart isNetwork=" + HttpOrHls + " scheme=" + urls);
        if (callback != null) {
            callback.onResult(HttpOrHls, urls);
        }
    }

    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public int getLoadingPercentage() {
        if (player != null) {
            return player.getLoadingPercentage();
        }
        return 0;
    }

    public String[] getMediaUrl() {
        Logger.debug(TAG, "getMediaUrl mMediaUrl=" + mediaUrls);
        return mediaUrls;
    }

    public int getPlayerType() {
        Logger.debug(TAG, "getPlayerType");
        if (player != null) {
            return player.getPlayerType();
        }
        return -1;
    }

    public int getSurfaceType() {
        Logger.debug(TAG, "getSurfaceType");
        if (player != null) {
            return player.getSurfaceType();
        }
        return -1;
    }

    public ClosedCaptions getVideoFormat() {
        if (player != null) {
            return player.getClosedCaptions();
        }
        return null;
    }

    public int getVideoHeight() {
        if (player != null) {
            return player.getVideoHeight();
        }
        return 0;
    }

    public int getVideoWidth() {
        if (player != null) {
            return player.getVideoWidth();
        }
        return 0;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Logger.info(TAG, "onVideoSizeChanged width=" + width + " height=" + height);
        if (callback != null) {
            callback.onVideoSize(width, height);
        }
    }

    @Override
    public boolean isVid() {
        Logger.debug(TAG, "isVid");
        if (callback != null) {
            return callback.isReady();
        }
        return false;
    }

    /**
     * canPause, canSeek and canSeekBackward report player.isPrepared(), isBuffering() and
     * isStopped() respectively, and return false without a player.
     */
    public boolean canPause() {
        if (player != null) {
            return player.isPrepared();
        }
        return false;
    }

    public boolean canSeek() {
        if (player != null) {
            return player.isBuffering();
        }
        return false;
    }

    @Override
    public boolean isCompleted() {
        Logger.debug(TAG, "isApolloInstall");
        if (callback != null) {
            return callback.isFullScreen();
        }
        return false;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public boolean canSeekBackward() {
        if (player != null) {
            return player.isStopped();
        }
        return false;
    }

    /**
     * Static accessor used by CoreHandler to reach the player field of the referenced view.
     */
    public static VideoPlayer getPlayer(MediaPlayerCore mediaPlayerCore) {
        return mediaPlayerCore.player;
    }

    public void addControllerView(PlayerView playerview) {
        Logger.debug(TAG, "addControllerView");
        if (controllerLayer != null) {
            controllerLayer.attachView(playerview);
        }
    }

    /**
     * Builds the player and its view, inserts the view at child index 0, optionally creates the
     * controller layer, and always replaces the state machine. A player of another type that
     * already exists is not closed here.
     */
    public void createPlayer(int playerType, int surfaceType) {
        Logger.debug(TAG, "create playerType=" + playerType + " surfaceType=" + surfaceType);
        View view;
        // A current web player (player.impl.PlayerView) is reset before being replaced; other player types are replaced
        // without being closed here.
        if (player instanceof player.impl.PlayerView) {
            player.reset();
        }

        // Types 2000 and up use the web player; lower types use PlayerEngine with the given surface
        // type.
        if (playerType >= 2000) {
            player.impl.PlayerView playerView = new player.impl.PlayerView(context);
            VideoPlayerBase playerBase = playerView.setBufferingListener(this);
            if (playerBase != null) {
                view = playerBase.getView();
                if (view != null) {
                    // addView throws IllegalStateException for a child that already has a parent,
                    // so the web player's view is detached from any previous parent first.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    addView(view, 0);
                }
            }

            player = playerView;
        } else {
            PlayerEngine enginePlayer = new PlayerEngine(context);
            // The engine is given this view as its listener before init, using the requested
            // player and surface types. Its view, if any, goes in front of existing children at
            // index 0.
            enginePlayer.attachPlayer(this);
            enginePlayer.init(playerType, surfaceType);
            enginePlayer.setBackgroundColor(0xff000000);
            view = enginePlayer.getView();
            if (view != null) {
                addView(view, 0);
            }
            player = enginePlayer;
        }

        // The controller layer is created once and is kept when a later call creates a new player.
        // createNonSurfacePlayer passes -1, so no controller layer exists for that path.
        if (surfaceType != -1 && controllerLayer == null) {
            controllerLayer = new MediaPlayerAdapter(this);
        }

        stateMachine = new PlayerStateMachine(this);
        // Code 4097 puts the new state machine in its starting state. playAt and destroy send the
        // same code.
        stateMachine.handleMessage(4097);
    }

    public void removeControllerView() {
        Logger.debug(TAG, "removeControllerView");
        if (controllerLayer != null) {
            controllerLayer.detachView();
        }
    }

    public void setCompleteState() {
        Logger.debug(TAG, "setCompleteState");
        if (getControllerView() != null) {
            getControllerView().onHideRequest();
        }
    }

    public void setHttpHeaders(Map<String, String> headers) {
        Logger.debug(TAG, "setHttpHeaders headers=" + headers);
        if (player != null) {
            player.setHeaders(headers);
        }
    }

    public void setInitState() {
        Logger.debug(TAG, "setInitState");
        if (getControllerView() != null) {
            getControllerView().onStart();
        }
    }

    public void setMediaPlayerCallback(PlayerControl playerCallback) {
        Logger.debug(TAG, "setMediaPlayerCallback");
        callback = playerCallback;
    }

    public void setMediaUrl(String[] paths) {
        Logger.debug(TAG, "setMediaUrl urls=" + paths);
        mediaUrls = paths;
    }

    public void setVideoLayout(int layout) {
        Logger.debug(TAG, "setVideoLayout mode=" + layout);
        if (player != null) {
            player.setVideoLayout(layout);
        }
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        Logger.debug(TAG, "onPrepared");
        if (stateMachine != null) {
            // Code 4099 reaches the state machine before the mode is forwarded. Sending message 16
            // again delivers subtitles that arrived earlier, when canSeek was still false.
            stateMachine.handleMessage(4099);
        }
        if (callback != null) {
            callback.setMode(repeatMode);
            // players that do not report their first frame get it signalled here
            if (!Capability.reportsFirstFrame(getPlayerType())) {
                callback.onPause();
            }
        }
        if (handler != null) {
            handler.removeMessages(16);
            handler.sendEmptyMessage(16);
        }
    }

    @Override
    public void setWindow(int width, int height) {
        Logger.debug(TAG, "onVM3U8Info");
        if (callback != null) {
            callback.onProgress(width, height);
        }
    }

    @Override
    public void resume() {
        Logger.debug(TAG, "onSurfaceChanged");
        if (callback != null) {
            callback.onRelease();
        }
    }

    public void setPlayErrState() {
        Logger.debug(TAG, "setPlayErrState");
        if (getControllerView() != null) {
            getControllerView().exitFullScreen();
        }
    }

    @Override
    public boolean handleEvent(int what, int extra, String extraInfo) {
        Logger.debug(TAG, "onError");
        if (stateMachine != null) {
            // Code 4100 is posted, the event is forwarded, and true is returned whatever the
            // values.
            stateMachine.handleMessage(4100);
        }
        if (callback != null) {
            callback.handleMessage(what, extra, extraInfo);
        }
        return true;
    }

    public final void playVideo() {
        Logger.debug(TAG, "playVideo url = " + (mediaUrls != null && mediaUrls.length > 0 ? mediaUrls[0] : null));

        // A missing or empty URL array, or no player, results in code 8193 instead of loading.
        if (mediaUrls == null || mediaUrls.length == 0 || player == null) {
            if (stateMachine != null) {
                stateMachine.handleMessage(8193);
            }
            return;
        }

        player.setSources(mediaUrls);
        // All URLs are given to the player before asynchronous preparation begins.
        player.prepareAsync();
    }
}
