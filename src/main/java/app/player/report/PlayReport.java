/*
 * Sends the play_start, play_succ, play_end and play_error analytics events, each filled from a
 * SourceInfoImpl, the PlayerManager's PlayerParams and PlayStats, and its current video and audio
 * format objects. Every method returns without sending when the manager or its params are null or
 * the source is not a SourceInfoImpl; the last three also need stat data whose playStartTime is
 * nonzero. Element 0 of the params' urls is reported as video and element 1 as audio. Missing
 * values become empty strings, file sizes default to -1, and reportPlayEnd updates playTime inside
 * the shared PlayStats before sending it.
 */
package app.player.report;

import android.util.Pair;

import api.EventBuilder;
import java.io.File;
import locator.Analytics;
import app.player.captions.ClosedCaptions;
import player.config.PlayerParams;
import obmeto.PlayStats;

public class PlayReport {
    /**
     * Unlike the other three methods, this one does not need stat data: t0 is the milliseconds
     * elapsed since the source's startTime, and duration carries the source's endTime instead of
     * the player's duration.
     */
    public static void reportPlayStart(SourceInfo sourceInfo, PlayerManager playerManager) {
        if (playerManager == null || playerManager.getParams() == null) {
            return;
        }
        if (!(sourceInfo instanceof SourceInfo.SourceInfoImpl)) {
            return;
        }
        PlayerParams playParams = playerManager.getParams();
        SourceInfo.SourceInfoImpl sourceInfoImpl = (SourceInfo.SourceInfoImpl) sourceInfo;
        Pair<String, String> suffixPair = PlayerUtils.extractSuffixes(playParams.urls);
        // For example, a startTime taken 850 ms before this call yields a t0 of "850".
        long time = System.currentTimeMillis() - sourceInfoImpl.startTime;
        EventBuilder builder = Analytics.event("play_start");
        builder.put("type", sourceInfoImpl.title);
        builder.put("from", sourceInfoImpl.url);
        // Uses the source's endTime, whereas the later events send playerManager.getDuration().
        builder.put("duration", String.valueOf(sourceInfoImpl.endTime));
        // extractSuffixes returns null only for a null or empty urls array, and then both suffix
        // fields are sent empty.
        builder.put("video_suffix", suffixPair != null ? suffixPair.first : "");
        builder.put("audio_suffix", suffixPair != null ? suffixPair.second : "");
        String[] urls = playParams.urls;
        // Empty string when urls is null or empty, so the key is still present in the event.
        builder.put("video_url", urls != null && urls.length > 0 ? urls[0] : "");
        String[] urls2 = playParams.urls;
        // Needs at least two urls; a single-url source sends an empty audio_url.
        builder.put("audio_url", urls2 != null && urls2.length > 1 ? urls2[1] : "");
        builder.put("core_type", String.valueOf(playerManager.getPlayerType()));
        builder.put("t0", String.valueOf(time));
        builder.send();
    }

    /**
     * Reports the moment playback succeeds, with the player's duration and position, the t1 to t3
     * stage values from PlayStats, and stream and decoder details from the video and audio
     * formats.
     */
    public static void reportPlaySuccess(SourceInfo sourceInfo, PlayerManager playerManager) {
        if (playerManager == null || playerManager.getParams() == null) {
            return;
        }
        if (playerManager.getStatData() == null) {
            return;
        }
        if (!(sourceInfo instanceof SourceInfo.SourceInfoImpl)) {
            return;
        }
        PlayerParams playParams = playerManager.getParams();
        SourceInfo.SourceInfoImpl sourceInfoImpl = (SourceInfo.SourceInfoImpl) sourceInfo;
        PlayStats playerStatData = playerManager.getStatData();
        // A playStartTime of 0 ends the call silently, so this event, play_end and play_error are
        // sent only once the stats carry a start time.
        if (playerStatData.playStartTime == 0) {
            return;
        }
        // Either format may be null; every field read from a null format is sent as an empty
        // string rather than left out.
        ClosedCaptions videoFormat = playerManager.getVideoFormat();
        ClosedCaptions audioFormat = playerManager.getAudioFormat();
        Pair<String, String> suffixPair = PlayerUtils.extractSuffixes(playParams.urls);
        EventBuilder builder = Analytics.event("play_succ");
        builder.put("type", sourceInfoImpl.title);
        builder.put("from", sourceInfoImpl.url);
        // Duration and position are read from the player at the moment of sending.
        builder.put("duration", String.valueOf(playerManager.getDuration()));
        builder.put("position", String.valueOf(playerManager.getCurrentPosition()));
        builder.put("video_suffix", suffixPair != null ? suffixPair.first : "");
        builder.put("audio_suffix", suffixPair != null ? suffixPair.second : "");
        String[] urls = playParams.urls;
        builder.put("video_url", urls != null && urls.length > 0 ? urls[0] : "");
        String[] urls2 = playParams.urls;
        builder.put("audio_url", urls2 != null && urls2.length > 1 ? urls2[1] : "");
        builder.put("core_type", String.valueOf(playerManager.getPlayerType()));
        // t1 to t3 are sent as PlayStats holds them; play_end and play_error send the same three
        // values.
        builder.put("t1", String.valueOf(playerStatData.firstStage));
        builder.put("t2", String.valueOf(playerStatData.secondStage));
        builder.put("t3", String.valueOf(playerStatData.thirdStage));

        builder.put("scheme", playerStatData.scheme);
        // bitrate, width, height, frame_rate and rotation are converted with String.valueOf and
        // need only a non-null video format.
        builder.put("bitrate", videoFormat != null ? String.valueOf(videoFormat.bitrate) : "");
        builder.put("container_mime_type", videoFormat != null ? videoFormat.containerMimeType : "");
        builder.put("video_mime_type", videoFormat != null ? videoFormat.sampleMimeType : "");
        builder.put("audio_mime_type", audioFormat != null ? audioFormat.sampleMimeType : "");
        builder.put("width", videoFormat != null ? String.valueOf(videoFormat.width) : "");
        builder.put("height", videoFormat != null ? String.valueOf(videoFormat.height) : "");
        builder.put("frame_rate", videoFormat != null ? String.valueOf(videoFormat.frameRate) : "");
        builder.put("rotation", videoFormat != null ? String.valueOf(videoFormat.rotation) : "");
        // The three color fields need both a video format and its colorInfo; if either is null,
        // all three are sent empty.
        builder.put("color_space", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.colorSpace) : "");
        builder.put("color_range", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.colorRange) : "");
        builder.put("color_transfer", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.colorTransfer) : "");
        // Audio numeric fields are converted with String.valueOf; language is passed through as
        // stored.
        builder.put("sample_rate", audioFormat != null ? String.valueOf(audioFormat.sampleRate) : "");
        builder.put("channel_count", audioFormat != null ? String.valueOf(audioFormat.channelCount) : "");
        builder.put("pcm_encoding", audioFormat != null ? String.valueOf(audioFormat.pcmEncoding) : "");
        builder.put("language", audioFormat != null ? audioFormat.language : "");

        // Decoder name and type appear in play_succ and play_error but not in play_end.
        builder.put("video_decode_name", videoFormat != null ? videoFormat.decodeName : "");
        builder.put("video_decode_type", videoFormat != null ? videoFormat.decodeType : "");
        builder.put("audio_decode_name", audioFormat != null ? audioFormat.decodeName : "");
        builder.put("audio_decode_type", audioFormat != null ? audioFormat.decodeType : "");

        builder.send();
    }

    /**
     * Reports how playback ended: end_type from the source's label, accumulated play time, stage
     * and auto/manual counters, stream details, sample offsets and, for local files, file sizes.
     */
    public static void reportPlayEnd(SourceInfo sourceInfo, PlayerManager playerManager) {
        if (playerManager == null || playerManager.getParams() == null) {
            return;
        }
        if (playerManager.getStatData() == null) {
            return;
        }
        if (!(sourceInfo instanceof SourceInfo.SourceInfoImpl)) {
            return;
        }
        PlayerParams playParams = playerManager.getParams();
        SourceInfo.SourceInfoImpl sourceInfoImpl = (SourceInfo.SourceInfoImpl) sourceInfo;
        PlayStats playerStatData = playerManager.getStatData();
        if (playerStatData.playStartTime == 0) {
            return;
        }
        ClosedCaptions videoFormat = playerManager.getVideoFormat();
        ClosedCaptions audioFormat = playerManager.getAudioFormat();
        Pair<String, String> suffixPair = PlayerUtils.extractSuffixes(playParams.urls);
        // Adds the absolute distance between the current position and lastPosition to playTime in
        // the shared PlayStats, so the new total outlives this call. For example, lastPosition
        // 30000 and current 42000 add 12000; current 10000 against 30000 adds 20000, since the
        // sign is dropped.
        playerStatData.playTime += Math.abs(playerManager.getCurrentPosition() - playerStatData.lastPosition);
        // -1 is sent when the source is on the network, the url is absent, or no file exists at
        // that path.
        long videoFileSize = -1;
        long audioFileSize = -1;
        // Only non-network sources are measured; their urls are used directly as file paths, and
        // File.length() gives the size in bytes.
        if (!playerStatData.isNetwork) {
            String[] urls = playParams.urls;
            if (urls != null && urls.length > 0) {
                // A string that names no existing file fails exists() and leaves -1 without an
                // error.
                File videoFile = new File((urls[0]));
                if (videoFile.exists()) {
                    videoFileSize = videoFile.length();
                }
            }
            String[] urls2 = playParams.urls;
            if (urls2 != null && urls2.length > 1) {
                File audioFile = new File((urls2[1]));
                if (audioFile.exists()) {
                    audioFileSize = audioFile.length();
                }
            }
        }
        EventBuilder builder = Analytics.event("play_end");
        builder.put("type", sourceInfoImpl.title);
        builder.put("from", sourceInfoImpl.url);
        builder.put("duration", String.valueOf(playerManager.getDuration()));
        builder.put("position", String.valueOf(playerManager.getCurrentPosition()));
        // Whatever label the source holds at call time is sent as the end type.
        builder.put("end_type", sourceInfoImpl.label);
        builder.put("play_time", String.valueOf(playerStatData.playTime));
        builder.put("core_type", String.valueOf(playerManager.getPlayerType()));
        builder.put("t1", String.valueOf(playerStatData.firstStage));
        builder.put("t2", String.valueOf(playerStatData.secondStage));
        builder.put("t3", String.valueOf(playerStatData.thirdStage));
        // Sent exactly as PlayStats holds them; nothing here updates these four values.
        builder.put("tm_auto", String.valueOf(playerStatData.autoTime));
        builder.put("num_auto", String.valueOf(playerStatData.autoCount));
        builder.put("tm_manu", String.valueOf(playerStatData.manualTime));
        builder.put("num_manu", String.valueOf(playerStatData.manualCount));
        builder.put("video_suffix", suffixPair != null ? suffixPair.first : "");
        builder.put("audio_suffix", suffixPair != null ? suffixPair.second : "");
        String[] urls = playParams.urls;
        builder.put("video_url", urls != null && urls.length > 0 ? urls[0] : "");
        String[] urls2 = playParams.urls;
        builder.put("audio_url", urls2 != null && urls2.length > 1 ? urls2[1] : "");

        builder.put("scheme", playerStatData.scheme);
        builder.put("bitrate", videoFormat != null ? String.valueOf(videoFormat.bitrate) : "");
        builder.put("container_mime_type", videoFormat != null ? videoFormat.containerMimeType : "");
        builder.put("video_mime_type", videoFormat != null ? videoFormat.sampleMimeType : "");
        builder.put("audio_mime_type", audioFormat != null ? audioFormat.sampleMimeType : "");

        builder.put("width", videoFormat != null ? String.valueOf(videoFormat.width) : "");
        builder.put("height", videoFormat != null ? String.valueOf(videoFormat.height) : "");
        builder.put("frame_rate", videoFormat != null ? String.valueOf(videoFormat.frameRate) : "");
        builder.put("rotation", videoFormat != null ? String.valueOf(videoFormat.rotation) : "");

        builder.put("color_space", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.colorSpace) : "");
        builder.put("color_range", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.colorRange) : "");
        builder.put("color_transfer", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.colorTransfer) : "");

        builder.put("sample_rate", audioFormat != null ? String.valueOf(audioFormat.sampleRate) : "");
        builder.put("channel_count", audioFormat != null ? String.valueOf(audioFormat.channelCount) : "");
        builder.put("pcm_encoding", audioFormat != null ? String.valueOf(audioFormat.pcmEncoding) : "");
        builder.put("language", audioFormat != null ? audioFormat.language : "");

        // These three offsets prefer the video format, fall back to the audio format when video is
        // null, and are empty only when both are null.
        builder.put("moov_end_position", videoFormat != null ? String.valueOf(videoFormat.moovEndPosition) : audioFormat == null ? "" : String.valueOf(audioFormat.moovEndPosition));
        builder.put("first_sample_start_offset", videoFormat != null ? String.valueOf(videoFormat.firstSampleStartOffset) : audioFormat == null ? "" : String.valueOf(audioFormat.firstSampleStartOffset));
        builder.put("last_sample_end_offset", videoFormat != null ? String.valueOf(videoFormat.lastSampleEndOffset) : audioFormat == null ? "" : String.valueOf(audioFormat.lastSampleEndOffset));

        // Sizes are sent even for network sources, as -1.
        builder.put("video_file_size", String.valueOf(videoFileSize));
        builder.put("audio_file_size", String.valueOf(audioFileSize));
        // is_network lets a -1 size from a skipped network source be told apart from a missing
        // local file.
        builder.put("is_network", String.valueOf(playerStatData.isNetwork));
        builder.send();
    }

    /**
     * Reports a failure with the what, extra and msg values stored in PlayStats, plus the same
     * stream, offset and file-size fields as play_end and the storage permission result; unlike
     * reportPlayEnd it leaves playTime unchanged.
     */
    public static void reportPlayError(SourceInfo sourceInfo, PlayerManager playerManager) {
        if (playerManager == null || playerManager.getParams() == null) {
            return;
        }
        if (playerManager.getStatData() == null) {
            return;
        }
        if (!(sourceInfo instanceof SourceInfo.SourceInfoImpl)) {
            return;
        }
        PlayerParams playParams = playerManager.getParams();
        SourceInfo.SourceInfoImpl sourceInfoImpl = (SourceInfo.SourceInfoImpl) sourceInfo;
        PlayStats playerStatData = playerManager.getStatData();
        if (playerStatData.playStartTime == 0) {
            return;
        }
        ClosedCaptions videoFormat = playerManager.getVideoFormat();
        ClosedCaptions audioFormat = playerManager.getAudioFormat();
        Pair<String, String> suffixPair = PlayerUtils.extractSuffixes(playParams.urls);
        long videoFileSize = -1;
        long audioFileSize = -1;
        // Same measurement as in reportPlayEnd: local paths only, -1 when skipped or not found.
        if (!playerStatData.isNetwork) {
            String[] urls = playParams.urls;
            if (urls != null && urls.length > 0) {
                File videoFile = new File((urls[0]));
                if (videoFile.exists()) {
                    videoFileSize = videoFile.length();
                }
            }
            String[] urls2 = playParams.urls;
            if (urls2 != null && urls2.length > 1) {
                File audioFile = new File((urls2[1]));
                if (audioFile.exists()) {
                    audioFileSize = audioFile.length();
                }
            }
        }
        EventBuilder builder = Analytics.event("play_error");
        builder.put("type", sourceInfoImpl.title);
        builder.put("from", sourceInfoImpl.url);
        // Taken from PlayStats; numbers are sent as decimal strings and msg as stored.
        builder.put("what", String.valueOf(playerStatData.what));
        builder.put("extra", String.valueOf(playerStatData.extra));
        builder.put("msg", playerStatData.msg);
        builder.put("video_suffix", suffixPair != null ? suffixPair.first : "");
        builder.put("audio_suffix", suffixPair != null ? suffixPair.second : "");
        String[] urls = playParams.urls;
        builder.put("video_url", urls != null && urls.length > 0 ? urls[0] : "");
        String[] urls2 = playParams.urls;
        builder.put("audio_url", urls2 != null && urls2.length > 1 ? urls2[1] : "");
        builder.put("core_type", String.valueOf(playerManager.getPlayerType()));
        builder.put("t1", String.valueOf(playerStatData.firstStage));
        builder.put("t2", String.valueOf(playerStatData.secondStage));
        builder.put("t3", String.valueOf(playerStatData.thirdStage));

        builder.put("scheme", playerStatData.scheme);
        builder.put("bitrate", videoFormat != null ? String.valueOf(videoFormat.bitrate) : "");
        builder.put("container_mime_type", videoFormat != null ? videoFormat.containerMimeType : "");
        builder.put("video_mime_type", videoFormat != null ? videoFormat.sampleMimeType : "");
        builder.put("audio_mime_type", audioFormat != null ? audioFormat.sampleMimeType : "");

        builder.put("width", videoFormat != null ? String.valueOf(videoFormat.width) : "");
        builder.put("height", videoFormat != null ? String.valueOf(videoFormat.height) : "");
        builder.put("frame_rate", videoFormat != null ? String.valueOf(videoFormat.frameRate) : "");
        builder.put("rotation", videoFormat != null ? String.valueOf(videoFormat.rotation) : "");

        builder.put("color_space", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.colorSpace) : "");
        builder.put("color_range", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.colorRange) : "");
        builder.put("color_transfer", videoFormat != null && videoFormat.colorInfo != null ? String.valueOf(videoFormat.colorInfo.colorTransfer) : "");

        builder.put("sample_rate", audioFormat != null ? String.valueOf(audioFormat.sampleRate) : "");
        builder.put("channel_count", audioFormat != null ? String.valueOf(audioFormat.channelCount) : "");
        builder.put("pcm_encoding", audioFormat != null ? String.valueOf(audioFormat.pcmEncoding) : "");
        builder.put("language", audioFormat != null ? audioFormat.language : "");

        // 0 below Android M, otherwise the PermissionChecker code for reading external storage,
        // where 0 means granted and negative values mean denied.
        builder.put("permission", String.valueOf(PlayerUtils.checkStoragePermission(playerManager.getContext())));

        // Decoder details come from the format objects and are empty when a format is null.
        builder.put("video_decode_name", videoFormat != null ? videoFormat.decodeName : "");
        builder.put("video_decode_type", videoFormat != null ? videoFormat.decodeType : "");
        builder.put("audio_decode_name", audioFormat != null ? audioFormat.decodeName : "");
        builder.put("audio_decode_type", audioFormat != null ? audioFormat.decodeType : "");

        // Falls back from the video to the audio format as in reportPlayEnd.
        builder.put("moov_end_position", videoFormat != null ? String.valueOf(videoFormat.moovEndPosition) : audioFormat == null ? "" : String.valueOf(audioFormat.moovEndPosition));
        builder.put("first_sample_start_offset", videoFormat != null ? String.valueOf(videoFormat.firstSampleStartOffset) : audioFormat == null ? "" : String.valueOf(audioFormat.firstSampleStartOffset));
        builder.put("last_sample_end_offset", videoFormat != null ? String.valueOf(videoFormat.lastSampleEndOffset) : audioFormat == null ? "" : String.valueOf(audioFormat.lastSampleEndOffset));

        builder.put("video_file_size", String.valueOf(videoFileSize));
        builder.put("audio_file_size", String.valueOf(audioFileSize));
        builder.put("is_network", String.valueOf(playerStatData.isNetwork));
        builder.send();
    }
}
