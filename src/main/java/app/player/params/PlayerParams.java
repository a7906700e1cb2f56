/*
 * Holds the player screen's settings in a Serializable object that is built in two steps. Callers
 * fill a PlayerParamsBuilder through five chained setters or by assigning its public fields. Its
 * fields start from defaults: title and gestures on, other flags off, numbers 0 and references
 * null. build() then copies every builder value into a new PlayerParamsImpl.
 */
package app.player.params;

import android.view.ViewGroup;

import java.io.Serializable;

/**
 * 播放参数
 * 一般为播放页面的参数
 */
public class PlayerParams implements Serializable {

    /**
     * Takes a snapshot of the builder at construction, so later builder changes do not reach an
     * instance already built; its own fields stay public and writable.
     */
    public static class PlayerParamsImpl extends PlayerParams {

        /* 当前播放的视频在视频列表中的index */
        public int videoListIndex;

        /**
         * Copied unchanged from the builder, where it has no initializer or setter, so it is 0
         * unless assigned directly.
         */
        public int playScene;

        // 使用的播放器类型
        public int playerType;

        // 是否打开横竖屏
        public boolean orientationOpen;

        // 横竖屏切换
        public boolean orientationChange;

        // 播放容器是否切换
        public boolean playerContainerChange;

        // 是否自动旋转横竖屏
        public boolean orientationAuto;

        /**
         * Copied by reference, so the built params and the builder point at the same view.
         */
        public ViewGroup fullContainer;

        /**
         * Null unless setFrom was called or the builder field was assigned.
         */
        public String from;

        // 是否展示下载按键
        public boolean showDownload;

        // 是否展示听音乐按键
        public boolean showMusic;

        // 是否展示分享按键
        public boolean showShare;

        // 是否展示弹幕
        public boolean showDanmaku;

        // 是否隐藏全屏按键
        public boolean hideFullScreen;

        // 展示视频标题
        public boolean showTitle;

        // 是否展示画质
        public boolean showQuality;

        // 展示视频列表
        public boolean showVideoList;

        // 初始视频高度
        public int defaultHeight;

        // 开启手势功能
        public boolean gestureSupport;

        // 是否需要沉浸式
        public boolean immersiveSupport;

        /**
         * Defaults to false in the builder, which offers no setter for it.
         */
        public boolean continuousPlay;

        /**
         * Likewise false by default and set only by assigning the builder field.
         */
        public boolean phoneStateChangedHandle;

        /**
         * Reads each value through the builder's getters, with defaultHeight read through
         * getDefaultHeightValue. Example: a fresh builder with only setFrom("list") called yields
         * showTitle true, gestureSupport true, from "list", every other flag false, fullContainer
         * null and every int 0.
         */
        public PlayerParamsImpl(PlayerParamsBuilder builder) {
            videoListIndex = builder.getVideoListIndex();
            playScene = builder.getPlayScene();
            playerType = builder.getPlayerType();
            orientationOpen = builder.isOrientationOpen();
            orientationChange = builder.isOrientationChange();
            playerContainerChange = builder.isPlayerContainerChange();
            orientationAuto = builder.isOrientationAuto();
            from = builder.getFrom();
            fullContainer = builder.getFullContainer();
            showDownload = builder.isShowDownload();
            showMusic = builder.isShowMusic();
            showShare = builder.isShowShare();
            showDanmaku = builder.isShowDanmaku();
            hideFullScreen = builder.isHideFullScreen();
            showTitle = builder.isShowTitle();
            showQuality = builder.isShowQuality();
            showVideoList = builder.isShowVideoList();
            defaultHeight = builder.getDefaultHeightValue();
            gestureSupport = builder.isGestureSupport();
            immersiveSupport = builder.isImmersiveSupport();
            phoneStateChangedHandle = builder.isPhoneStateChangedHandle();
            continuousPlay = builder.isContinuousPlay();
        }

        /**
         * Renders all 22 fields as comma-separated name=value pairs, with no class name or braces;
         * boolean labels carry an is prefix.
         */
        @Override
        public String toString() {
            return "playerType=" + playerType +
                    ", playScene=" + playScene +
                    ", isOrientationOpen=" + orientationOpen +
                    ", isOrientationChange=" + orientationChange +
                    ", isPlayerContainerChange=" + playerContainerChange +
                    ", isOrientationAuto=" + orientationAuto +
                    ", fullContainer=" + fullContainer +
                    ", from=" + from +
                    ", isShowDownload=" + showDownload +
                    ", isShowMusic=" + showMusic +
                    ", isShowShare=" + showShare +
                    ", isShowDamaku=" + showDanmaku +
                    ", isHideFullScreen=" + hideFullScreen +
                    ", isShowTitle=" + showTitle +
                    ", isShowQuality=" + showQuality +
                    ", isShowVideoList=" + showVideoList +
                    ", defaultHeight=" + defaultHeight +
                    ", isGestureSupport=" + gestureSupport +
                    ", isImmersiveSupport=" + immersiveSupport +
                    ", videoListIndex=" + videoListIndex +
                    ", isContinuousPlay=" + continuousPlay +
                    ", isPhoneStateChangedHandle=" + phoneStateChangedHandle;
        }
    }

    /**
     * Mutable and reusable: each build() creates a new PlayerParamsImpl from the current values,
     * so one builder can produce several different params objects.
     */
    public static final class PlayerParamsBuilder {
        /**
         * No initializer and no setter, so it is 0 unless the field is assigned directly.
         */
        public int playScene;

        // 使用的播放器类型
        public int playerType;

        // 是否打开横竖屏
        public boolean orientationOpen = false;

        // 横竖屏切换
        public boolean orientationChange = false;

        // 播放容器是否切换
        public boolean playerContainerChange = false;

        // 是否自动旋转横竖屏
        public boolean orientationAuto = false;

        /**
         * No setter; null until the field is assigned.
         */
        public ViewGroup fullContainer;

        public String from;

        // 是否展示下载按键
        public boolean showDownload = false;

        // 是否展示听音乐按键
        public boolean showMusic = false;

        // 是否展示分享按键
        public boolean showShare = false;

        // 是否展示弹幕
        public boolean showDanmaku = false;

        // 是否隐藏全屏按键
        public boolean hideFullScreen = false;

        // 是否展示视频标题
        public boolean showTitle = true;

        // 是否展示画质
        public boolean showQuality = false;

        // 展示视频列表
        public boolean showVideoList = false;

        // 初始视频高度
        public int defaultHeight;

        // 开启手势功能
        public boolean gestureSupport = true;

        // 是否需要沉浸式
        public boolean immersiveSupport = false;

        // 进入列表时的视频下标
        public int videoListIndex;

        // 是否连续播放
        public boolean continuousPlay = false;

        /**
         * Default false; like most fields it has no setter.
         */
        public boolean phoneStateChangedHandle = false;

        /**
         * These getters only read fields; PlayerParamsImpl calls them to copy values.
         */
        public ViewGroup getFullContainer() {
            return fullContainer;
        }

        public int getPlayScene() {
            return playScene;
        }

        public int getPlayerType() {
            return playerType;
        }

        public boolean isContinuousPlay() {
            return continuousPlay;
        }

        public boolean isImmersiveSupport() {
            return immersiveSupport;
        }

        public boolean isOrientationAuto() {
            return orientationAuto;
        }

        public boolean isOrientationChange() {
            return orientationChange;
        }

        public boolean isOrientationOpen() {
            return orientationOpen;
        }

        public boolean isPhoneStateChangedHandle() {
            return phoneStateChangedHandle;
        }

        public boolean isPlayerContainerChange() {
            return playerContainerChange;
        }

        public boolean isShowDanmaku() {
            return showDanmaku;
        }

        public boolean isShowDownload() {
            return showDownload;
        }

        public boolean isShowMusic() {
            return showMusic;
        }

        public boolean isShowQuality() {
            return showQuality;
        }

        public boolean isShowShare() {
            return showShare;
        }

        public boolean isShowTitle() {
            return showTitle;
        }

        public boolean isShowVideoList() {
            return showVideoList;
        }

        public boolean isHideFullScreen() {
            return hideFullScreen;
        }

        public boolean isGestureSupport() {
            return gestureSupport;
        }

        /**
         * Setters return this so calls chain, as in new
         * PlayerParamsBuilder().setFrom(source).setVideoListIndex(2).build().
         */
        public PlayerParamsBuilder setGestureSupport(boolean gestureSupport) {
            this.gestureSupport = gestureSupport;
            return this;
        }

        /**
         * Returns defaultHeight as stored, 0 when never assigned; no range check is applied.
         */
        public int getDefaultHeightValue() {
            return defaultHeight;
        }

        public String getFrom() {
            return from;
        }

        public PlayerParamsBuilder setFrom(String from) {
            this.from = from;
            return this;
        }

        public PlayerParamsBuilder setImmersiveSupport(boolean immersiveSupport) {
            this.immersiveSupport = immersiveSupport;
            return this;
        }

        public PlayerParamsBuilder setOrientationOpen(boolean orientationOpen) {
            this.orientationOpen = orientationOpen;
            return this;
        }

        /**
         * Stored as given, with no check against any list size, so a negative or too large index
         * passes through to the built params.
         */
        public PlayerParamsBuilder setVideoListIndex(int videoListIndex) {
            this.videoListIndex = videoListIndex;
            return this;
        }

        /**
         * Declared to return the base type; the object is a PlayerParamsImpl, so reading its
         * fields needs a cast.
         */
        public PlayerParams build() {
            return new PlayerParamsImpl(this);
        }

        /**
         * 0 unless setVideoListIndex was called or the field was assigned.
         */
        public int getVideoListIndex() {
            return videoListIndex;
        }
    }

}
