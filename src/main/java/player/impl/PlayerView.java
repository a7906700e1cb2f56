/*
 * Adapts a lazily created player to the BaseVideoPlayer interface and relays its callbacks to a
 * PlaybackController. setBufferingListener builds the player over a MediaPlayerWrapper on first
 * use and registers one listener for all its callback types. Each listener callback becomes a
 * numeric event passed to sendEvent, which runs handleEvent on the main thread, either directly or
 * through the main-looper Handler. handleEvent forwards events to the controller and keeps the
 * paused, seekPending and seekPosition state plus a 500 ms delayed task in step. The remaining
 * overrides delegate to the player and return defaults until one exists; after reset, handleEvent
 * drops every event.
 */
package player.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import app.player.BaseVideoPlayer;
import app.player.PlaybackController;
import app.player.VideoPlayer;
import app.player.impl.media.MediaPlayerWrapper;
import app.player.util.Logger;

import java.util.Map;

public class PlayerView extends BaseVideoPlayer {

    public static final String TAG = "e";

    public YouTubePlayer player;
    public PlayerEventListener listener;
    public PlaybackController callback;
    /**
     * Bound to the main looper so it can both marshal events onto the main thread and run
     * hideTask; cancelHide removes the task from this same queue.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by pause(). It is cleared by event 10005, by the paused branch of event 10011, and
     * by onEnter, so event 10011 can tell a pause requested here from any other.
     */
    public boolean paused;
    /**
     * Set by reset and never cleared in this class, so once reset runs, handleEvent ignores all
     * later events, even after setBufferingListener is called again.
     */
    public boolean released;
    /**
     * Marks a seekTo that arrived while paused; the paused branch of event 10011 consumes it.
     */
    public boolean seekPending;
    /**
     * Set by the listener: true on onPrepared, false on onError and onDestroy.
     */
    public boolean prepared;
    /**
     * Guards hideTask so that at most one delayed post is outstanding at a time.
     */
    public boolean timerActive;
    /**
     * Last position given to seekTo, even when the seek was deferred; event 10003 also passes it
     * to callback.setRepeatMode.
     */
    public int seekPosition = 0;

    public Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // instanceof is false for a null player, so this check also covers the case where no
            // player was ever created.
            if (timerActive && player instanceof YouTubePlayer) {
                player.requestCurrentVideoLoaded();
            }
            // Clearing the flag lets the next scheduleHide post the task again.
            timerActive = false;
        }
    };

    public PlayerView(Context context) {
        super(context);
        // Built in the constructor so the listener already exists when setBufferingListener
        // registers it.
        initListener();
    }

    public final void initListener() {
        listener = new PlayerEventListener() {
            @Override
            public boolean onPrepared(VideoPlayer controller, boolean start) {
                Logger.log(TAG, "onPrepared");
                final Message message = Message.obtain();
                sendEvent(10003, message);
                prepared = true;
                return true;
            }

            @Override
            public void onEnterFullScreen(View fullscreen) {
                Logger.log(TAG, "onEnterFullScreen");
                Message message = Message.obtain();
                message.obj = fullscreen;
                sendEvent(10007, message);
            }

            @Override
            public void onExitFullScreen() {
                Logger.log(TAG, "onExitFullScreen");
                sendEvent(10008, null);
            }

            @Override
            public boolean onError(VideoPlayer controller, int what, Object extra) {
                Logger.log(TAG, "onError: what=" + what + ";extra=" + extra);
                final Message message = Message.obtain();
                message.obj = extra;
                // The error code goes into the message's Bundle and the extra into obj; case 10004
                // reads both back.
                message.getData().putInt("error_code", what);
                sendEvent(10004, message);
                prepared = false;
                // Returns false, unlike onPrepared, which returns true.
                return false;
            }

            @Override
            public void onStart(VideoPlayer controller) {
                Logger.log(TAG, "onStart");
                sendEvent(10000, null);
            }

            @Override
            public void onBufferingUpdate(int level) {
                final Message message = Message.obtain();
                // Autoboxed to Integer; case 30002 casts it back.
                message.obj = level;
                sendEvent(30002, message);
            }

            @Override
            public void onCompletion(VideoPlayer controller) {
                Logger.log(TAG, "onCompletion");
                sendEvent(10002, null);
            }

            @Override
            public void onBufferFailed() {
                sendEvent(20001, null);
            }

            @Override
            public void onPause(VideoPlayer controller) {
                Logger.log(TAG, "onPause");
                sendEvent(10011, null);
            }

            @Override
            public void onBufferingStart() {
                final Message message = Message.obtain();
                sendEvent(30001, message);
            }

            @Override
            public void onBufferingEnd() {
                final Message message = Message.obtain();
                sendEvent(30003, message);
            }

            @Override
            public void onDestroy() {
                Logger.log(TAG, "onDestroy");
                prepared = false;
            }

            @Override
            public void onPlay(VideoPlayer controller) {
                Logger.log(TAG, "onPlay");
                sendEvent(10005, null);
            }
        };
    }

    /**
     * Stores the controller and creates the player on the first call only. If constructing the
     * wrapper throws, it returns null and leaves player null, so every delegating method stays a
     * no-op. Later calls reuse the player and register the same listener again.
     */
    public YouTubePlayer setBufferingListener(PlaybackController callback) {
        this.callback = callback;
        if (player == null) {
            MediaPlayerWrapper wrapper = null;
            try {
                wrapper = new MediaPlayerWrapper(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (wrapper == null) {
                return null;
            }
            player = new YouTubePlayer(context, wrapper);
        }

        player.setPreparedListener(listener);
        player.setInfoListener(listener);
        player.setBufferingListener(listener);
        player.setStateListener(listener);
        player.setSurfaceListener(listener);
        player.setReleaseListener(listener);

        return player;

    }

    /**
     * The parameters are final so the posted Runnable can capture them. Off the main thread,
     * handling is deferred until the main looper runs the post.
     */
    public final void sendEvent(final int what, final Message message) {
        if (isMainThread()) {
            handleEvent(what, message);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleEvent(what, message);
                }
            });
        }
    }

    /**
     * Runs on the main thread when called through sendEvent. The released check comes before the
     * switch, so a reset view neither notifies the controller nor changes its own state.
     */
    public final void handleEvent(int what, Message message) {
        if (released) {
            return;
        }

        switch (what) {
            case 10000:
                scheduleHide();
                break;
            // onEnter also clears paused and cancels the timer before the callback is told.
            case 10002:
                onEnter();
                if (callback != null) {
                    callback.onCompletion();
                }
                break;
            case 10003:
                if (callback != null) {
                    callback.setRepeatMode(seekPosition);
                }
                break;
            case 10004:
                if (callback != null) {
                    // Fallback extra code when the error extra is not a numeric string
                    int code = 10086;
                    try {
                        // Example: obj "38" gives code 38; obj "abc" makes parseInt throw, so code
                        // stays 10086; a non-String obj skips parsing and also keeps 10086.
                        if (message.obj instanceof String) {
                            code = Integer.parseInt((String)message.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.handleEvent(message.getData().getInt("error_code"), code, "");
                }
                // An error stops any pending delayed task, whether or not a controller is set.
                cancelHide();
                break;
            case 10005:
                paused = false;
                // Playing clears paused first, so a 10011 event that follows resumes playback
                // instead of being treated as a requested pause.
                scheduleHide();
                if (callback != null) {
                    callback.onWebViewPlaying();
                }
                break;
            case 10011:
                // A pause that was not requested through pause() resumes playback
                if (paused) {
                    if (callback != null) {
                        callback.pause();
                    }
                    paused = false;
                    // Example: pause(), then seekTo(5000) stores 5000 and sets seekPending. When
                    // event 10011 is handled, paused is cleared before this call, so seekTo(5000)
                    // now reaches the player.
                    if (seekPending) {
                        seekPending = false;
                        seekTo(seekPosition);
                    }
                } else {
                    start();
                }
                cancelHide();
                break;
            case 20001:
                if (callback != null) {
                    callback.onRenderedFirstFrame();
                }
                break;
            case 30001:
                if (callback != null) {
                    callback.prepare();
                }
                break;
            case 30002:
                // Example: a level of 40 schedules the delayed task; 100 or more cancels it. This
                // case reads message.obj directly, so it depends on onBufferingUpdate always
                // attaching a message.
                int progress = (Integer)message.obj;
                if (progress >= 100) {
                    cancelHide();
                } else {
                    scheduleHide();
                }
                break;
            case 30003:
                if (callback != null) {
                    callback.stop();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getPlayerType() {
        // Falls back to 2001 when no player has been created.
        return player != null ? player.getPlayerType() : 2001;
    }

    @Override
    public int getSurfaceType() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? player.getBufferPercentage() : 0;
    }

    @Override
    public int getLoadingPercentage() {
        return player != null ? player.getLoadingPercentage() : 0;
    }

    @Override
    public void setBackgroundColor(int size) {
        if (player != null) {
            player.setBackgroundColor(size);
        }
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        if (player != null) {
            player.setHeaders(headers);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (player != null) {
            player.setLayoutParams(params);
        }
    }

    @Override
    public boolean isPrepared() {
        return player != null && player.isPrepared();
    }

    @Override
    public void reset() {
        // Cancels the task first and pauses while player is still set; the controller is detached
        // last, after released is set.
        cancelHide();
        pause();
        if (player != null) {
            player.reset();
        }
        // Still needed because pause() does nothing when the view is already paused, so it would
        // not clear a deferred seek.
        seekPending = false;
        released = true;
        callback = null;
    }

    @Override
    public boolean isStopped() {
        return player != null && player.isStopped();
    }

    @Override
    public void release() {

    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void setSources(String[] content) {
        if (player != null) {
            player.setSources(content);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        return player != null && player.isBuffering();
    }

    @Override
    public void replay() {
        if (player != null) {
            player.replay();
        }
    }

    @Override
    public void pause() {
        // Repeated calls are ignored, so player.pause() runs once per pause cycle.
        if (player != null && !paused) {
            paused = true;
            // A new pause drops any seek deferred by an earlier pause.
            seekPending = false;
            player.pause();
        }
    }

    @Override
    public void prepareAsync() {
        if (player != null) {
            player.prepareAsync();
        }
    }

    @Override
    public Bitmap captureFrame() {
        return player != null ? player.captureFrame() : null;
    }

    @Override
    public void setVideoLayout(int layout) {
        if (player != null) {
            player.setVideoLayout(layout);
        }
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void close() {
        // Closing is identical to reset, so it also sets released.
        reset();
    }

    /**
     * Returns false both when there is no player and when the seek is deferred; only a direct seek
     * returns the player's result.
     */
    @Override
    public boolean seekTo(int position) {
        if (player != null) {
            seekPosition = position;
            if (paused) {
                seekPending = true;
                return false;
            } else {
                return player.seekTo(position);
            }
        }
        return false;
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void onEnter() {
        if (player != null) {
            player.onEnter();
        }
        cancelHide();
        paused = false;
    }

    public final boolean isMainThread() {
        // A thread with no looper gets null here, which never equals the main looper, so its
        // events are posted.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Example: two calls within 500 ms post the task once, because the first call sets
     * timerActive.
     */
    public final void scheduleHide() {
        if (timerActive) {
            return;
        }
        timerActive = true;
        handler.postDelayed(hideTask, 500L);
    }

    /**
     * Clears the flag and removes the post, so a later scheduleHide starts a fresh 500 ms wait.
     */
    public final void cancelHide() {
        timerActive = false;
        handler.removeCallbacks(hideTask);
    }
}
