/*
 * Drives a YouTube player that runs as an HTML page inside a PlayerWebView and maps its events
 * onto the VideoPlayerBase listener model. Commands go out as "javascript:" URLs loaded into the
 * web view, and events come back through YouTubeJsBridge as action/payload string pairs.
 * YouTubeWebClient serves page resources from PlayerResources and routes page-load failures into
 * the bridge. The first loadVideo loads the HTML page, and onReady later cues the videoId and
 * parameters saved at that time. The flags ready, htmlLoading, pendingPlay and networkReady gate
 * which of these paths runs.
 */
package player.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;

import com.flatfish.video.privacy.R;

import app.player.VideoPlayer.PlayerState;
import app.player.util.Logger;
import app.player.util.NetworkUtils;
import common.io.IoUtils;
import app.player.util.StringUtils;
import player.impl.PlayerWebView.WebViewCallback;
import player.impl.youtube.PlayerOptions;
import player.impl.youtube.PlayerResources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Video player that streams YouTube videos.
 */
public class YouTubePlayer extends VideoPlayerBase {

    /**
     * Mirrors the last state reported by the page; isPlaying and isInPlaybackState read only this
     * field.
     */
    public PlayerState playerState = PlayerState.NONE;
    /**
     * Cleared by loadVideo and set by the first onStateChange after it; start only sends the play
     * command once this is true.
     */
    public boolean pendingPlay = false;
    /**
     * Set by the bridge's onReady and cleared only by destroy; while false, commands are not sent
     * and seekTo reloads instead.
     */
    public boolean ready = false;
    public int bufferPercentage;
    /**
     * Stops loadVideo from loading the page again while a load is already under way; onError
     * clears it when the player never became ready.
     */
    public boolean htmlLoading = false;
    /**
     * While true, the bridge's onError drops errors without notifying infoListener.
     */
    public boolean networkReady = false;
    public boolean playbackStarted = false;
    /**
     * Set by seekTo and cleared by the next onCurrentSeconds report.
     */
    public boolean seeking;
    public YouTubeJsBridge jsBridge;
    public String videoId;
    public Map<String, String> parameters; // "start_seconds": seconds
    public PlayerOptions playerOptions; //youtube 参数设置
    public static final String TAG = "f";

    public YouTubePlayer(Context context, PlayerWebView playerWebView) {
        super(context, playerWebView);
        // 1、开放YouTube播放器所使用的资源(js和html)
        PlayerResources.getInstance(context);
        // The client and JS handler are installed before initialize so that the first page load
        // already has its resource interception and event routing.
        webView.setWebViewClientCallBack(new YouTubeWebClient(this));
        // 3、初始化
        playerOptions = new PlayerOptions();
        jsBridge = new YouTubeJsBridge();
        webView.setJsHandler(jsBridge);
        // Without a network the page is not loaded here; the first loadVideo or seekTo loads it
        // later.
        if (NetworkUtils.isNetworkAvailable(context)) {
            initialize();
        }
        seeking = false;
    }

    /**
     * 初始化
     */
    public final void initialize() {
        // Loads the player page with an empty id, so onReady cues nothing and onStateChange
        // ignores events until a real video is loaded.
        cueVideo2("", null);
        // Set after loadVideo has cleared it, so errors from this blank load are ignored until the
        // next loadVideo call.
        networkReady = true;
    }

    @Override
    public boolean isInPlaybackState() {
        // CUED, PAUSED, BUFFERING and PLAYING count; NONE, UNSTARTED and ENDED do not.
        return PlayerState.CUED.equals(playerState) || PlayerState.PAUSED.equals(playerState) || PlayerState.BUFFERING.equals((playerState)) || PlayerState.PLAYING.equals(playerState);
    }

    @Override
    public void release() {
        destroy();
    }

    public void cueVideo2(String videoId, Map<String, String> parameters) {
        loadVideo(videoId, parameters);
    }

    @Override
    public void setVideoId(String[] strings) {
        // Only the first element is used; an empty array throws ArrayIndexOutOfBoundsException.
        videoId = strings[0];
    }

    @Override
    public void setOptions(Map<String, String> parameters) {
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        View view = getPlayerView();
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setVolume(int i) {

    }

    @Override
    public int getSurfaceType() {
        return 0;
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
    public int getPlayerType() {
        return 2001;
    }

    @Override
    public void requestFocus() {
        View view = getPlayerView();
        if (view != null){
            view.requestFocus();
        }
    }

    @Override
    public void replay() {
        // Before the page is ready, reset clears the saved parameters so the reload from seekTo(0)
        // starts from the new start_seconds map.
        if (!ready) {
            reset();
        }
        seekTime = 0;
        bufferPercentage = 0;
        seekTo(0);
    }

    @Override
    public Bitmap getCurrentFrame() {
        return null;
    }

    @Override
    public void recycle() {
        destroy();
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    /**
     * The id and parameters are stored before the page loads so that onReady can cue them once the
     * player reports ready.
     */
    public final void loadVideo(String videoId, Map<String, String> parameters) {
        pendingPlay = false;
        playbackStarted = false;
        this.videoId = videoId;
        networkReady = false;
        this.parameters = parameters;
        // Once ready, the page is reused and only a cue command is sent; otherwise the page loads
        // at most once until htmlLoading is cleared.
        if (ready) {
            cueVideoInternal(videoId, parameters);
        } else if (!htmlLoading) {
            // The base URL gives the inline HTML a YouTube origin; its content comes from loadHtml
            // with the player options filled in.
            webView.loadDataWithBaseURL("http://www.youtube.com", loadHtml(videoId), "text/html", "utf-8", null);
            htmlLoading = true;
        }
    }

    /**
     * 释放
     */
    @Override
    public void destroy() {
        // pause and stop run while ready still holds its old value, so their JavaScript commands
        // can still reach the page before the flags are cleared below.
        pause();
        stop();
        super.destroy();
        reset();
        playerState = PlayerState.NONE;
        pendingPlay = false;
        playbackStarted = false;
        videoId = null;
        ready = false;
        htmlLoading = false;
        parameters = null;
    }

    /*播放器控制========================================================*/

    /**
     * (1) 设置播放位置
     *
     * @param ms
     */
    @Override
    public boolean seekTo(int ms) {
        if (ready) {
            // Float division then truncation drops the sub-second part: 90500 ms becomes 90
            // seconds, while seekTime keeps the exact 90500.
            int seconds = (int) (ms / 1000f);
            seekTime = ms;
            webView.loadUrl("javascript:onSeekTo(" + seconds + ")");
            seeking = true;
        } else {
            // Before the page is ready, the position is passed as start_seconds and the page is
            // loaded or the video re-cued through loadVideo.
            Map<String, String> params = new HashMap<>();
            params.put("start_seconds", String.valueOf((int) (ms / 1000f)));
            loadVideo(videoId, params);
        }
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public void setBackgroundColor(int color) {
        View view = getPlayerView();
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * The loaded fraction arrives later as the "currentVideoLoaded" event, so the returned 0 is
     * not the result.
     */
    public int requestCurrentVideoLoaded() {
        if (ready) {
            webView.loadUrl("javascript:getCurrentVideoLoaded()");
        }
        return 0;
    }

    @Override
    public void reset() {
        super.reset();
        bufferPercentage = 0;
        playerState = PlayerState.NONE;
        pendingPlay = false;
        playbackStarted = false;
        parameters = null;
    }

    @Override
    public boolean isPlaying() {
        return PlayerState.PLAYING.equals(playerState);
    }

    @Override
    public void start() {
        // Play is sent only after the first state change since the last load, that is, once the
        // page has a video.
        if (ready && pendingPlay) {
            webView.loadUrl("javascript:onVideoPlay()");
        }
        if (stateListener != null) {
            stateListener.onComplete(this);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (ready) {
            webView.loadUrl("javascript:onVideoStop()");
        }
    }

    @Override
    public void pause() {
        // 未暂停时暂停视频
        if (ready && !PlayerState.PAUSED.equals(playerState)) {
            webView.loadUrl("javascript:onVideoPause()");
        }
    }

    /**
     * 加载播放器资源，部分参数初始化
     *
     * @param videoId id
     * @return string
     */
    public final String loadHtml(String videoId) {
        InputStream in = null;
        String text = "";
        try {
            Resources res = context.getResources();
            in = res.openRawResource(R.raw.ytplayer);
            // On any failure the method returns the empty string, so the web view would load an
            // empty page.
            if (null != in) {
                InputStreamReader inputStreamReader = new InputStreamReader(in, "utf-8");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                StringBuilder builder = new StringBuilder("");
                // readLine strips line endings, so each line gets a newline back to keep the
                // script's line structure.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                }
                in.close();
                // Each bracketed placeholder in the template is replaced by the matching
                // PlayerOptions value as text; the background is always black.
                String html = builder.toString()
                        .replace("[BG_COLOR]", "#000000")
                        .replace("[AUTO_PLAY]", String.valueOf(playerOptions.getAutoPlay()))
                        .replace("[AUTO_HIDE]", String.valueOf(playerOptions.getAutoHide()))
                        .replace("[REL]", String.valueOf(playerOptions.getRel()))
                        .replace("[SHOW_INFO]", String.valueOf(playerOptions.getShowInfo()))
                        .replace("[ENABLE_JS_API]", String.valueOf(playerOptions.getEnableJsApi()))
                        .replace("[DISABLE_KB]", String.valueOf(playerOptions.getDisableKb()))
                        .replace("[IV_LOAD_POLICY]", String.valueOf(playerOptions.getIvLoadPolicy()))
                        .replace("[ORIGIN]", String.valueOf(playerOptions.getOrigin()))
                        .replace("[FS]", String.valueOf(playerOptions.getFs()))
                        .replace("[CONTROLS]", String.valueOf(playerOptions.getControls()));
                Logger.debug(TAG, html);
                text = html;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream even when reading or decoding throws.
            IoUtils.closeQuietly(in);
        }
        return text;
    }

    public final void cueVideoInternal(String videoId, Map<String, String> parameters) {
        boolean canCue = !TextUtils.isEmpty(videoId) ;
        if (canCue) {
            int startSeconds = 0;
            if (parameters != null && parameters.containsKey("start_seconds")) {
                // A start_seconds value that is not an integer makes Integer.valueOf throw
                // NumberFormatException, which is not caught here.
                startSeconds = Integer.valueOf(parameters.get("start_seconds"));
            }
            playerState = PlayerState.CUED;
            // escape the id so it stays inside the JS string literal
            String safeVideoId = videoId.replace("\\", "\\\\").replace("'", "\\'");
            webView.loadUrl("javascript:cueVideo('" + safeVideoId + "'," + startSeconds + ")");
            // The multiplication is done in long before the cast, e.g. 90 seconds gives seekTime
            // 90000.
            seekTime = (int) (startSeconds * 1000L);
        }
    }

    public class YouTubeWebClient extends WebViewCallback {

        /**
         * Holds the player, not a view, weakly, so the web view's client does not keep the player
         * alive.
         */
        public WeakReference<YouTubePlayer> webView;


        public YouTubeWebClient(YouTubePlayer web) {
            webView = new WeakReference<>(web);
        }

        @Override
        public void onReceivedError(View webView, int errorCode, String description, String failingUrl) {
            // Page-load failures go through the bridge's onError, so they obey the same ready and
            // networkReady rules as errors from the page.
            if (this.webView != null && this.webView.get() != null && this.webView.get().jsBridge != null) {
                this.webView.get().jsBridge.onError(description);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(View webView, String url) {
            // Only this scheme URL is reported as an error; any other URL is ignored.
            if (!TextUtils.isEmpty(url) && "ytplayer://onYouTubeIframeAPIFailedToLoad".equals(url)) {
                if (this.webView != null && this.webView.get() != null && this.webView.get().jsBridge != null) {
                    this.webView.get().jsBridge.onError(url);
                }
            }
            // Returning true for every URL keeps the web view on the player page.
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(View webView, String url) {
            // Resources known to PlayerResources are served locally; any URL it has no response
            // for falls back to the default loading.
            PlayerResources manager = PlayerResources.getInstance(context);
            WebResourceResponse res = manager.getResponse(url);
            if (null != res) {
                return res;
            }
            return super.shouldInterceptRequest(webView, url);
        }

    }

    /**
     * JS事件监听
     */
    public class YouTubeJsBridge implements JsListener {

        public YouTubeJsBridge() {
        }

        @Override
        public boolean onJsEvent(String action, String callbackId) {
            // An empty action is ignored, and the numeric actions also need a non-empty payload
            // because they parse it.
            if (!TextUtils.isEmpty(action)) {
                if ("onReady".equals(action)) {
                    onReady(callbackId);
                } else if ("onStateChange".equals(action)) {
                    onStateChange(callbackId);
                } else if ("onPlaybackQualityChange".equals(action)) {
                    onPlaybackQualityChange(callbackId);
                } else if ("onError".equals(action)) {
                    onError(callbackId);
                } else if ("duration".equals(action) && !TextUtils.isEmpty(callbackId)) {
                    onDuration(StringUtils.parseInt(callbackId));
                } else if ("logs".equals(action)) {
                    onLog(callbackId);
                } else if ("currentSeconds".equals(action) && !TextUtils.isEmpty(callbackId)) {
                    onCurrentSeconds(StringUtils.parseInt(callbackId));
                } else if ("currentVideoLoaded".equals(action) && !TextUtils.isEmpty(callbackId)) {
                    // The payload is a loaded fraction; "0.457" becomes 45.7 and truncates to 45
                    // percent.
                    onBufferingUpdate((int) (StringUtils.parseFloat(callbackId) * 100));
                }
            }
            return true;
        }

        public void onError(String errorCode) {
            // If the page failed before becoming ready, clearing htmlLoading lets the next
            // loadVideo load it again.
            if (!ready) {
                htmlLoading = false;
            }
            if (networkReady) {
                // 初始空白页加载时的错误忽略
                return;
            }
            Logger.debug(TAG, "onError: " + errorCode);
            if (infoListener != null) {
                infoListener.onInfo(YouTubePlayer.this, 1002, errorCode);
            }
        }

        public void onPlaybackQualityChange(String callbackId) {
            Logger.debug(TAG, "onPlaybackQualityChange: " + callbackId);
        }

        public void onReady(String callbackId) {
            if (!ready) {
                // The cue is posted to the view's message queue rather than run on the bridge
                // callback's thread, and only on the first ready event.
                if (webView != null && webView.getView() != null){
                    webView.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null){
                                cueVideoInternal(videoId, parameters);
                            }
                        }
                    });
                }
            }
            // Set before the posted cue runs, so commands issued in between are sent to the page
            // right away.
            ready = true;
            Logger.debug(TAG, "onReady: " + callbackId);
        }

        public void onStateChange(String callbackId) {
            // Events are ignored while no video id is set, as on the blank page loaded by
            // initialize.
            if (TextUtils.isEmpty(videoId)) {
                return;
            }
            Logger.debug(TAG, "onStateChange: " + callbackId + ", mCurrentState=" + playerState);

            // Only the first state event after each loadVideo notifies bufferingListener, passing
            // the negation of isPrepared().
            if (!pendingPlay) {
                pendingPlay = true;
                if (bufferingListener != null) {
                    bufferingListener.onBufferingChanged(YouTubePlayer.this, !isPrepared());
                }
            }
            if (playerState == PlayerState.BUFFERING && !"BUFFERING".equals(callbackId) && stateListener != null) {
                stateListener.onStop();
            }
            // Only UNSTARTED is compared without regard to case; the other state names must match
            // exactly, and unknown names map to NONE.
            if ("UNSTARTED".equalsIgnoreCase(callbackId)) {
                playerState = PlayerState.UNSTARTED;
            } else if ("PLAYING".equals(callbackId)) {
                if (!playbackStarted) {
                    playbackStarted = true;
                    if (stateListener != null) {
                        stateListener.onPause();
                    }
                }
                if (!PlayerState.PLAYING.equals(playerState)) {
                    playerState = PlayerState.PLAYING;
                    if (stateListener != null) {
                        stateListener.onPrepared(YouTubePlayer.this);
                    }
                }
            } else if ("BUFFERING".equals(callbackId)) {
                if (stateListener != null && playerState != PlayerState.BUFFERING) {
                    stateListener.onStart();
                }
                playerState = PlayerState.BUFFERING;
            } else if ("PAUSED".equals(callbackId)) {
                playerState = PlayerState.PAUSED;
                if (stateListener != null) {
                    stateListener.onError(YouTubePlayer.this);
                }
            } else if ("ENDED".equals(callbackId)) {
                playerState = PlayerState.ENDED;
                if (preparedListener != null) {
                    preparedListener.onCompletion(YouTubePlayer.this);
                }
            } else if ("CUED".equals(callbackId)) {
                playerState = PlayerState.CUED;
            } else {
                playerState = PlayerState.NONE;
            }
        }

        public void onDuration(int us) {
            // The reported value is multiplied by 1000 in long arithmetic before being stored,
            // e.g. 212 becomes 212000.
            duration = (int) (us * 1000L);
            Logger.debug(TAG, "ms  duration: " + us);
        }

        // 缓冲百分比
        public void onBufferingUpdate(int percent) {
            Logger.debug(TAG, "buffer = " + percent);
            Logger.info("onBufferingUpdate", "playerType:youtube;percent:" + percent);
            bufferPercentage = percent;
            if (stateListener != null) {
                stateListener.onProgress(percent);
            }
        }

        // 播放位置，单位 秒
        public void onCurrentSeconds(int seconds) {
            int ms = (int) (seconds * 1000L);
            // After a seek to 60000 ms, a report of 5 s (5000 ms) is more than 1000 ms away, so
            // seekTime stays 60000; a later report of 61 s takes the other branch and sets it to
            // 61000.
            if (seeking && Math.abs(ms - seekTime) > 1000) {
                seeking = false;
            } else {
                // Without a pending seek, or when the report lands within a second of the target,
                // seekTime follows the reported position.
                seeking = false;
                seekTime = ms;
            }
        }

        public void onLog(String callbackId) {
            Logger.debug(TAG, "logs: " + callbackId);
        }

    }


}
