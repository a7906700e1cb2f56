/*
 * Flattens a PlayOptions.Builder into public fields read by the player, and lists every field in
 * toString.
 */
package player.config;

import android.view.ViewGroup;

import app.player.report.PlayOptions;
import player.callback.PlayerCallback;

import java.util.Map;

public class PlayerParams extends PlayOptions {

    @Override
    public String toString() {
        // urls is an array, so it prints as its type and hash rather than its items.
        return "playerType=" + playerType + ", exoEnable=" + exoEnable
                + ", orientationChange=" + orientationChange + ", playerContainerChange="
                + playerContainerChange + ", orientationAuto=" + orientationAuto
                + ", position=" + position + ", ccUrl=" + ccUrl + ", movieId=" + movieId
                + ", fullContainer=" + fullContainer + ", checkType=" + checkType
                + ", urls=" + urls + ", callBack=" + callBack + ", httpHeaders=" + httpHeaders
                + ", orientationOpen=" + orientationOpen
                + ", isPureAudioMode=" + isPureAudioMode + ", surfaceType=" + surfaceType
                + ", audioVisualizeMode=" + audioVisualizeMode
                + ", phoneStateInternalHandle=" + phoneStateInternalHandle;
    }

    public int playerType;
    public boolean exoEnable;
    public boolean orientationChange;
    public boolean playerContainerChange;
    public boolean orientationAuto;
    public int position;
    public String ccUrl;
    /**
     * Must be non-empty for DanmakuController.start to run, and is passed to DanmakuLoader and
     * loadCache.
     */
    public String movieId;
    public ViewGroup fullContainer;
    public String checkType;
    public String[] urls;
    public PlayerCallback callBack;
    public Map<String, String> httpHeaders;
    public boolean orientationOpen;
    public boolean isPureAudioMode;
    public int surfaceType;
    public int audioVisualizeMode;
    public boolean phoneStateInternalHandle;

    /**
     * Several fields take builder values under other names: exoEnable from isAutoPlay,
     * orientationChange from isLoop, playerContainerChange from isMute, orientationAuto from
     * isCache, position from getTimeout, ccUrl from getScheme, movieId from getTitle, checkType
     * from getSubtitle, orientationOpen from isFullScreen, surfaceType from getStartPosition,
     * audioVisualizeMode from getRetryCount and phoneStateInternalHandle from isPreload.
     */
    public PlayerParams(PlayOptions.Builder builder) {
        playerType = builder.getType();
        urls = builder.getUrls();
        callBack = builder.getListener();

        exoEnable = builder.isAutoPlay();
        orientationChange = builder.isLoop();
        playerContainerChange = builder.isMute();
        orientationAuto = builder.isCache();

        httpHeaders = builder.getHeaders();

        position = builder.getTimeout();
        ccUrl = builder.getScheme();
        fullContainer = builder.getContainer();
        movieId = builder.getTitle();
        checkType = builder.getSubtitle();

        isPureAudioMode = builder.isPureAudio();
        orientationOpen = builder.isFullScreen();
        surfaceType = builder.getStartPosition();
        audioVisualizeMode = builder.getRetryCount();
        phoneStateInternalHandle = builder.isPreload();
    }
}
