package app.player.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;
import com.ixnobex.library.player.MediaPlayerCore;

import app.player.PlaybackController;
import app.player.VideoPlayer;
import app.player.android.AndroidMediaPlayer;
import app.player.captions.ClosedCaptions;
import app.player.exo.ExoMediaPlayer;
import app.player.media.MediaPlayerInterface;
import app.player.util.Logger;
import player.apollo.ApolloMediaPlayer;
import video.PlayerControl;
import video.VideoLayoutManager;
import video.VideoSurface;

import java.io.File;
import java.util.Map;

/**
 * The native player core for types below 2000: 1004 plays through ExoPlayer, 1003 through Apollo
 * and any other type through android.media.MediaPlayer. It owns the engine and the video surface,
 * and passes the engine's events to the MediaPlayerCore it is attached to.
 *
 * The VideoPlayer methods keep that interface's meanings: isBuffering tells whether the player can
 * seek, isStopped whether it can seek backward and isPrepared whether it can pause;
 * getClosedCaptions is the video format and getCaptionTrack the audio format.
 */
public class PlayerEngine implements VideoPlayer {

    public static final String TAG = "QT_" + PlayerEngine.class.getSimpleName();

    /** onInfo codes of the engines. */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public Context context;
    public PlaybackController callback;
    public MediaPlayerInterface engine;
    public VideoLayoutManager layoutManager;
    public VideoSurface surface;
    public int playerType;

    public String[] urls;
    public Map<String, String> headers;
    /** True from the engine's prepared event until the engine is reset or released. */
    public boolean prepared;
    /** Where playback starts once prepared; seeks before that are kept here. */
    public int pendingSeek;
    public int bufferPercentage;

    public PlayerEngine(Context context) {
        this.context = context;
    }

    /**
     * The core that receives this player's events.
     */
    public void attachPlayer(MediaPlayerCore core) {
        callback = core;
    }

    /**
     * Builds the engine for playerType and, unless surfaceType is -1 (audio only), the surface it
     * draws on: 0 a SurfaceView, 1 a TextureView. A new engine has no surface to keep, so type 2
     * gets a SurfaceView as well.
     */
    public void init(int playerType, int surfaceType) {
        Logger.debug(TAG, "init playerType=" + playerType + " surfaceType=" + surfaceType);
        this.playerType = playerType;
        if (playerType == 1004) {
            engine = new ExoMediaPlayer(context);
        } else if (playerType == 1003) {
            engine = new ApolloMediaPlayer(context, false);
        } else {
            engine = new AndroidMediaPlayer(context);
        }
        setEngineListeners();

        layoutManager = new VideoLayoutManager(context);
        layoutManager.setPlayer(surfaceControl);
        if (surfaceType != -1) {
            surface = layoutManager.createSurface(surfaceType == 2 ? 0 : surfaceType);
            surface.initSurfaceView();
        }
    }

    /**
     * The surface view to add to the core, or null for audio only.
     */
    public View getView() {
        return surface != null ? surface.getSurfaceView() : null;
    }

    /**
     * Drops what is known about the buffered data of the previous source.
     */
    public void clearBuffer() {
        bufferPercentage = 0;
    }

    /**
     * Surface events from the layout manager. Its getBufferPercentage is asked for the player
     * type, by which the surfaces choose their pixel format.
     */
    public final PlayerControl surfaceControl = new PlayerControl() {
        /** The surface was created: the engine draws on it from now on. */
        @Override
        public void start() {
            if (layoutManager != null) {
                layoutManager.applySurfaceCallback(engine);
            }
        }

        /** The surface size changed. */
        @Override
        public void pause() {
            if (callback != null) {
                callback.resume();
            }
        }

        /** The surface was destroyed: the engine must stop drawing on it. */
        @Override
        public void stop() {
            if (engine != null) {
                engine.releaseDisplay();
            }
        }

        @Override
        public int getBufferPercentage() {
            return playerType;
        }

        @Override
        public int getVideoWidth() {
            return PlayerEngine.this.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return PlayerEngine.this.getVideoHeight();
        }
    };

    public final void setEngineListeners() {
        engine.setOnPreparedListener(new MediaPlayerInterface.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayerInterface player) {
                Logger.debug(TAG, "onPrepared pendingSeek=" + pendingSeek);
                prepared = true;
                int startPosition = pendingSeek;
                pendingSeek = 0;
                if (startPosition > 0) {
                    player.seekTo(startPosition);
                }
                if (layoutManager != null) {
                    layoutManager.updateVideoLayout();
                }
                if (callback != null) {
                    callback.setRepeatMode(startPosition);
                }
            }
        });
        engine.setOnCompletionListener(new MediaPlayerInterface.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayerInterface player) {
                if (callback != null) {
                    callback.onCompletion();
                }
            }
        });
        engine.setOnBufferingUpdateListener(new MediaPlayerInterface.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayerInterface player, int percent) {
                bufferPercentage = percent;
                if (callback != null) {
                    callback.seek(percent);
                }
            }
        });
        engine.setOnErrorListener(new MediaPlayerInterface.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayerInterface player, int what, int extra, String msg) {
                Logger.error(TAG, "onError what=" + what + " extra=" + extra + " msg=" + msg);
                return callback != null && callback.handleEvent(what, extra, msg);
            }
        });
        engine.setOnInfoListener(new MediaPlayerInterface.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayerInterface player, int what, int extra) {
                if (callback == null) {
                    return false;
                }
                switch (what) {
                    case MEDIA_INFO_BUFFERING_START:
                        callback.prepare();
                        return true;
                    case MEDIA_INFO_BUFFERING_END:
                        callback.stop();
                        return true;
                    case MediaPlayerInterface.MEDIA_INFO_VIDEO_RENDERING_START:
                        callback.onRenderedFirstFrame();
                        return true;
                    default:
                        return false;
                }
            }

            /** A new video format may bring a new size, so the layout follows it. */
            @Override
            public void onFormatChanged(Format format) {
                if (format != null && MimeTypes.isVideo(format.sampleMimeType) && layoutManager != null) {
                    layoutManager.updateVideoLayout();
                }
            }

            @Override
            public void onTransferStart(boolean isNetwork, String scheme) {
                if (callback != null) {
                    callback.logEvent(isNetwork, scheme);
                }
            }
        });
        engine.setOnVideoSizeChangedListener(new MediaPlayerInterface.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayerInterface player, int width, int height, int rotationDegrees) {
                if (layoutManager != null) {
                    layoutManager.updateVideoLayout();
                    layoutManager.layoutSurfaceSize(width, height, rotationDegrees);
                }
                if (callback != null) {
                    callback.onVideoSizeChanged(width, height);
                }
            }
        });
        engine.setOnSubtitleListener(new MediaPlayerInterface.OnSubtitleListener() {
            /** The view's own surface events report size changes to the core (surfaceControl). */
            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                Logger.debug(TAG, "onSurfaceSizeChanged width=" + width + " height=" + height);
            }
        });
        engine.setOnSeekCompleteListener(new MediaPlayerInterface.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayerInterface player) {
                if (callback != null) {
                    callback.onSeekComplete();
                }
            }
        });
        engine.setOnStateListener(new MediaPlayerInterface.OnStateListener() {
            @Override
            public void onStateChanged(int audioSessionId) {
                if (callback != null) {
                    callback.setVolume(audioSessionId);
                }
            }
        });
    }

    @Override
    public int getPlayerType() {
        return playerType;
    }

    @Override
    public void setVideoLayout(int layout) {
        if (layoutManager != null) {
            layoutManager.setVideoLayout(layout);
        }
    }

    /**
     * Stops playback and empties the engine, so a new source can be prepared on it.
     */
    @Override
    public void reset() {
        prepared = false;
        pendingSeek = 0;
        bufferPercentage = 0;
        if (engine != null) {
            engine.reset();
        }
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        View view = getView();
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    @Override
    public void setSources(String[] urls) {
        this.urls = urls;
    }

    /**
     * Covers the surface with a colour (black until playing starts) or uncovers it with 0.
     */
    @Override
    public void setBackgroundColor(int color) {
        View view = getView();
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    @Override
    public void start() {
        if (engine != null) {
            engine.start();
        }
    }

    @Override
    public void pause() {
        if (engine != null && prepared) {
            engine.pause();
        }
    }

    /**
     * Plays again from the start. A prepared engine only needs the seek and start that the core
     * sends next; one that was emptied is prepared again with the same source.
     */
    @Override
    public void replay() {
        if (!prepared) {
            prepareAsync();
        }
    }

    @Override
    public int getLoadingPercentage() {
        return bufferPercentage;
    }

    /** Whether playback can be paused: the engine is prepared. */
    @Override
    public boolean isPrepared() {
        return engine != null && prepared;
    }

    /** Whether the player can seek backward. */
    @Override
    public boolean isStopped() {
        return isPrepared() && engine.isSeekable();
    }

    @Override
    public int getBufferPercentage() {
        return engine != null ? engine.getBufferPercentage() : 0;
    }

    @Override
    public int getSurfaceType() {
        return layoutManager != null ? layoutManager.getSurfaceType() : -1;
    }

    @Override
    public int getVideoWidth() {
        return engine != null ? engine.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return engine != null ? engine.getVideoHeight() : 0;
    }

    /**
     * Frees the engine and the surface; this player cannot play afterwards.
     */
    @Override
    public void close() {
        prepared = false;
        if (engine != null) {
            engine.release();
            engine = null;
        }
        if (surface != null) {
            surface.attach();
            surface = null;
        }
        if (layoutManager != null) {
            layoutManager.release();
            layoutManager = null;
        }
        callback = null;
    }

    @Override
    public boolean isPlaying() {
        return engine != null && engine.isPlaying();
    }

    /** Whether the player can seek: prepared, seekable and with a known duration. */
    @Override
    public boolean isBuffering() {
        return isStopped() && engine.getDuration() > 0;
    }

    /**
     * Seeks a prepared engine; before that the position is kept and applied once prepared.
     */
    @Override
    public boolean seekTo(int progress) {
        if (engine == null) {
            return false;
        }
        if (prepared) {
            engine.seekTo(progress);
        } else {
            pendingSeek = Math.max(progress, 0);
        }
        return true;
    }

    @Override
    public int getCurrentPosition() {
        if (engine == null) {
            return 0;
        }
        return prepared ? engine.getCurrentPosition() : pendingSeek;
    }

    @Override
    public int getDuration() {
        return engine != null && prepared ? engine.getDuration() : 0;
    }

    /**
     * Empties the engine for the next source, keeping the engine and the surface (the core seeks
     * and prepares again afterwards).
     */
    @Override
    public void release() {
        prepared = false;
        if (engine != null) {
            engine.reset();
        }
    }

    @Override
    public ClosedCaptions getClosedCaptions() {
        return engine != null ? engine.getVideoInfo() : null;
    }

    @Override
    public ClosedCaptions getCaptionTrack() {
        return engine != null ? engine.getAudioInfo() : null;
    }

    /**
     * Gives the engine the sources and headers set before and prepares them; the result comes
     * through the prepared or error listener. The platform and Apollo players report no data
     * transfer of their own, so the start of the transfer is reported here for them.
     */
    @Override
    public void prepareAsync() {
        if (engine == null || urls == null || urls.length == 0) {
            return;
        }
        Uri[] uris = new Uri[urls.length];
        for (int i = 0; i < urls.length; i++) {
            uris[i] = toUri(urls[i]);
        }
        try {
            engine.setDataSource(uris, headers);
        } catch (Exception e) {
            Logger.error(TAG, "setDataSource failed " + Logger.getStackTraceString(e));
            if (callback != null) {
                callback.handleEvent(1, 0, Logger.getStackTraceString(e));
            }
            return;
        }
        if (playerType != 1004 && callback != null) {
            String scheme = uris[0].getScheme();
            callback.logEvent(isNetworkScheme(scheme), scheme);
        }
        engine.prepareAsync(true);
    }

    /**
     * The current frame: read from the surface where the engine can, else decoded from the file
     * at the current position.
     */
    @Override
    public Bitmap captureFrame() {
        if (engine == null || urls == null || urls.length == 0) {
            return null;
        }
        return engine.getFrameAt(urls[0], getCurrentPosition());
    }

    /**
     * A path without a scheme is a local file.
     */
    public static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return Uri.EMPTY;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            return Uri.fromFile(new File(url));
        }
        return uri;
    }

    public static boolean isNetworkScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "rtsp".equalsIgnoreCase(scheme) || "rtmp".equalsIgnoreCase(scheme);
    }
}
