/*
 * Collects the options for one playback through a chained Builder and freezes them with build(),
 * which passes the builder to the PlayerConfigImpl constructor to be copied field by field. Each
 * setter stores its argument and returns the same builder, so calls can come in any order, except
 * that setTitleBarHidden reads videoInfo and has to come after setVideoInfo. Fields with no setter
 * keep their defaults unless they are assigned directly. PlayerConfig holds no state of its own;
 * build() returns the PlayerConfigImpl subtype, which callers such as PlayerPresenter cast to.
 */
package media.player.core;

import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.Map;

/**
 * 构建播放的视频信息
 */
public class PlayerConfig implements Serializable {

    /**
     * Mutable holder that can be built more than once; each build() copies the field values as
     * they are at that moment.
     */
    public static final class Builder {
        public VideoInfo videoInfo;//视频信息
        /**
         * -1 is the value every built config receives, since no setter changes it.
         */
        public int taskId = -1;
        public PlayerEventListener wrapperCallback;
        /**
         * httpHeaders, playScene, orientationChange, playerContainerChange, videoId,
         * checkType, fullContainer, hideFullScreen and defaultHeight have getters but no setter.
         * They change only by assigning the public field.
         */
        public Map<String, String> httpHeaders;
        public String title;
        public String[] urls;
        /**
         * PlayerPresenter fills this from getTargetOrientation, so in that flow it is never zero
         * or negative; 0 remains only when setPlayerType is never called.
         */
        public int playerType;//播放器类型
        public int playScene;//播放场景
        public boolean orientationChange;
        public boolean playerContainerChange;
        public boolean orientationOpen = false;
        public boolean orientationAuto = false;
        /**
         * Written only by setTitleBarHidden, as the decimal text of the video id (id 42 gives
         * "42"); otherwise it stays null.
         */
        public String movieId;
        public String videoId;
        /**
         * PlayerPresenter passes the wall-clock milliseconds it took in loadVideo.
         */
        public long startTime;
        public View.OnClickListener onClickListener;
        /**
         * Position to start playback from; PlayerPresenter passes the video's saved position cast
         * to int.
         */
        public int position;
        public String checkType;
        public String ccUrl;
        public int videoType = -1;
        public ViewGroup fullContainer;
        public boolean showMusic = false;
        public boolean showShare = false;
        public boolean hideFullScreen = false;
        public String from;
        /**
         * Unlike the other display flags this one defaults to true, as do gestureSupport and
         * phoneStateChangeHandle, so each stays on unless its setter is given false.
         */
        public boolean showTitle = true;
        public boolean showVideoList = false;
        public int defaultHeight;
        public boolean gestureSupport = true;
        public boolean immersiveSupport = false;
        public boolean phoneStateChangeHandle = true;
        /**
         * Defaults to 0; PlayerPresenter always sets 1.
         */
        public int surfaceType = 0;

        public Builder() {
        }

        public Builder setVideoInfo(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
            return this;
        }

        public VideoInfo getVideoInfo() {
            return videoInfo;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public int getPlayScene() {
            return playScene;
        }

        public Builder setOrientationAuto(boolean mOrientationAuto) {
            this.orientationAuto = mOrientationAuto;
            return this;
        }

        public boolean isOrientationAuto() {
            return orientationAuto;
        }

        public Builder setOrientationOpen(boolean mOrientationOpen) {
            this.orientationOpen = mOrientationOpen;
            return this;
        }

        public boolean isOrientationOpen() {
            return orientationOpen;
        }

        public Builder setPhoneStateChangeHandle(boolean phoneStateChangeHandle) {
            this.phoneStateChangeHandle = phoneStateChangeHandle;
            return this;
        }

        public boolean isPhoneStateChangeHandle() {
            return phoneStateChangeHandle;
        }

        public Builder setWrapperCallback(PlayerEventListener wrapperCallback) {
            this.wrapperCallback = wrapperCallback;
            return this;
        }

        public PlayerEventListener getWrapperCallback() {
            return wrapperCallback;
        }

        /**
         * PlayerPresenter hands its showDanmaku here: with comments on, they belong to the video's
         * id, so set the video info first.
         */
        public Builder setTitleBarHidden(boolean titleBarHidden) {
            // With false, or with no videoInfo set yet, movieId keeps its current value, which is
            // null on a fresh builder.
            if (titleBarHidden && videoInfo != null) {
                movieId = String.valueOf(videoInfo.getVideoId());
            }
            return this;
        }

        public Builder setControlsHidden(boolean controlsHidden) {
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public Builder setPlayerType(int type) {
            this.playerType = type;
            return this;
        }

        public int getPlayerType() {
            return playerType;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public String getFrom() {
            return from;
        }

        public boolean isPlayerContainerChange() {
            return playerContainerChange;
        }

        public boolean isOrientationChange() {
            return orientationChange;
        }

        public Builder setUrls(String[] urls) {
            this.urls = urls;
            return this;
        }

        public String[] getUrls() {
            return urls;
        }

        public Builder setImmersiveSupport(boolean immersiveSupport) {
            this.immersiveSupport = immersiveSupport;
            return this;
        }

        public boolean isImmersiveSupport() {
            return immersiveSupport;
        }

        public Builder setGestureSupport(boolean gestureSupport) {
            this.gestureSupport = gestureSupport;
            return this;
        }

        public boolean isGestureSupport() {
            return gestureSupport;
        }

        public Builder setSurfaceType(int surfaceType) {
            this.surfaceType = surfaceType;
            return this;
        }

        public int getSurfaceType() {
            return surfaceType;
        }

        public int getDefaultHeight() {
            return defaultHeight;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public int getPosition() {
            return position;
        }

        public Builder setCcUrl(String url) {
            this.ccUrl = url;
            return this;
        }

        public String getCcUrl() {
            return ccUrl;
        }

        public String getCheckType() {
            return checkType;
        }

        public String getMovieId() {
            return movieId;
        }

        public ViewGroup getFullContainer() {
            return fullContainer;
        }

        public Map<String, String> getHttpHeaders() {
            return httpHeaders;
        }

        public Builder setShowMusic(boolean mShowMusic) {
            this.showMusic = mShowMusic;
            return this;
        }

        public boolean isShowMusic() {
            return showMusic;
        }


        public Builder setShowShare(boolean mShowShare) {
            this.showShare = mShowShare;
            return this;
        }

        public boolean isShowShare() {
            return showShare;
        }

        public boolean isHideFullScreen() {
            return hideFullScreen;
        }

        public int getTaskId() {
            return taskId;
        }

        public int getVideoType() {
            return videoType;
        }

        public Builder setShowTitle(boolean mShowTitle) {
            this.showTitle = mShowTitle;
            return this;
        }

        public boolean isShowTitle() {
            return showTitle;
        }


        public String getVideoId() {
            return videoId;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public long getStartTime() {
            return startTime;
        }

        public Builder setShowVideoList(boolean showVideoList) {
            this.showVideoList = showVideoList;
            return this;
        }

        public boolean isShowVideoList() {
            return showVideoList;
        }

        /**
         * Each call creates a new PlayerConfigImpl from the current values, so later setter calls
         * do not change configs already built. Object fields such as urls, videoInfo and
         * httpHeaders are shared by reference.
         */
        public PlayerConfig build() {
            return new PlayerConfigImpl(this);
        }
    }
}
