/*
 * Runs a video player inside an Activity: it takes the current video from VideoListManager, asks
 * PlayerVideoDatabaseManager for its stored record, and builds a VideoPlayer once that record
 * arrives. Control goes from the constructor to loadVideo to queryById; then the database callback
 * setVideoInfo merges the saved position, rotation and size, may request a screen rotation, and
 * either starts playback at once or leaves that to onConfigurationChanged after the rotation. The
 * current VideoInfo, the player, the completed flag and orientationAdapterState are shared by all
 * of these paths, and switchVideo and onPlayerStateChanged release the old player before loading
 * the next video. Playback positions are written back through queryVideo on stop, on episode
 * switch and on completion.
 */
package media.player.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.flatfish.video.privacy.R;

import common.ui.util.ToastUtils;
import app.player.util.Logger;
import app.player.events.VideoInfoCallback;
import app.player.db.thread.PlayerVideoDatabaseManager;
import app.player.params.PlayerParams.PlayerParamsImpl;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 播放器包装类，处理播放器控制事件。接收并处理播放信号和控制状态转换。
 */
public class PlayerPresenter implements PlayerCallback, View.OnClickListener, PlayerEventListener, VideoInfoCallback {
    public static final String TAG = "QT_" + PlayerPresenter.class.getSimpleName();
    /**
     * Set by onCompletion and cleared by loadVideo. While it is true, onStop and switchEpisode
     * skip saving the player position, so the zero written at completion is kept.
     */
    public boolean completed = false;
    public VideoInfo videoInfo;
    public Context context;
    /**
     * Wall-clock milliseconds taken in loadVideo and put into every config built for that video.
     */
    public long startTime;
    public VideoPlayer player;
    public FrameLayout playerContainer;
    /**
     * Set to 1 when adjustOrientation requests a rotation; cleared by onConfigurationChanged,
     * onRenderedFirstFrame and releasePlayer.
     */
    public int orientationAdapterState;    //orientationAdapterState == 1时，防止多次竖屏受控还在刷新播放
    public VideoListManager videoManager;     //本地视频上一个、下一个控制


    /**
     * The context must be an Activity that contains R.id.player_video_container, because it is
     * cast on the next line. The callback is held through a WeakReference so the database manager
     * does not keep this presenter alive. loadVideo is called last because it uses videoManager.
     */
    public PlayerPresenter(Context context, Intent intent) {
        this.context = context;
        playerContainer = ((Activity) context).findViewById(R.id.player_video_container);
        videoManager = new VideoListManager(context, intent, this);
        WeakReference<VideoInfoCallback> weakStatusObserver = new WeakReference<>(this);
        PlayerVideoDatabaseManager.getInstance().setCallback(weakStatusObserver);
        loadVideo(videoManager.getCurrentVideo());
    }

    public boolean isPlayerActive() {
        // True only when a player exists and its onBackPressed returns true; with no player the
        // result is false.
        return player != null && player.onBackPressed();
    }

    public void onDestroy() {
        Logger.info(TAG, "onDestroy->");
        releasePlayer("normal");
    }

    public void onPause() {
        Logger.info(TAG, "onPause->");
        if (player != null) {
            player.playerPause();
        }
    }

    public void onResume() {
        Logger.info(TAG, "onResume->");
        if (player != null) {
            player.playerStart();
        }
    }

    public void onStop() {
        Logger.info(TAG, "onStop->");
        // Unless the video has finished, the player's current position is stored on videoInfo and
        // handed to queryVideo before pausing.
        if (!completed) {
            if (player != null) {
                videoInfo.setCurrentPosition(player.getCurrentPosition());
                PlayerVideoDatabaseManager.getInstance().queryVideo(videoInfo);
            }
        }
        if (player != null) {
            player.playerPause();
        }
    }

    public final int getTargetOrientation(PlayerParamsImpl params) {
        // Returns params.playerType, replacing zero or negative values with 1004; for example 0
        // gives 1004 and 3 gives 3.
        int playerType = params.playerType;
        if (playerType <= 0) {
            playerType = 1004;
        }
        return playerType;
    }


    /**
     * 刷新播放器
     */
    public final void startPlayer() {
        PlayerParamsImpl params = videoManager.getPlayerParams();
        // A missing video, an empty path or missing params ends the Activity with a failure toast
        // instead of building a player.
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getPath()) || params == null) {
            Logger.error(TAG, "path isEmpty");
            ToastUtils.show(context, context.getString(R.string.player_fail));
            ((Activity) context).finish();
            return;
        }
        // setVideoInfo has to come before setTitleBarHidden, which reads the video info to fill
        // movieId.
        PlayerConfig.Builder builder = new PlayerConfig.Builder();
        builder.setVideoInfo(videoInfo);
        builder.setPlayerType(getTargetOrientation(params));
        builder.setWrapperCallback(this);
        builder.setOnClickListener(this);
        builder.setUrls(getUrls());
        builder.setCcUrl(findSubtitlePath());
        builder.setTitle(getPathWithoutExtension());
        builder.setPosition((int) videoInfo.getCurrentPosition());
        builder.setOrientationOpen(params.orientationOpen);
        builder.setShowMusic(params.showMusic);
        builder.setShowShare(params.showShare);
        builder.setControlsHidden(params.showDownload);
        builder.setShowTitle(params.showTitle);
        builder.setTitleBarHidden(params.showDanmaku);
        builder.setShowVideoList(params.showVideoList);
        builder.setGestureSupport(params.gestureSupport);
        builder.setImmersiveSupport(params.immersiveSupport);
        builder.setOrientationOpen(params.orientationOpen);
        builder.setOrientationAuto(params.orientationAuto);
        builder.setPhoneStateChangeHandle(true);
        builder.setFrom(params.from);
        builder.setSurfaceType(1);
        builder.setStartTime(startTime);


        PlayerConfig config = builder.build();
        // A new VideoPlayer is created on every call. The container is emptied before the new view
        // is added, so only one player view is shown.
        player = new VideoPlayer(context);
        player.makePlayer((PlayerConfigImpl) config);
        playerContainer.removeAllViews();
        playerContainer.addView(player.getPlayerView());
        player.play();
        Log.e("EventLogger", "startPlayer");
    }

    @Override
    public void onPlayerStateChanged() {
        // Drops the current player and loads whatever videoManager now reports as current;
        // playback restarts later through the database callback.
        releasePlayer("switch");
        loadVideo(videoManager.getCurrentVideo());
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    @Override
    public void onPlayerError(int what, int extra, String msg) {
        // Logs the codes, then shows the failure toast, releases the player and finishes the
        // Activity; with a null context only the log line runs.
        Logger.error(TAG, "onErrorListener what=" + what + " extra=" + extra + " msg=" + msg);
        if (context != null) {
            ToastUtils.show(context, context.getString(R.string.player_fail));
            releasePlayer("error");
            ((Activity) context).finish();
        }
    }

    @Override
    public boolean isPlayingAllowed() {
        // Reports whether a .smi subtitle file sits next to the video: first path + ".smi", then
        // the path with its last extension replaced. For /v/a.mp4 it checks /v/a.mp4.smi, then
        // /v/a.smi. A null path gives false.
        if (videoInfo.getPath() == null) return false;
        File subtitle = new File(videoInfo.getPath() + ".smi");
        if (subtitle.isFile()) return true;
        int i = videoInfo.getPath().lastIndexOf(".");
        if ((i != -1) && (i <= videoInfo.getPath().length())) {
            subtitle = new File(videoInfo.getPath().substring(0, i) + ".smi");
            if (subtitle.isFile()) return true;
        }
        return false;
    }

    @Override
    public void onRenderedFirstFrame() {
        // The first rendered frame means any rotation that was requested has already been applied.
        orientationAdapterState = 0;
    }

    @Override
    public void onCompletion() {
        Logger.info(TAG, "onCompletion");
        // The stored position is reset to 0 and saved, so the finished video starts from the
        // beginning next time.
        completed = true;
        if (videoInfo != null) {
            videoInfo.setCurrentPosition(0);
            PlayerVideoDatabaseManager.getInstance().queryVideo(videoInfo);
        }
        // With no next video, or with continuousPlay off, the player is released and the Activity
        // finishes; only with a next video and continuousPlay on does playback move forward
        // through switchEpisode(1, 0).
        if (!videoManager.hasNext()) {
            releasePlayer("complete");
            ((Activity) context).finish();
            return;
        }
        PlayerParamsImpl params = videoManager.getPlayerParams();
        if (context != null && !params.continuousPlay) {
            releasePlayer("complete");
            ((Activity) context).finish();
        }
        if (params.continuousPlay) {
            switchEpisode(1, 0);
        }
    }

    @Override
    public void onPhoneStateChanged(int focusChange) {
        Logger.info(TAG, "onPhoneStateChanged->focusChange=" + focusChange);
    }

    public final void releasePlayer(String reason) {
        // The reason string is passed to VideoPlayer.destroy. Calling this again with no player
        // only clears the container and the rotation state.
        if (player != null) {
            player.destroy(reason);
            player = null;
        }
        playerContainer.removeAllViews();
        orientationAdapterState = 0;
    }

    //适配屏幕旋转问题
    public final void adjustOrientation(int rotationDegrees, int width, int height) {
        Logger.info(TAG, "orientationAdapter rotationDegrees=" + rotationDegrees + " isOrientationAdapter=" + orientationAdapterState + " width=" + width + " height=" + height);
        int orientation = context.getResources().getConfiguration().orientation;
        // At 0 or 180 degrees the frame's shape decides: a 1920x1080 video on a portrait screen
        // requests landscape, and a 1080x1920 one on a landscape screen requests portrait; a
        // square frame counts as landscape. At 90 or 270 degrees only a landscape screen changes,
        // to portrait, and the size is not checked. Any other value, such as the unknown -1,
        // requests nothing. A request sets orientationAdapterState to 1.
        if (rotationDegrees == 0 || rotationDegrees == 180) {
            if (width >= height && orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                orientationAdapterState = 1;
            } else if (width < height && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                orientationAdapterState = 1;
            }
        } else if (rotationDegrees == 90 || rotationDegrees == 270) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                orientationAdapterState = 1;
            }
        }
    }

    @Override
    public void setVideoId(long videoId) {
        //empty
    }

    @Override
    public void setVideoInfo(VideoInfo info) {
        Logger.info(TAG, "PlayerVideoInfo ======== " + info);
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        // A null record or an unknown rotation (-1) makes videoManager read the file's metadata
        // into the current videoInfo, which is then saved. This runs on the calling thread, before
        // the UI work is posted.
        if (info == null || info.getRotationDegrees() == -1) {
            if (videoManager != null) {
                videoManager.loadMetadata(videoInfo);
                PlayerVideoDatabaseManager.getInstance().queryVideo(videoInfo);
            }
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Merges the record into the current videoInfo: the position always, the rotation
                // only when it is known, and the size only when both sides are positive, so a
                // partial record does not overwrite good values.
                if (info != null) {
                    Logger.info(TAG, info.getCurrentPosition() + "");
                    videoInfo.setCurrentPosition(info.getCurrentPosition());
                    if (info.getRotationDegrees() > -1) {
                        videoInfo.setRotationDegrees(info.getRotationDegrees());
                    }
                    if (info.getVideoWidth() > 0 && info.getVideoHeight() > 0) {
                        videoInfo.setVideoWidth(info.getVideoWidth());
                        videoInfo.setVideoHeight(info.getVideoHeight());
                    }
                }
                adjustOrientation(videoInfo.getRotationDegrees(), videoInfo.getVideoWidth(), videoInfo.getVideoHeight());
                // When a rotation was requested, playback starts later from onConfigurationChanged
                // instead of here, so the player is built for the new orientation.
                if (orientationAdapterState != 1) {
                    startPlayer();
                }
            }
        });
    }

    @Override
    public void setInsertedId(Long aLong) {
        Logger.info(TAG, "updateLocalVideo ======== " + aLong);
    }

    /**
     * Makes this video current and asks the database for its record by id. It does not start
     * playback itself; that happens once setVideoInfo receives the answer. A null video is ignored
     * and leaves the current state unchanged.
     */
    public final void loadVideo(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        completed = false;
        Logger.info(TAG, "onCreateMediaPlayer");
        this.videoInfo = videoInfo;
        videoManager.setCurrentVideo(videoInfo);
        // Taken once per loaded video and carried into the config as the play start time.
        startTime = System.currentTimeMillis();
        PlayerVideoDatabaseManager.getInstance().queryById(videoInfo.getVideoId());
    }

    @Override
    public void setCurrentPosition(long currentPosition) {
        //empty
    }
    @Override
    public void setVideoWidth(int width) {
        //empty
    }
    @Override
    public void setRotation(int rotation) {
        //empty
    }
    @Override
    public void setCurrentIndex(int index) {
        //empty
    }
    @Override
    public void setPosition(int positon) {
        //empty
    }
    @Override
    public void setInsertedIds(List<Long> ids) {
        //empty
    }

    public void handleClick(View v) {
        // Previous and next pass the player's current position, or 0 with no player, so
        // switchEpisode can save where playback stopped.
        int i = v.getId();
        if (i == R.id.back_btn) {
            Logger.info(TAG, "onClick back_btn->");
            if (context != null)
                ((Activity) context).finish();

        } else if (i == R.id.previous_btn) {
            switchEpisode(-1, player != null ? player.getCurrentPosition() : 0);
        } else if (i == R.id.next_btn) {
            switchEpisode(1, player != null ? player.getCurrentPosition() : 0);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // A pending rotation from adjustOrientation means the player was not started yet, so it
        // starts now in the new orientation; the state is cleared in either case.
        if (orientationAdapterState == 1) {
            startPlayer();
        }
        orientationAdapterState = 0;
        if (player != null)
            player.onOrientationChanged(newConfig);
    }

    public void switchEpisode(int step, int position) {
        // A step of -1 moves to the previous video and 1 to the next, as handleClick and
        // onCompletion use it.
        if (videoInfo != null) {
            videoInfo.setCurrentPosition(position);
        }
        if (videoManager == null)
            return;
        // Unless the current video has finished, its position is saved before leaving, and the
        // player's own position wins over the argument when a player exists.
        if (!completed) {
            videoInfo.setCurrentPosition(player != null ? player.getCurrentPosition() : position);
            PlayerVideoDatabaseManager.getInstance().queryVideo(videoInfo);
        }
        videoManager.playNeighbor(step);
    }

    @Override
    public void switchVideo(int index, VideoInfo info2) {
        // Same teardown and load as onPlayerStateChanged, but with the video that is passed in.
        releasePlayer("switch");
        loadVideo(info2);
    }

    //查找播放器资源,字幕路径等
    public final String findSubtitlePath() {
        // Tries the same two .smi candidates as isPlayingAllowed and returns the match as an
        // absolute path: for /v/a.mp4 it tries /v/a.mp4.smi, then /v/a.smi, else it returns null.
        // An empty path returns null without touching the file system.
        if (TextUtils.isEmpty(videoInfo.getPath())) {
            return null;
        }
        File subtitleFile = new File(videoInfo.getPath() + ".smi");
        if (subtitleFile.isFile()) {
            return subtitleFile.getAbsolutePath();
        }

        String subtitlePath = videoInfo.getPath();
        int lastDot = videoInfo.getPath().lastIndexOf(".");
        if (lastDot != -1) {
            subtitlePath = videoInfo.getPath().substring(0, lastDot);
        }
        subtitleFile = new File(subtitlePath + ".smi");
        if (subtitleFile.isFile()) {
            return subtitleFile.getAbsolutePath();
        }

        return null;
    }
    //获取videoinfo的FallbackPath
    public final String getPathWithoutExtension() {
        // Removes the last extension from the fallback path, so /v/clip.mkv becomes /v/clip; an
        // empty or null fallback path gives "". startPlayer uses the result as the title.
        String path = videoInfo.getFallbackPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int i = path.lastIndexOf(".");
        String newPath = path;
        if (i != -1) {
            newPath = path.substring(0, i);
        }
        return newPath;
    }
    //得到path的list表
    public final String[] getUrls() {
        // Returns {path, title} when both are non-empty, otherwise just {path}; for path /v/a.mp4
        // with no title the array is {"/v/a.mp4"}.
        String path = videoInfo.getPath();
        String text = videoInfo.getTitle();
        String[] urls;
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(text)) {
            urls = new String[]{path, text};
        } else {
            urls = new String[]{path};

        }
        return urls;
    }
}
