package app.player.exo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import d.f.a.a.a0;
import d.f.a.a.c0;
import d.f.a.a.d0;
import d.f.a.a.e0.c_2;
import d.f.a.a.f0.l_2;
import d.f.a.a.o0.v;
import d.f.a.a.o0.w;
import d.f.a.a.r0.j_2;
import d.f.a.a.s;
import d.f.a.a.s0.f0;
import d.f.a.a.s0.k_2;
import d.f.a.a.s0.o;
import d.f.a.a.s0.r;
import d.f.a.a.t;
import d.f.a.a.t0.n;
import d.f.a.a.u;
import app.player.core.MediaPlayerInterface;
import app.player.info.ClosedCaptions;
import app.player.util.Capability;
import app.player.util.Logger;

import java.io.IOException;
import java.util.Map;

/**
 * Adapts player to MediaPlayerInterface. Control calls go to player, and this instance receives
 * player callbacks and forwards them to the listeners set here.
 */
public class ExoMediaPlayer implements MediaPlayerInterface, t.b, n, c_2, l_2 {

    public static final String TAG = "QT_" + ExoMediaPlayer.class.getSimpleName();

    public Context context;
    public c0 player;

    public MediaPlayerInterface.OnPreparedListener preparedListener;
    public MediaPlayerInterface.OnCompletionListener completionListener;
    public MediaPlayerInterface.OnBufferingUpdateListener bufferingUpdateListener;
    public MediaPlayerInterface.OnErrorListener errorListener;
    public MediaPlayerInterface.OnInfoListener infoListener;
    public MediaPlayerInterface.OnVideoSizeChangedListener videoSizeListener;
    /**
     * Set by setOnSubtitleListener and used for the surface size callback a(int, int), without a
     * null check.
     */
    public MediaPlayerInterface.OnSubtitleListener surfaceSizeListener;
    /**
     * Set by setOnStateListener, not setOnSeekCompleteListener, and fed by a(int seekPercent).
     */
    public MediaPlayerInterface.OnStateListener seekCompleteListener;

    //截图时从此 TextureView 取图
    public TextureView textureView;

    public boolean transferStarted;
    /**
     * Built by setDataSource and read only by prepareAsync, so preparing again reuses the same
     * source.
     */
    public v mediaSource; //此变量用于描述要播放的媒体资源

    public ExoMediaPlayer(Context context) {
        // Prefers the software decoder, so createRenderersFactory passes mode 1, and passes no
        // extension decoder packages.
        this(context, true, null);
    }

    public ExoMediaPlayer(Context context, boolean preferSoftwareDecoder, final String[] extensionDecoderPackages) {
        this.context = context;

        d.f.a.a.q0.a.a_2 videoTrackSelectionFactory = new d.f.a.a.q0.a.a_2();

        a0 renderersFactory = createRenderersFactory(preferSoftwareDecoder, extensionDecoderPackages);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        trackSelector.a(new DefaultTrackSelector.c_2().a());

        //封装传入的参数，创建播放器的实例
        player = d.f.a.a.i_2.a(context, renderersFactory, trackSelector);

        //注册播放器状态回调
        player.a((t.b) this);
        // The casts pick among overloaded registration methods. Without them the call is
        // ambiguous, because this class implements all of these listener interfaces.
        player.a((n) this);
        player.a(new k_2(trackSelector, this));
        player.a((l_2) this);
    }

    public final a0 createRenderersFactory(boolean preferSoftwareDecoder, final String[] codecs) {
        d.f.a.a.g_2 factory = new d.f.a.a.g_2(context);
        //扩展渲染器模式：1 开启，0 关闭
        factory.a(preferSoftwareDecoder ? 1 : 0);
        factory.a(codecs);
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


    /**
     * The listener passed here is not stored.
     */
    @Override
    public void setOnSeekCompleteListener(MediaPlayerInterface.OnSeekCompleteListener listener) {
    }

    @Override
    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
        // Kept here as well because getFrameBitmap and the size getters read it.
        player.a(textureView);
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
        player.s();
    }

    @Override
    public void releaseDisplay() {
        Logger.log(TAG, "releaseDisplay");
        player.j();
    }

    @Override
    public void reset() {
        player.b(true);
    }

    @Override
    public void start() {
        Logger.log(TAG, "start");
        player.a(true);
    }

    @Override
    public void pause() {
        Logger.log(TAG, "pause");
        player.a(false);
    }

    @Override
    public void prepareAsync(boolean resetPosition) {
        Logger.log(TAG, "prepareAsync");
        // The flag is passed inverted, so resetPosition true sends false as the second argument.
        // setDataSource must run first, or mediaSource is still null here.
        player.a(mediaSource, !resetPosition, true);
    }

    @Override
    public int getCurrentPosition() {
        // Narrowed to int, which holds at most 2,147,483,647 ms, about 24.8 days.
        return (int) player.getCurrentPosition();
    }

    @Override
    public void seekTo(int msec) {
        Logger.log(TAG, "seekTo msec=" + msec);
        // Widening int to long loses nothing.
        player.a((long) msec);
    }

    @Override
    public int getDuration() {
        // Same int narrowing as getCurrentPosition.
        return (int) player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        int state = player.p();
        //仅在缓冲中(2)或就绪(3)时取播放标志
        if (state > 1 && state < 4) {
            return player.o();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return player.h();
    }

    @Override
    public int getVideoWidth() {
        Format videoFormat = player.r();
        if (videoFormat != null) {
            int rotation = videoFormat.u;
            // With rotation 90 or 270, the stored width and height are swapped, but only on
            // Lollipop or later, or when a TextureView is set. For example, a format logged as
            // width 1920, height 1080 with rotation 90 returns 1080 here. Older devices without a
            // TextureView get the unswapped value.
            if ((rotation == 90 || rotation == 270) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || textureView != null)) {
                return videoFormat.s;
            } else {
                Logger.log(TAG, "getVideoWidth width=" + videoFormat.r);
                return videoFormat.r;
            }
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        Format videoFormat = player.r();
        if (videoFormat != null) {
            int rotation = videoFormat.u;
            // Mirrors getVideoWidth, so the two getters always agree on whether to swap. Only the
            // unswapped branch logs.
            if ((rotation == 90 || rotation == 270) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || textureView != null)) {
                return videoFormat.r;
            } else {
                Logger.log(TAG, "getVideoHeight height=" + videoFormat.s);
                return videoFormat.s;
            }
        }
        return 0;
    }


    @Override
    public ClosedCaptions getAudioInfo() {
        String decodeInfo = player.l();
        if (decodeInfo != null) {
            o.c(TAG, "audio decodeInfo=" + decodeInfo);
        }
        Format format = player.m();
        if (format == null) {
            TrackGroupArray trackGroups = player.n();
            // Fallback when no current format is reported: take the first format, in group then
            // track order, that passes r.g. If none passes, format stays null and is passed to
            // create as null.
            if (trackGroups != null && trackGroups.d > 0) {
                for (int i = 0; i < trackGroups.d; i++) {
                    TrackGroup trackGroup = trackGroups.a(i);
                    if (trackGroup != null && trackGroup.d_4 > 0) {
                        for (int j = 0; j < trackGroup.d_4; j++) {
                            Format f = trackGroup.a(j);
                            if (r.g(f.m)) {
                                format = f;
                                break;
                            }
                        }
                    }
                    // Ends the outer loop at the first match, so later groups are never examined.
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
        String decodeInfo = player.q();
        if (decodeInfo != null) {
            o.c(TAG, "video decodeInfo=" + decodeInfo);
        }
        Format format = player.r();
        if (format == null) {
            TrackGroupArray trackGroups = player.n();
            // Same scan as in getAudioInfo, but the test is r.i.
            if (trackGroups != null && trackGroups.d > 0) {
                for (int i = 0; i < trackGroups.d; i++) {
                    TrackGroup trackGroup = trackGroups.a(i);
                    if (trackGroup != null && trackGroup.d_4 > 0) {
                        for (int j = 0; j < trackGroup.d_4; j++) {
                            Format f = trackGroup.a(j);
                            if (r.i(f.m)) {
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
        player.a(holder);
    }

    @Override
    public Bitmap getFrameBitmap(String selectedThumbnailPath, long destinationTimeUs) {
        // The frame comes from the TextureView whenever one is set. The path and destinationTimeUs
        // are used only when it is null.
        if (textureView != null) {
            return textureView.getBitmap();
        } else {
            return Capability.getFrameAtTime(selectedThumbnailPath, destinationTimeUs);
        }
    }

    @Override
    public void b(int mode) {
        player.a(mode);
    }

    /**
     * Only logs. No listener is told about loading changes.
     */
    @Override
    public void c(boolean isLoading) {
        int bufferPercentage = player.h();
        Logger.log(TAG, "onLoadingChanged isLoading=" + isLoading + " bufferPercentage=" + bufferPercentage);
    }

    @Override
    public void d() {
        if (infoListener != null) {
            infoListener.onEvent();
        }
    }

    @Override
    public void e() {
        Logger.log(TAG, "onPrepared");
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    //播放器状态变更回调
    @Override
    public void a(boolean playWhenReady, int playbackState) {
        Logger.log(TAG, "onPlayerStateChanged playWhenReady=" + playWhenReady + ", playbackState=" + playbackState);
        // Unlike d(), e() and a(Format), these cases call their listeners without null checks. The
        // buffering, info and completion listeners must therefore be set before playback starts.
        switch (playbackState) {
            // State 1 produces no callback.
            case 1:
                break;

            //缓冲中：701 开始缓冲
            case 2:
                // The buffering percentage goes to the buffering listener only when entering state
                // 2. State 3 reports it only through onInfo.
                int bufferPercentage = player.h();
                bufferingUpdateListener.onBufferingUpdate(this, bufferPercentage);
                infoListener.onInfo(this, 701, bufferPercentage);
                Logger.log(TAG, "onPlayerStateChanged BUFFERING_START bufferPercentage=" + bufferPercentage);
                break;

            //就绪：702 缓冲结束
            case 3:
                bufferPercentage = player.h();
                infoListener.onInfo(this, 702, bufferPercentage);
                Logger.log(TAG, "onPlayerStateChanged BUFFERING_END bufferPercentage=" + bufferPercentage);
                break;

            //播放结束
            case 4:
                completionListener.onCompletion(this);
                break;
        }
    }

    //播放错误回调
    @Override
    public void a(ExoPlaybackException error) {
        String msg = "";
        // Each type reads its cause through its own accessor. Any other type leaves msg empty but
        // still reaches the error listener.
        switch (error.d_4) {
            case 0:
                IOException sourceException = error.b();
                sourceException.printStackTrace();
                msg = Logger.getStackTraceString(error.b());
                break;

            case 1:
                Exception rendererException = error.a();
                rendererException.printStackTrace();
                msg = Logger.getStackTraceString(error.a());
                break;

            case 2:
                RuntimeException unexpectedException = error.c();
                unexpectedException.printStackTrace();
                msg = Logger.getStackTraceString(error.c());
                break;
        }
        Logger.log(TAG, "onPlayerError type=" + error.d_4 + ", rendererIndex=" + error.e + ", msg=" + msg);
        // Called without a null check, so an error listener must be set before preparing.
        errorListener.onError(this, error.d_4, error.e, msg);
    }

    //播放速度设置回调
    @Override
    public void a(s playbackParameters) {
        // Only logs. No listener is told about playback parameter changes.
        Logger.log(TAG, "onPlaybackParametersChanged pitch=" + playbackParameters.b);
    }

    @Override
    public void a(Format format) {
        if (infoListener != null) {
            infoListener.onFormatChanged(format);
        }
    }

    @Override
    public void c(int reason) {
        u.a(this, reason);
    }

    public final v buildMediaSource(Uri uri) {
        Logger.log(TAG, "buildMediaSource uri=" + uri.toString());

        // Every URI gets its own data source factories, so each merged source builds its own set.
        String userAgent = f0.a(context, context.getPackageName());
        //创建新建连接时使用的源，默认的传输实例
        d.f.a.a.r0.q httpDataSourceFactory = new d.f.a.a.r0.q(userAgent, null, 8000, 8000, true);

        //创建通用数据工厂类
        d.f.a.a.r0.o dataSourceFactory = new d.f.a.a.r0.o(context, httpDataSourceFactory);

        //创建一个默认的媒体源，工厂模式
        return new d.f.a.a.o0.t.b(dataSourceFactory).a(uri);
    }

    public final v buildMergedMediaSource(Uri[] uris) {
        Logger.log(TAG, "buildMergeMediaSource");
        // Sources keep the order of uris.
        v[] mediaSources = new v[uris.length];
        for (int i=0; i<uris.length; i++) {
            mediaSources[i] = buildMediaSource(uris[i]);
        }
        return new MergingMediaSource(mediaSources);
    }

    @Override
    public void a(int point_width, int point_height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
        Logger.log(TAG, "onVideoSizeChanged width=" + point_width + ", height=" + point_height + ", unAppliedRotationDegrees=" + unAppliedRotationDegrees + ", pixelWidthHeightRatio=" + pixelWidthHeightRatio);
        // Width, height and rotation are forwarded. pixelWidthHeightRatio is only logged.
        videoSizeListener.onVideoSizeChanged(this, point_width, point_height, unAppliedRotationDegrees);
    }

    //视频播放窗大小变化的回调
    @Override
    public void a(int width, int height) {
        Logger.log(TAG, "onSurfaceSizeChanged width=" + width + ", height=" + height);
        surfaceSizeListener.onSurfaceSizeChanged(width, height);
    }

    /**
     * infoListener is used without a null check here, unlike in d() and a(Format).
     */
    @Override
    public void b() {
        Logger.log(TAG, "onRenderedFirstFrame");
        infoListener.onInfo(this, MediaPlayerInterface.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    @Override
    public void a(c_2.a eventTime, j_2 dataSpec, d.f.a.a.r0.k_2 dataSourceStats, boolean isNetwork) {
        Logger.log(TAG, "onTransferStart isNetwork=" + isNetwork);
        // transferStarted is never cleared anywhere in this class, so only the first transfer in
        // this player's lifetime reaches onTransferStart, even after reset or a new data source. A
        // null dataSpec is reported with an empty name.
        if (!transferStarted) {
            transferStarted = true;
            if (infoListener != null) {
                String name;
                if (dataSpec != null) {
                    name = dataSpec.a();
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

    /**
     * Forwards to the state listener only if one is set. Otherwise the value is dropped.
     */
    @Override
    public void a(int seekPercent) {
        if (seekCompleteListener != null) {
            seekCompleteListener.onStateChanged(seekPercent);
        }
    }

    /**
     * These overrides pass this and the same arguments on to static helpers and add no behavior of
     * their own.
     */
    @Override
    public void a(c_2.a eventTime, ExoPlaybackException error) {
        d.f.a.a.e0.b.a(this, eventTime, error);
    }

    @Override
    public void a(d0 timeline, @Nullable Object manifest, int reason) {
        u.a(this, timeline, manifest, reason);
    }

    @Override
    public void a(TrackGroupArray trackGroups, d.f.a.a.q0.f_2 trackSelections) {
        u.a(this, trackGroups, trackSelections);
    }

    @Override
    public void a(c_2.a eventTime, int audioSessionId, long elapsedMs) {
        d.f.a.a.e0.b.a(this, eventTime, audioSessionId, elapsedMs);
    }

    @Override
    public void a(c_2.a eventTime, @Nullable Surface surface) {
        d.f.a.a.e0.b.a(this, eventTime, surface);
    }

    @Override
    public void a(c_2.a eventTime, w.c_2 mediaLoadData) {
        d.f.a.a.e0.b.a(this, eventTime, mediaLoadData);
    }

    @Override
    public void b(boolean isLoading) {

    }

    @Override
    public void a(c_2.a eventTime, boolean shuffleModeEnabled) {
        d.f.a.a.e0.b.a(this, eventTime, shuffleModeEnabled);
    }

    @Override
    public void a(c_2.a eventTime, boolean playWhenReady, int playbackState) {
        d.f.a.a.e0.b.a(this, eventTime, playWhenReady, playbackState);
    }

    @Override
    public void a(c_2.a eventTime, int positionDiscontinuityReason) {
        d.f.a.a.e0.b.b(this, eventTime, positionDiscontinuityReason);
    }

    @Override
    public void a(c_2.a eventTime, int width, int height) {
        d.f.a.a.e0.b.a(this, eventTime, width, height);
    }

    @Override
    public void a(c_2.a eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        d.f.a.a.e0.b.a(this, eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    @Override
    public void a(c_2.a eventTime, int audioSessionId, long elapsedMs, long bytes) {
        d.f.a.a.e0.b.b(this, eventTime, audioSessionId, elapsedMs, bytes);
    }

    @Override
    public void a(c_2.a eventTime, w.b loadEventInfo, w.c_2 mediaLoadData, IOException error, boolean wasCanceled) {
        d.f.a.a.e0.b.a(this, eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
    }

    @Override
    public void a(c_2.a eventTime, int trackType, d.f.a.a.g0.d_2 decoderCounters) {
        d.f.a.a.e0.b.b(this, eventTime, trackType, decoderCounters);
    }

    @Override
    public void a(c_2.a eventTime, int trackType, Format format) {
        d.f.a.a.e0.b.a(this, eventTime, trackType, format);
    }

    @Override
    public void a(c_2.a eventTime, s playbackParameters) {
        d.f.a.a.e0.b.a(this, eventTime, playbackParameters);
    }

    @Override
    public void a(c_2.a eventTime, Metadata metadata) {
        d.f.a.a.e0.b.a(this, eventTime, metadata);
    }

    @Override
    public void a(c_2.a eventTime, Exception error) {
        d.f.a.a.e0.b.a(this, eventTime, error);
    }

    @Override
    public void a(c_2.a eventTime, d.f.a.a.f0.h_2 audioAttributes) {
        d.f.a.a.e0.b.a(this, eventTime, audioAttributes);
    }

    @Override
    public void a(c_2.a eventTime, w.b loadEventInfo, w.c_2 mediaLoadData) {
        d.f.a.a.e0.b.b(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void b(c_2.a eventTime, w.b loadEventInfo, w.c_2 mediaLoadData) {
        d.f.a.a.e0.b.a(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void c(c_2.a eventTime, w.b loadEventInfo, w.c_2 mediaLoadData) {
        d.f.a.a.e0.b.c(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void b(c_2.a eventTime, int bytesLoaded) {
        d.f.a.a.e0.b.c(this, eventTime, bytesLoaded);
    }

    @Override
    public void a(c_2.a eventTime, TrackGroupArray trackGroups, d.f.a.a.q0.f_2 trackSelections) {
        d.f.a.a.e0.b.a(this, eventTime, trackGroups, trackSelections);
    }

    @Override
    public void b(c_2.a eventTime, int trackType, d.f.a.a.g0.d_2 decoderCounters) {
        d.f.a.a.e0.b.a(this, eventTime, trackType, decoderCounters);
    }

    @Override
    public void e(c_2.a eventTime) {
        d.f.a.a.e0.b.b(this, eventTime);
    }

    @Override
    public void c(c_2.a eventTime) {
        d.f.a.a.e0.b.g(this, eventTime);
    }

    @Override
    public void g(c_2.a eventTime) {
        d.f.a.a.e0.b.c(this, eventTime);
    }

    @Override
    public void a(c_2.a eventTime) {
        d.f.a.a.e0.b.i(this, eventTime);
    }

    @Override
    public void n() {
        u.a(this);
    }

    @Override
    public void d(c_2.a eventTime) {
        d.f.a.a.e0.b.d(this, eventTime);
    }

    @Override
    public void b(c_2.a eventTime) {
        d.f.a.a.e0.b.e(this, eventTime);
    }

    @Override
    public void b(c_2.a eventTime, int audioSessionId, long elapsedMs, long bytes) {
        d.f.a.a.e0.b.a(this, eventTime, audioSessionId, elapsedMs, bytes);
    }

    @Override
    public void f(c_2.a eventTime) {
        d.f.a.a.e0.b.j(this, eventTime);
    }

    @Override
    public void i(c_2.a eventTime) {
        d.f.a.a.e0.b.f(this, eventTime);
    }

    @Override
    public void j(c_2.a eventTime) {
        d.f.a.a.e0.b.a(this, eventTime);
    }

    @Override
    public void a(d.f.a.a.f0.h_2 metadata) {
        d.f.a.a.f0.k_2.a(this, metadata);
    }

    @Override
    public void h(c_2.a eventTime) {
        d.f.a.a.e0.b.h(this, eventTime);
    }

    @Override
    public void a(c_2.a eventTime, int audioSessionId, String audioDecoderName, long audioDecoderInitializationDurationMs) {
        d.f.a.a.e0.b.a(this, eventTime, audioSessionId, audioDecoderName, audioDecoderInitializationDurationMs);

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
    public void c(c_2.a eventTime, int audioSessionId) {
        d.f.a.a.e0.b.d(this, eventTime, audioSessionId);
    }

    @Override
    public void d(c_2.a eventTime, int state) {
        d.f.a.a.e0.b.a(this, eventTime, state);
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

}
