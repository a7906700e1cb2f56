package app.convert;

import com.valvatec.pojo.VideoFile;

import media.player.core.VideoInfo;

public final class VideoFileMapper {

    /**
     * Builds a new VideoInfo from the file's fields, paired as PrivacyDetailVM pairs a hidden video's.
     * VideoFile has no id, so videoId stays 0. A null file throws.
     */
    public static final VideoInfo toMediaItem(VideoFile file) {

        VideoInfo info = new VideoInfo();
        info.setPath(file.getPath());
        info.setDuration(file.getDuration());
        info.setBufferPosition(file.getDateTaken());
        info.setVideoHeight(file.getHeight());
        info.setErrorMessage(file.getTitle());
        // The cast narrows the duration to int.
        info.setPlayState((int) file.getDuration());
        info.setFallbackPath(file.getDisplayName());
        info.setSourceUrl(file.getThumbnail());

        return info;
    }

}
