/*
 * Adapts the Apollo MediaPlayer to the app's MediaPlayerInterface so the rest of the player code
 * can drive it like any other backend. The constructor runs Apollo's global setup and creates the
 * single wrapped player, and most methods forward to it after a null check, falling back to 0,
 * false or null. Listener setters wrap the app's listeners in Apollo callbacks that hand back this
 * wrapper instead of the Apollo player. The wrapper owns a Surface built from a TextureView, which
 * is freed when it is replaced, on releaseDisplay and on release. A buffer percent is cached from
 * buffering callbacks and cleared by reset.
 */
package player.apollo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.UCMobile.Apollo.Apollo;
import com.UCMobile.Apollo.MediaPlayer;

import app.player.captions.ClosedCaptions;
import app.player.media.MediaPlayerInterface;
import app.player.media.PlayerHelper;
import app.player.util.Logger;

import java.util.Map;

public class ApolloMediaPlayer implements MediaPlayerInterface {
    private static final String TAG = "QT_" + ApolloMediaPlayer.class.getSimpleName();
    /**
     * Created once in the constructor; every forwarding method still checks it for null before
     * use.
     */
    private MediaPlayer player;
    private Context context;
    /**
     * Last percent reported by the Apollo buffering callback, read by getBufferPercent; reset()
     * sets it back to 0, and getBufferPercentage does not use it.
     */
    private int bufferPercent;
    /**
     * Surface created by setTextureView and owned by this wrapper; releaseSurface() frees it and
     * clears the field.
     */
    private Surface surface;

    /**
     * Global Apollo setup uses the application context before the player is built, while the given
     * context is kept for setDataSource. When forceCache is true, an option is set on the new
     * player before any data source is given.
     */
    public ApolloMediaPlayer(Context context, boolean forceCache) {
        Logger.log(TAG, "ApolloMediaPlayer");
        Apollo.initialize(context.getApplicationContext(), 1);
        MediaPlayer.globalInitialization(context.getApplicationContext());
        this.context = context;
        player = new MediaPlayer(context);
        if (forceCache) {
            player.setOption("rw.instance.ap_cache3", "0");
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (player != null){
            player.setScreenOnWhilePlaying(screenOn);
        }
    }

    /**
     * Returns the value cached from the buffering callback, unlike getBufferPercentage, which
     * computes it from durations.
     */
    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public int getBufferPercentage() {
        // Computed from playable and total duration and clamped to 0..100, e.g. 50000 playable of
        // 200000 gives 25, while 250000 playable gives 125 and is clamped to 100. A zero or
        // negative value for either duration gives 0.
        int duration = getDuration();
        int playableDuration = getPlayableDuration();
        if (playableDuration > 0 && duration > 0) {
            return Math.max(0, Math.min((int)(playableDuration * 100.0f / duration), 100));
        } else {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        if (player != null) {
            return player.getVideoWidth();
        } else {
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        if (player != null) {
            return player.getVideoHeight();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        } else {
            return false;
        }
    }

    public boolean canPause() {
        return true;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public void releaseDisplay() {
        Logger.log(TAG, "releaseDisplay");
        // Detaches the player from its output first, so the Surface released next is no longer in
        // use by the player.
        if (player != null) {
            player.setSurface(null);
        }
        releaseSurface();
    }

    @Override
    public void reset() {
        Logger.log(TAG, "reset");
        // Clears the cached buffer percent even when there is no player.
        bufferPercent = 0;
        if (player != null) {
            player.reset();
        }
    }

    @Override
    public void pause() {
        Logger.log(TAG, "pause");
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void seekTo(int i) {
        Logger.log(TAG, "seekTo msec=" + i);
        if (player != null) {
            player.seekTo(i);
        }
    }

    @Override
    public void start() {
        Logger.log(TAG, "start");
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void setDataSource(Uri[] uris, Map<String, String> params) throws Exception {
        Logger.log(TAG, "setDataSource");
        if (player != null) {
            // Only the first URI is passed on, and an empty array throws
            // ArrayIndexOutOfBoundsException here when a player exists.
            player.setDataSource(context, uris[0], params);
        }
    }

    public void setAudioStreamType(int i) {
        Logger.log(TAG, "setAudioStreamType streamtype=" + i);
        if (player != null) {
            player.setAudioTrack(i);
        }
    }

    @Override
    public void release() {
        Logger.log(TAG, "release");
        if (player != null) {
            player.release();
        }
        // Frees the TextureView surface after the player itself has been released.
        releaseSurface();
    }

    /**
     * Calling this again does nothing, since the field is cleared after the Surface is released.
     */
    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public int getPlayableDuration() {
        if (player != null) {
            return player.getPlayableDuration();
        } else {
            return 0;
        }
    }

    @Override
    public ClosedCaptions getVideoInfo() {
        // Track details are built by PlayerHelper from this wrapper.
        return PlayerHelper.getMediaInfo(this);
    }

    @Override
    public ClosedCaptions getAudioInfo() {
        return PlayerHelper.getTrackInfo(this);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        Logger.log(TAG, "setDisplay");
        if (player != null) {
            player.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void setTextureView(TextureView textureView) {
        Logger.log(TAG, "setVideoTextureView");
        if (player != null && textureView != null) {
            // When the texture is not available yet, nothing changes and any previous surface
            // stays attached.
            if (textureView.isAvailable()) {
                // The new surface is attached to the player before the old one is released, so the
                // player is never left pointing at a released surface.
                Surface previous = surface;
                surface = new Surface(textureView.getSurfaceTexture());
                player.setSurface(surface);
                if (previous != null) {
                    previous.release();
                }
            }
        }
    }

    @Override
    public void prepareAsync(boolean lazy) {
        Logger.log(TAG, "prepareAsync");
        if (player != null) {
            player.prepareAsync();
        }
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        if (player != null) {
            // The listener is called without a null check, so it must be non-null; the callback
            // passes this wrapper rather than the Apollo player.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Logger.log(TAG, "onPrepared");
                    listener.onPrepared(ApolloMediaPlayer.this);
                }
            });
        }
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Logger.log(TAG, "onCompletion");
                    listener.onCompletion(ApolloMediaPlayer.this);
                }
            });
        }
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        if (player != null) {
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    // Caches the percent before notifying, so getBufferPercent() already returns
                    // the new value inside the listener.
                    bufferPercent = percent;
                    listener.onBufferingUpdate(ApolloMediaPlayer.this, percent);
                }
            });
        }
    }

    @Override
    public void setOnSubtitleListener(OnSubtitleListener listener) {

    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        if (player != null) {
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Logger.log(TAG, "onError what=" + what + " extra=" + extra);
                    // The message argument is always an empty string, and the listener's boolean
                    // is returned to Apollo unchanged.
                    return listener.onError(ApolloMediaPlayer.this, what, extra, "");
                }
            });
        }
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        if (player != null) {
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    return listener.onInfo(ApolloMediaPlayer.this, what, extra);
                }
            });
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        if (player != null) {
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    Logger.log(TAG, "onVideoSizeChanged");
                    // Unlike the prepared, completion, error and info wrappers, this callback
                    // tolerates a null listener.
                    if (listener != null) {
                        listener.onVideoSizeChanged(ApolloMediaPlayer.this, width, height, 0);
                    }
                }
            });

            player.getDuration();
        }
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        if (player != null) {
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    Logger.log(TAG, "onSeekComplete");
                    if (listener != null) {
                        listener.onSeekComplete(ApolloMediaPlayer.this);
                    }
                }
            });
        }
    }

    @Override
    public void setOnStateListener(OnStateListener listener) {
        // State notification is delegated to PlayerHelper with this wrapper.
        PlayerHelper.setOnStateListener(this, listener);
    }

    @Override
    public Bitmap getFrameAt(String thumbnail_path, long time) {
        Logger.log(TAG, "getCurrentFrame");
        if (player != null) {
            // Returns the player's current frame; when there is no player, null is returned.
            return player.getCurrentFrame();
        } else {
            return null;
        }
    }

    /**
     * The Apollo player does not expose its audio session, so 0 (none) is reported.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Looping is never switched on for this player.
     */
    @Override
    public boolean isLooping() {
        return false;
    }
}
