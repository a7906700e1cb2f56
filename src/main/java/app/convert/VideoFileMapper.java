package app.convert;

import com.valvatec.pojo.VideoFile;

import media.player.core.VideoInfo;

public final class VideoFileMapper {

    /**
     * Builds a new VideoInfo from the file's fields. A null file throws.
     */
    public static final VideoInfo toMediaItem(VideoFile file) {

        VideoInfo info = new VideoInfo();
        info.setPath(file.getPath());
        info.setDuration(file.getDuration());
        info.setBufferPosition(file.getBufferPosition());
        info.setVideoId(file.getVideoId());
        info.setVideoHeight(file.getVideoHeight());
        info.setErrorMessage(file.getTitle());
        // The cast narrows the play state to int.
        info.setPlayState((int) file.getPlayState());
        info.setFallbackPath(file.getFallbackPath());
        info.setSourceUrl(file.getSourceUrl());

        return info;
    }

}
