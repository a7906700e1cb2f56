/*
 * Wraps a SimpleExoPlayer behind MediaPlayerInterface, turning ExoPlayer state and analytics
 * events into calls on listener slots that callers fill through the setters. The call order is
 * setDataSource, which builds one progressive source or a merged set of them, then prepareAsync,
 * which hands that source to the player and prepares it, then start and pause. Control then comes
 * back through the Player.Listener and AnalyticsListener callbacks on this same object, which
 * report prepared, buffering, completion, errors, size changes and format changes. Per-prepare
 * flags and the decoder names recorded by analytics callbacks are the state those callbacks share
 * with the query methods.
 */
package app.player.exo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import app.player.media.MediaPlayerInterface;
import app.player.captions.ClosedCaptions;
import app.player.util.Capability;
import app.player.util.Logger;

import java.io.IOException;
import java.util.Map;

/**
 * The single instance is registered with the player both as Player.Listener and as
 * AnalyticsListener, so both kinds of callback land here; the public fields are the listener slots
 * and the per-prepare state those callbacks read.
 */
public class ExoMediaPlayer implements MediaPlayerInterface, Player.Listener, AnalyticsListener {

    /**
     * Log tag of a fixed prefix and the simple class name, giving QT_ExoMediaPlayer.
     */
    public static final String TAG = "QT_" + ExoMediaPlayer.class.getSimpleName();

    public Context context;
    /**
     * Created once in the constructor and kept until release; every control and query method
     * delegates to it.
     */
    public SimpleExoPlayer player;

    /**
     * Each listener slot holds whatever its setter last passed, null included; calling a setter
     * again replaces the earlier listener.
     */
    public MediaPlayerInterface.OnPreparedListener preparedListener;
    public MediaPlayerInterface.OnCompletionListener completionListener;
    public MediaPlayerInterface.OnBufferingUpdateListener bufferingUpdateListener;
    public MediaPlayerInterface.OnErrorListener errorListener;
    public MediaPlayerInterface.OnInfoListener infoListener;
    public MediaPlayerInterface.OnVideoSizeChangedListener videoSizeListener;
    /**
     * Set by setOnSubtitleListener and used for the surface size callback onSurfaceSizeChanged,
     * without a null check.
     */
    public MediaPlayerInterface.OnSubtitleListener surfaceSizeListener;
    /**
     * Set by setOnStateListener, not setOnSeekCompleteListener, and fed by onAudioSessionIdChanged.
     */
    public MediaPlayerInterface.OnStateListener seekCompleteListener;

    //截图时从此 TextureView 取图
    public TextureView textureView;

    /**
     * Guards onTransferStarted: false after each prepareAsync, true once a transfer has been
     * reported for that preparation.
     */
    public boolean transferStarted;
    /**
     * Whether onPrepared has been reported since the last prepareAsync: the first ready state
     * after preparing reports it.
     */
    public boolean preparedReported;
    /** Names of the decoders in use, as reported when they are initialized. */
    public String audioDecoderName;
    public String videoDecoderName;
    /**
     * Built by setDataSource and read by prepareAsync; each setDataSource call replaces it.
     */
    public MediaSource mediaSource; //此变量用于描述要播放的媒体资源

    public ExoMediaPlayer(Context context) {
        // Prefers the extension (software) decoders, so createRenderersFactory passes mode 2, and
        // passes no extension decoder packages.
        this(context, true, null);
    }

    /**
     * Listeners are attached here, before any media can be set, so events from the first
     * preparation already reach this object.
     */
    public ExoMediaPlayer(Context context, boolean preferSoftwareDecoder, final String[] extensionDecoderPackages) {
        this.context = context;

        // The adaptive factory lets the track selector switch between video tracks of a group as
        // conditions change.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        RenderersFactory renderersFactory = createRenderersFactory(preferSoftwareDecoder, extensionDecoderPackages);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder(context).build());

        //封装传入的参数，创建播放器的实例
        player = new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .build();
        // The subtitle threads read the position from their own threads, as the other engines allow.
        player.setThrowsWhenUsingWrongThread(false);

        //注册播放器状态回调: player, video and audio events come through Player.Listener
        player.addListener((Player.Listener) this);
        // The event logger logs every analytics event; this instance gets them as well.
        player.addAnalyticsListener(new EventLogger(trackSelector));
        player.addAnalyticsListener((AnalyticsListener) this);
    }

    /**
     * codecs named extension decoder packages for the old player; ExoPlayer 2.14 finds its
     * extension renderers by itself, so the names are not used.
     */
    public final RenderersFactory createRenderersFactory(boolean preferSoftwareDecoder, final String[] codecs) {
        DefaultRenderersFactory factory = new DefaultRenderersFactory(context);
        //扩展渲染器模式：2 优先，0 关闭
        factory.setExtensionRendererMode(preferSoftwareDecoder
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        return factory;
    }

    @Override
    public void setOnPreparedListener(MediaPlayerInterface.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayerInterface.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayerInterface.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayerInterface.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayerInterface.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayerInterface.OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setOnSubtitleListener(MediaPlayerInterface.OnSubtitleListener listener) {
        surfaceSizeListener = listener;
    }


    @Override
    public void setOnSeekCompleteListener(MediaPlayerInterface.OnSeekCompleteListener listener) {
    }

    @Override
    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
        // The view is kept as well as given to the player, so getFrameAt and the rotation checks
        // in getVideoWidth and getVideoHeight use the same view the player draws into.
        player.setVideoTextureView(textureView);
    }

    @Override
    public void setDataSource(Uri[] uris, Map<String, String> headers) {
        //准备要用于播放的视频
        if (uris.length == 1) {
            mediaSource = buildMediaSource(uris[0]);
        } else {
            mediaSource = buildMergedMediaSource(uris);
        }
    }

    @Override
    public void release() {
        Logger.log(TAG, "release");
        // A released player cannot be prepared again; the instance has to be rebuilt before
        // further playback.
        player.release();
    }

    @Override
    public void releaseDisplay() {
        Logger.log(TAG, "releaseDisplay");
        // Only detaches the video output; the player, its media and position stay as they were.
        player.clearVideoSurface();
    }

    @Override
    public void reset() {
        // stop(true) also resets the player's media and position, but the mediaSource field is
        // untouched, so a later prepareAsync sets the same source again.
        player.stop(true);
    }

    @Override
    public void start() {
        Logger.log(TAG, "start");
        // Before the player is ready this only records the wish to play; playback starts on the
        // ready state, which also produces the 702 info call and, the first time, onPrepared.
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        Logger.log(TAG, "pause");
        player.setPlayWhenReady(false);
    }

    @Override
    public void prepareAsync(boolean resetPosition) {
        Logger.log(TAG, "prepareAsync");
        // resetPosition true resets the position. setDataSource must
        // run first, or mediaSource is still null here.
        preparedReported = false;
        transferStarted = false;
        player.setMediaSource(mediaSource, resetPosition);
        player.prepare();
    }

    @Override
    public int getCurrentPosition() {
        // Position in milliseconds, narrowed from long to int.
        return (int) player.getCurrentPosition();
    }

    @Override
    public void seekTo(int msec) {
        Logger.log(TAG, "seekTo msec=" + msec);
        player.seekTo((long) msec);
    }

    @Override
    public int getDuration() {
        long duration = player.getDuration();
        // C.TIME_UNSET, returned while the duration is unknown, for example before preparation
        // finishes, is mapped to -1.
        return duration == C.TIME_UNSET ? -1 : (int) duration;
    }

    @Override
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        //仅在缓冲中(2)或就绪(3)时取播放标志
        if (state > 1 && state < 4) {
            return player.getPlayWhenReady();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferedPercentage();
    }

    @Override
    public int getVideoWidth() {
        Format videoFormat = player.getVideoFormat();
        if (videoFormat != null) {
            int rotation = videoFormat.rotationDegrees;
            // For a 90 or 270 degree rotation width and height are swapped: a 1920x1080 format
            // rotated 90 reports width 1080. The swap happens on Lollipop and later, or earlier
            // only when a TextureView is set; otherwise the raw width is returned, and 0 when no
            // video format is known.
            if ((rotation == 90 || rotation == 270) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || textureView != null)) {
                return videoFormat.height;
            } else {
                Logger.log(TAG, "getVideoWidth width=" + videoFormat.width);
                return videoFormat.width;
            }
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        Format videoFormat = player.getVideoFormat();
        if (videoFormat != null) {
            int rotation = videoFormat.rotationDegrees;
            // Mirror of getVideoWidth: the same 1920x1080 format rotated 90 reports height 1920.
            if ((rotation == 90 || rotation == 270) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || textureView != null)) {
                return videoFormat.width;
            } else {
                Logger.log(TAG, "getVideoHeight height=" + videoFormat.height);
                return videoFormat.height;
            }
        }
        return 0;
    }


    @Override
    public ClosedCaptions getAudioInfo() {
        // Stays null until onAudioDecoderInitialized has run, and is then passed to create
        // unchanged.
        String decodeInfo = audioDecoderName;
        if (decodeInfo != null) {
            Log.d(TAG, "audio decodeInfo=" + decodeInfo);
        }
        Format format = player.getAudioFormat();
        if (format == null) {
            TrackGroupArray trackGroups = player.getCurrentTrackGroups();
            // Fallback when no current format is reported: take the first format, in group then
            // track order, that is audio. If none is, format stays null and is passed to
            // create as null.
            if (trackGroups != null && trackGroups.length > 0) {
                for (int i = 0; i < trackGroups.length; i++) {
                    TrackGroup trackGroup = trackGroups.get(i);
                    if (trackGroup != null && trackGroup.length > 0) {
                        for (int j = 0; j < trackGroup.length; j++) {
                            Format f = trackGroup.getFormat(j);
                            if (MimeTypes.isAudio(f.sampleMimeType)) {
                                format = f;
                                break;
                            }
                        }
                    }
                    if (format != null) {
                        break;
                    }
                }
            }
        }
        return ClosedCaptions.create(format, decodeInfo);
    }

    @Override
    public ClosedCaptions getVideoInfo() {
        // Null until onVideoDecoderInitialized has run, as with the audio name.
        String decodeInfo = videoDecoderName;
        if (decodeInfo != null) {
            Log.d(TAG, "video decodeInfo=" + decodeInfo);
        }
        Format format = player.getVideoFormat();
        if (format == null) {
            TrackGroupArray trackGroups = player.getCurrentTrackGroups();
            // Same scan as in getAudioInfo, but for a video format.
            if (trackGroups != null && trackGroups.length > 0) {
                for (int i = 0; i < trackGroups.length; i++) {
                    TrackGroup trackGroup = trackGroups.get(i);
                    if (trackGroup != null && trackGroup.length > 0) {
                        for (int j = 0; j < trackGroup.length; j++) {
                            Format f = trackGroup.getFormat(j);
                            if (MimeTypes.isVideo(f.sampleMimeType)) {
                                format = f;
                                break;
                            }
                        }
                    }
                    if (format != null) {
                        break;
                    }
                }
            }
        }
        return ClosedCaptions.create(format, decodeInfo);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        Logger.log(TAG, "setDisplay");
        // Gives the player a new video output but leaves textureView as it was, so getFrameAt
        // still reads from an earlier TextureView if one was set.
        player.setVideoSurfaceHolder(holder);
    }

    @Override
    public Bitmap getFrameAt(String selectedThumbnailPath, long destinationTimeMs) {
        // The frame comes from the TextureView whenever one is set. The path and destinationTimeMs
        // are used only when it is null.
        if (textureView != null) {
            return textureView.getBitmap();
        } else {
            return Capability.getFrameAt(selectedThumbnailPath, destinationTimeMs);
        }
    }

    @Override
    public void onRepeatModeChanged(int mode) {
        player.setRepeatMode(mode);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        // Only logs; buffering progress reaches listeners through onPlayerStateChanged instead.
        int bufferPercentage = player.getBufferedPercentage();
        Logger.log(TAG, "onLoadingChanged isLoading=" + isLoading + " bufferPercentage=" + bufferPercentage);
    }

    /**
     * Reported by onPlayerStateChanged on the first ready state after prepareAsync.
     */
    public void onPrepared() {
        Logger.log(TAG, "onPrepared");
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    //播放器状态变更回调
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Logger.log(TAG, "onPlayerStateChanged playWhenReady=" + playWhenReady + ", playbackState=" + playbackState);
        // preparedReported makes this fire once per prepareAsync: later returns to ready after
        // buffering or a seek report only the 702 info call.
        if (playbackState == Player.STATE_READY && !preparedReported) {
            preparedReported = true;
            onPrepared();
        }
        // Unlike onPrepared and onDownstreamFormatChanged, these cases call their listeners without null checks. The
        // buffering, info and completion listeners must therefore be set before playback starts.
        switch (playbackState) {
            // Idle reports nothing.
            case 1:
                break;

            //缓冲中：701 开始缓冲
            case 2:
                // The percentage runs from 0 to 100; with 35 percent buffered, onBufferingUpdate
                // gets 35 and then onInfo gets 701 with 35.
                int bufferPercentage = player.getBufferedPercentage();
                bufferingUpdateListener.onBufferingUpdate(this, bufferPercentage);
                infoListener.onInfo(this, 701, bufferPercentage);
                Logger.log(TAG, "onPlayerStateChanged BUFFERING_START bufferPercentage=" + bufferPercentage);
                break;

            //就绪：702 缓冲结束
            case 3:
                // On the first ready state after prepare, onPrepared has already run above, so
                // listeners see prepared before this 702 call.
                bufferPercentage = player.getBufferedPercentage();
                infoListener.onInfo(this, 702, bufferPercentage);
                Logger.log(TAG, "onPlayerStateChanged BUFFERING_END bufferPercentage=" + bufferPercentage);
                break;

            //播放结束
            case 4:
                // Ended state.
                completionListener.onCompletion(this);
                break;
        }
    }

    //播放错误回调
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        String msg = "";
        // msg holds the stack trace of the cause for source, renderer and unexpected errors and
        // stays empty for any other type.
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                IOException sourceException = error.getSourceException();
                sourceException.printStackTrace();
                msg = Logger.getStackTraceString(error.getSourceException());
                break;

            case ExoPlaybackException.TYPE_RENDERER:
                Exception rendererException = error.getRendererException();
                rendererException.printStackTrace();
                msg = Logger.getStackTraceString(error.getRendererException());
                break;

            case ExoPlaybackException.TYPE_UNEXPECTED:
                RuntimeException unexpectedException = error.getUnexpectedException();
                unexpectedException.printStackTrace();
                msg = Logger.getStackTraceString(error.getUnexpectedException());
                break;
        }
        Logger.log(TAG, "onPlayerError type=" + error.type + ", rendererIndex=" + error.rendererIndex + ", msg=" + msg);
        // The error type and renderer index are passed as the two int arguments, followed by the
        // trace text.
        errorListener.onError(this, error.type, error.rendererIndex, msg);
    }

    //播放速度设置回调
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Logger.log(TAG, "onPlaybackParametersChanged pitch=" + playbackParameters.pitch);
    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {
        // Nothing is sent when no info listener is set or the load carries no track format.
        if (infoListener != null && mediaLoadData.trackFormat != null) {
            infoListener.onFormatChanged(mediaLoadData.trackFormat);
        }
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // Kept for getVideoInfo; a decoder initialized later overwrites the earlier name.
        videoDecoderName = decoderName;
    }

    @Override
    public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // Kept for getAudioInfo, overwritten the same way.
        audioDecoderName = decoderName;
    }

    public final MediaSource buildMediaSource(Uri uri) {
        Logger.log(TAG, "buildMediaSource uri=" + uri.toString());

        // The user agent is built from the app's package name.
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        //创建新建连接时使用的源，默认的传输实例
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setConnectTimeoutMs(8000)
                .setReadTimeoutMs(8000)
                .setAllowCrossProtocolRedirects(true);

        //创建通用数据工厂类; transfers are reported to transferListener
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, transferListener, httpDataSourceFactory);

        //创建一个默认的媒体源，工厂模式
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    public final MediaSource buildMergedMediaSource(Uri[] uris) {
        Logger.log(TAG, "buildMergeMediaSource");
        // Each URI gets its own source from buildMediaSource, in array order.
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i=0; i<uris.length; i++) {
            mediaSources[i] = buildMediaSource(uris[i]);
        }
        return new MergingMediaSource(mediaSources);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // The unapplied rotation is passed on as the fourth argument; the pixel aspect ratio is
        // only logged.
        int point_width = videoSize.width;
        int point_height = videoSize.height;
        int unAppliedRotationDegrees = videoSize.unappliedRotationDegrees;
        float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
        Logger.log(TAG, "onVideoSizeChanged width=" + point_width + ", height=" + point_height + ", unAppliedRotationDegrees=" + unAppliedRotationDegrees + ", pixelWidthHeightRatio=" + pixelWidthHeightRatio);
        videoSizeListener.onVideoSizeChanged(this, point_width, point_height, unAppliedRotationDegrees);
    }

    //视频播放窗大小变化的回调
    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Logger.log(TAG, "onSurfaceSizeChanged width=" + width + ", height=" + height);
        surfaceSizeListener.onSurfaceSizeChanged(width, height);
    }

    /**
     * infoListener is used without a null check here, unlike in onPrepared and
     * onDownstreamFormatChanged.
     */
    @Override
    public void onRenderedFirstFrame() {
        Logger.log(TAG, "onRenderedFirstFrame");
        infoListener.onInfo(this, MediaPlayerInterface.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    /**
     * Gets the data source's transfer events; only the start is used.
     */
    public final TransferListener transferListener = new TransferListener() {
        @Override
        public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        }

        @Override
        public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            // Forwards to the outer method so the transfer start can update the instance's flag.
            onTransferStarted(dataSpec, isNetwork);
        }

        @Override
        public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        }

        @Override
        public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        }
    };

    public void onTransferStarted(DataSpec dataSpec, boolean isNetwork) {
        Logger.log(TAG, "onTransferStart isNetwork=" + isNetwork);
        // transferStarted is cleared by prepareAsync, so only the first transfer after each
        // prepare reaches onTransferStart. A
        // null dataSpec is reported with an empty name.
        if (!transferStarted) {
            transferStarted = true;
            if (infoListener != null) {
                String name;
                if (dataSpec != null) {
                    // The name is the URI scheme, for example https for a network stream or file
                    // for a local one; a URI without a scheme gives null.
                    name = dataSpec.uri.getScheme();
                } else {
                    name = "";
                }
                infoListener.onTransferStart(isNetwork, name);
            }
        }
    }

    @Override
    public void setOnStateListener(MediaPlayerInterface.OnStateListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void onAudioSessionIdChanged(int seekPercent) {
        // The new audio session id is passed on to the state listener in the parameter named
        // seekPercent; with no listener set the change is dropped.
        if (seekCompleteListener != null) {
            seekCompleteListener.onStateChanged(seekPercent);
        }
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean isSeekable() {
        // Reported as seekable for every source, whatever the player knows about it.
        return true;
    }

}
