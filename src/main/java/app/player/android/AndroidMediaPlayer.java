/*
 * Adapts the platform MediaPlayer to MediaPlayerInterface. Control and query calls go to the
 * wrapped player created in the constructor. Each listener setter wraps the caller's listener in a
 * platform listener that reports this adapter rather than the platform object. While mediaPlayer
 * is null, calls are skipped and queries return 0 or false. The adapter also keeps two pieces of
 * state: the last buffering percentage, fed by the buffering callback and cleared by reset, and
 * the Surface built for a TextureView, which release frees.
 */
package app.player.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import app.player.captions.ClosedCaptions;
import app.player.media.MediaPlayerInterface;
import app.player.media.PlayerHelper;
import app.player.util.Capability;

import java.util.Map;

public class AndroidMediaPlayer implements MediaPlayerInterface {

    /**
     * Public, so other code can reach or replace the platform player; every method here that uses
     * it checks it for null first.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Last percent reported by the platform buffering callback. It only changes once
     * setOnBufferingUpdateListener has installed that callback, and reset sets it back to 0.
     */
    public int bufferPercentage;
    public Context context;
    /**
     * Surface this adapter created for a TextureView; it is released here when replaced or on
     * release.
     */
    private Surface surface;

    public AndroidMediaPlayer(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mediaPlayer != null) {
            mediaPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void reset() {
        // Cleared before the null check, so getBufferPercentage reads 0 after reset even when
        // there is no player.
        bufferPercentage = 0;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void setDataSource(Uri[] uris, Map<String, String> headers) throws Exception {
        if (mediaPlayer != null) {
            // Only from API level 14 does the call take a Context and headers; on older systems
            // the headers are dropped and the URI is passed as a string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Only the first URI is used; an empty array throws
                // ArrayIndexOutOfBoundsException.
                mediaPlayer.setDataSource(context, uris[0], headers);
            } else {
                mediaPlayer.setDataSource(uris[0].toString());
            }
        }
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        if (mediaPlayer != null) {
            // The wrapper hands the listener this adapter, so callers see the MediaPlayerInterface
            // and not the platform object; the listener itself is not null-checked.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    listener.onPrepared(AndroidMediaPlayer.this);
                }
            });
        }
    }

    public void setAudioStreamType(int type) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(type);
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Clearing the field means a later setTextureView finds no previous surface to release.
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void setTextureView(TextureView textureView) {
        // Does nothing unless the TextureView already has its SurfaceTexture; in that case the old
        // surface stays attached.
        if (mediaPlayer != null && textureView != null && textureView.isAvailable()) {
            // The old surface is kept until the player has been switched to the new one, so the
            // player is never pointed at a released surface.
            Surface previous = surface;
            surface = new Surface(textureView.getSurfaceTexture());
            mediaPlayer.setSurface(surface);
            if (previous != null) {
                previous.release();
            }
        }
    }

    @Override
    public void prepareAsync(boolean asyncr) {
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void releaseDisplay() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    listener.onCompletion(AndroidMediaPlayer.this);
                }
            });
        }
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    // The percent is stored before the listener runs, so getBufferPercentage
                    // already returns the new value inside the callback.
                    bufferPercentage = percent;
                    listener.onBufferingUpdate(AndroidMediaPlayer.this, percent);
                }
            });
        }
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // The listener's boolean goes back to the platform, which calls the completion
                    // listener when it is false.
                    return listener.onError(AndroidMediaPlayer.this, what, extra, "");
                }
            });
        }
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    return listener.onInfo(AndroidMediaPlayer.this, what, extra);
                }
            });
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    // Unlike the prepared, completion, buffering, error and info wrappers, this
                    // one tolerates a null listener; the fourth argument is always 0.
                    if (listener != null) {
                        listener.onVideoSizeChanged(AndroidMediaPlayer.this, width, height, 0);
                    }
                }
            });
        }
    }

    @Override
    public void setOnSubtitleListener(final OnSubtitleListener listener) {
    }

    @Override
    public ClosedCaptions getVideoInfo() {
        // Both info lookups are delegated to PlayerHelper with this adapter as the source.
        return PlayerHelper.getMediaInfo(this);
    }

    @Override
    public ClosedCaptions getAudioInfo() {
        return PlayerHelper.getTrackInfo(this);
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    if (listener != null) {
                        listener.onSeekComplete(AndroidMediaPlayer.this);
                    }
                }
            });
        }
    }

    @Override
    public Bitmap getFrameAt(String url, long msec) {
        // Frame extraction works from the URL alone and does not touch the wrapped player.
        return Capability.getFrameAt(url, msec);
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public boolean isSeekable() {
        // Fixed answer whatever the player's state: seeking is always reported possible.
        return true;
    }

    @Override
    public void setOnStateListener(OnStateListener listener) {
        // State tracking is delegated to PlayerHelper, which receives this adapter.
        PlayerHelper.setOnStateListener(this, listener);
    }

    @Override
    public boolean isLooping() {
        // Fixed answer: looping is never reported on.
        return false;
    }

}
