/*
 * A PlayerView receives this through setPlayerInfo; MediaPlayerAdapter implements it by forwarding
 * to its core and returning 0, -1, false or null once the core is released.
 */
package app.player.view;

import subtitle.SubtitleResult;

/**
 * Player status and actions handed to a {@link PlayerView}.
 */
public interface PlayerInfo {

    SubtitleResult getCaptionTrack();

    void setVideoLayout(int layout);

    boolean isPlaying();

    boolean isBuffering();

    int getDuration();

    int getCurrentPosition();

    int getPlayerType();

    int getCurrState();

    int getBufferPercentage();

    boolean isStopped();

    boolean isPrepared();

    void seekTo(int position);

    int getLoadingPercentage();

}
