/*
 * Holds the fixed playback options that PlayerPresenter passes to VideoPlayer.makePlayer and that
 * PlayerReporter reads for its reports. The constructor copies each Builder value through its
 * getter, and toString renders all of them for logging. Every field is public, so it can still be
 * reassigned after construction.
 */
package media.player.core;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class PlayerConfigImpl extends PlayerConfig {
    public VideoInfo videoInfo;//视频信息
    public int playerType;
    public PlayerEventListener wrapperCallback;
    public Map<String, String> httpHeaders;
    public String movieId;
    public long startTime;
    public View.OnClickListener onClickListener;
    public int position;
    public String checkType;
    public int taskId;
    public int videoType;
    public boolean phoneStateChangeHandle; // 是否处理电话状态变化
    public boolean immersiveSupport;
    public String[] urls;
    public boolean orientationOpen;
    public boolean orientationChange;
    public boolean playerContainerChange;
    public boolean orientationAuto;
    public String videoId;
    public String title;
    public int playScene;
    public ViewGroup fullContainer;
    public String ccUrl;//字幕
    public boolean showMusic;
    public boolean showShare;
    public boolean hideFullScreen;
    public boolean showTitle;
    public boolean showVideoList;
    public String from;
    public int surfaceType;
    public int defaultHeight;
    public boolean gestureSupport;

    /**
     * Reads the builder once. Primitive values are copied, while videoInfo, urls, httpHeaders,
     * fullContainer and the listeners are the same objects the builder holds, so later changes to
     * them show up here. A builder whose setters were never called yields taskId and videoType of
     * -1; showTitle, gestureSupport and phoneStateChangeHandle of true; and null, zero or false
     * everywhere else.
     */
    public PlayerConfigImpl(Builder builder) {
        videoInfo = builder.getVideoInfo();
        playScene = builder.getPlayScene();
        playerType = builder.getPlayerType();
        urls = builder.getUrls();
        // Non-null only when setTitleBarHidden(true) ran after setVideoInfo on the builder.
        movieId = builder.getMovieId();
        checkType = builder.getCheckType();
        videoId = builder.getVideoId();
        wrapperCallback = builder.getWrapperCallback();
        onClickListener = builder.getOnClickListener();
        orientationOpen = builder.isOrientationOpen();
        orientationChange = builder.isOrientationChange();
        playerContainerChange = builder.isPlayerContainerChange();
        orientationAuto = builder.isOrientationAuto();
        httpHeaders = builder.getHttpHeaders();
        title = builder.getTitle();
        position = builder.getPosition();
        from = builder.getFrom();
        fullContainer = builder.getFullContainer();
        showMusic = builder.isShowMusic();
        showShare = builder.isShowShare();
        hideFullScreen = builder.isHideFullScreen();
        taskId = builder.getTaskId();
        videoType = builder.getVideoType();
        showTitle = builder.isShowTitle();
        ccUrl = builder.getCcUrl();
        showVideoList = builder.isShowVideoList();
        defaultHeight = builder.getDefaultHeight();
        gestureSupport = builder.isGestureSupport();
        immersiveSupport = builder.isImmersiveSupport();
        phoneStateChangeHandle = builder.isPhoneStateChangeHandle();
        surfaceType = builder.getSurfaceType();
        // PlayerReporter.reportStart sends this value as the play start time.
        startTime = builder.getStartTime();
    }

    @Override
    public String toString() {
        // Writes each field as name=value separated by commas. Boolean keys carry an is prefix
        // that the field names lack, for example showMusic appears as isShowMusic=, which matters
        // when searching logs.
        StringBuilder info = new StringBuilder();
        info.append("playerType=").append(playerType);
        info.append(", playScene=").append(playScene);
        info.append(", urls=").append(urls);
        info.append(", orientationOpen=").append(orientationOpen);
        info.append(", orientationChange=").append(orientationChange);
        info.append(", playerContainerChange=").append(playerContainerChange);
        info.append(", orientationAuto=").append(orientationAuto);
        info.append(", position=").append(position);
        info.append(", ccUrl=").append(ccUrl);
        info.append(", movieId=").append(movieId);
        info.append(", fullContainer=").append(fullContainer);
        info.append(", checkType=").append(checkType);
        info.append(", wrapperCallback=").append(wrapperCallback);
        info.append(", onClickListener=").append(onClickListener);
        info.append(", httpHeaders=").append(httpHeaders);
        info.append(", title=").append(title);
        info.append(", from=").append(from);
        info.append(", isShowMusic=").append(showMusic);
        info.append(", isShowShare=").append(showShare);
        info.append(", isHideFullScreen=").append(hideFullScreen);
        info.append(", taskId=").append(taskId);
        info.append(", videoType=").append(videoType);
        info.append(", isShowTitle=").append(showTitle);
        info.append(", isShowVideoList=").append(showVideoList);
        info.append(", defaultHeight=").append(defaultHeight);
        info.append(", isGestureSupport=").append(gestureSupport);
        info.append(", isImmersiveSupport=").append(immersiveSupport);
        info.append(", isPhoneStateChangedHandle=").append(phoneStateChangeHandle);
        info.append(", videoId=").append(videoId);
        info.append(", startTime=").append(startTime);
        info.append(", surfaceType=").append(surfaceType);
        return info.toString();
    }
}
