/*
 * Collects per-session playback statistics from player events and turns them into a PlayStats
 * snapshot or a core-switch analytics event. onPrepareStart stamps the session start, and the
 * transfer-start, prepared and first-frame callbacks each store their delay from that stamp. Seeks
 * add to the watched time segment by segment and mark the next buffering as manual or automatic.
 * onBufferingStart and onBufferingEnd pair up to sum durations and counts per kind. State sits in
 * plain fields, and reset returns every field to its initial value for a new session.
 */
package obmeto;

import android.content.Context;
import android.util.Pair;

import app.player.captions.ClosedCaptions;
import app.player.util.Logger;
import api.EventBuilder;
import locator.Analytics;
import player.config.PlayerParams;
import app.player.report.PlayerManager;
import app.player.report.PlayerUtils;

import java.io.File;

public class PlayStatsCollector {

    private static final String TAG = "QT_" + PlayStatsCollector.class.getSimpleName();

    /** player manager */
    private PlayerManager player;

    /** total time of manual (after seek) buffering */
    private long manualBufferingTimeMs;
    /** playback start position */
    private long startPosition;
    /** accumulated played time */
    private long playedTimeMs;
    /** total time of automatic buffering */
    private long autoBufferingTimeMs;
    /** start time of the current buffering */
    private long bufferingStartTimeMs;
    /** delay from prepare start to transfer start (ms) */
    private long transferStartDelayMs;
    /** delay from prepare start to prepared (ms) */
    private long prepareDelayMs;
    /** delay from prepare start to the first rendered frame (ms) */
    private long firstFrameDelayMs;
    /** number of automatic bufferings */
    private long autoBufferingCount;
    /** number of manual bufferings */
    private long manualBufferingCount;
    /** time the prepare started */
    private long startTimeMs;
    /** last seek target, used to tell manual from automatic buffering */
    private long lastSeekPosition = -1L;
    /** buffering mode: 0 automatic, 1 manual */
    private int bufferingMode = 0;
    /** data source scheme */
    private String scheme;
    /** whether the data source is a network source */
    private boolean isNetwork;
    /** playback error what code */
    private int errorWhat;
    /** playback error extra code */
    private int errorExtra;
    /** playback error message */
    private String errorMessage;

    public PlayStatsCollector(PlayerManager player) {

        this.player = player;
    }

    /**
     * Records the seek target, used to tell manual from automatic buffering.
     * @param position seek target position
     * @param currentPlayPos  current play position
     */
    public void onSeekTo(int position, int currentPlayPos) {
        Logger.debug(TAG, "onSeekTo position = " + position + " prevPosition=" + currentPlayPos);

        // Stored so the next onBufferingStart can compare it with the current position;
        // onBufferingEnd sets it back to -1.
        lastSeekPosition = position;

        // Closes the segment played since the last start point. Example: prepared at 20000, a seek
        // made at position 50000 adds abs(50000 - 20000) = 30000, and the seek target becomes the
        // new start point. abs keeps the added value non-negative if the reported position is
        // behind the start point.
        if (startPosition != 0) {
            playedTimeMs += Math.abs(currentPlayPos - startPosition);
            Logger.debug(TAG, "onSeekTo mStartPos != 0, mPlayedTime= " + playedTimeMs);
        }
        else {
            // A start point of 0 counts the whole current position as played. Example: from 0, a
            // seek made at 45000 adds 45000.
            playedTimeMs +=  currentPlayPos;
            Logger.debug(TAG, "onSeekTo mStartPos == 0, mPlayedTime= " + playedTimeMs);
        }
        startPosition = position;
    }

    /**
     * Copies the counters into a new PlayStats. playTime covers only segments already closed by a
     * seek, so time played since the last seek or prepare is not included. lastPosition is the
     * last seek target or the prepared start.
     */
    public PlayStats snapshot() {
        PlayStats stats = new PlayStats();
        stats.playStartTime = startTimeMs;
        stats.autoTime = autoBufferingTimeMs;
        stats.autoCount = autoBufferingCount;
        stats.manualTime = manualBufferingTimeMs;
        stats.manualCount = manualBufferingCount;
        stats.lastPosition = startPosition;
        stats.playTime += playedTimeMs;
        stats.firstStage = transferStartDelayMs;
        stats.secondStage = prepareDelayMs;
        stats.thirdStage = firstFrameDelayMs;
        stats.scheme = scheme;
        stats.isNetwork = isNetwork;
        stats.what = errorWhat;
        stats.extra = errorExtra;
        stats.msg = errorMessage;
        return stats;
    }

    /** Buffering ended. */
    public void onBufferingEnd() {
        // A zero start time means no buffering is open, so an end without a matching start, or a
        // repeated end, adds nothing.
        if (bufferingStartTimeMs > 0){
            long costTime = System.currentTimeMillis() - bufferingStartTimeMs;
            // The mode chosen at the last onBufferingStart decides which total gets the duration.
            // Example: start stamped at T and end at T+800 adds 800 ms and one to that kind's
            // count.
            if (bufferingMode == 0) {
                autoBufferingCount++;
                autoBufferingTimeMs += costTime;
                Logger.info(TAG, "onMediaInfoBufferingEnd mTmAuto = " + autoBufferingTimeMs);
            }
            else {
                manualBufferingCount++;
                manualBufferingTimeMs += costTime;
                Logger.info(TAG, "onMediaInfoBufferingEnd mTmManu = " + manualBufferingTimeMs);
            }
            // Cleared so the same buffering is not counted twice.
            bufferingStartTimeMs = 0;
        }

        /* reset the seek position so it does not affect the next buffering */
        lastSeekPosition = -1;
    }

    /** Buffering started. */
    public void onBufferingStart() {
        bufferingStartTimeMs = System.currentTimeMillis();
        long prevPosition = player.getCurrentPosition();

        // The second test includes the first, so this picks manual whenever a seek is pending and
        // the position is at most 5000 past its target. Example: seek to 10000, buffering at 12000
        // gives manual; at 16000 it gives automatic. With no pending seek it is automatic.
        if (lastSeekPosition != -1 && (lastSeekPosition - 5000 >= prevPosition
                || prevPosition <= lastSeekPosition + 5000)){
            bufferingMode = 1;
            Logger.info(TAG, "onMediaInfoBufferingStart mNumManu = " + manualBufferingCount);
        }
        else {
            bufferingMode = 0;
            Logger.info(TAG, "onMediaInfoBufferingStart mNumAuto = " + autoBufferingCount);
        }
    }

    /** play start prepare start */
    public void onPrepareStart() {

        //record prepare start
        startTimeMs = System.currentTimeMillis();
    }

    /**
     * Like the other delays, this is measured from startTimeMs, so onPrepareStart must run first;
     * otherwise startTimeMs is 0 and the result is the raw wall-clock time.
     */
    public void onRenderedFirstFrame() {

        // time from prepare start to the first rendered frame
        firstFrameDelayMs = System.currentTimeMillis() - startTimeMs;
        Logger.debug(TAG, "onRenderedFirstFrame =  mT3=" + firstFrameDelayMs);
    }

    public void onTransferStart(boolean isNetwork, String scheme) {
        // The network flag stored here also decides, in reportCoreSwitch, whether local file sizes
        // are read.
        transferStartDelayMs = System.currentTimeMillis() - startTimeMs;
        this.isNetwork = isNetwork;
        this.scheme = scheme;
        Logger.debug(TAG, "onTransferStart =  mT1=" + transferStartDelayMs + " isNetwork=" + isNetwork + " scheme=" + scheme);
    }

    /**
     * Sets the start point the first seek measures against and zeroes played time, so each prepare
     * starts a fresh watched-time count while the buffering totals carry on until reset.
     */
    public void onPrepared(int startPosition) {
        /*record start position*/
        this.startPosition = startPosition;

        /*reset played time*/
        playedTimeMs = 0;

        prepareDelayMs = System.currentTimeMillis() - startTimeMs;
        Logger.debug(TAG, "onPrepared mStartPos = " + this.startPosition + " mPlayedTime=" + playedTimeMs + " mT2=" + prepareDelayMs);
    }

    /**
     * Read only by snapshot; reportCoreSwitch takes its own error values as arguments.
     */
    public void onError(int errorWhat, int errorExtra, String errorMessage) {
        this.errorWhat = errorWhat;
        this.errorExtra = errorExtra;
        this.errorMessage = errorMessage;
    }

    /**
     * Builds and sends one player_switch_core event with position, error, old and new core, source
     * URLs and suffixes, the stored timing stages, track formats, storage permission, decoders,
     * container offsets and local file sizes. Missing formats or URLs become empty strings. The
     * error arguments shadow the fields of the same names, so the event carries the values passed
     * in.
     */
    public void reportCoreSwitch(Context context, int errorWhat, int errorExtra, String errorMessage, int oldCore, int newCore, final PlayerParams params) {
        // Sizes stay -1 for network sources, missing URLs or files that do not exist.
        long videoFileSize = -1;
        long audioFileSize = -1;
        ClosedCaptions videoFormat = player.getVideoFormat();
        ClosedCaptions audioFormat = player.getAudioFormat();
        Pair<String,String> urlExtension = PlayerUtils.extractSuffixes(params.urls);
        boolean isPureAudio = params.isPureAudioMode;
        final String[] playUrls = params.urls;
        // For a local video source the first URL is the video file and the second, if present, the
        // audio file.
        if(!isPureAudio && !isNetwork){
            if(playUrls != null && playUrls.length > 0){
                File file = new File(playUrls[0]);
                if(file.exists())
                    videoFileSize = file.length();
                else
                    videoFileSize = -1;
            }
            else{
                videoFileSize = -1;
            }
            if(playUrls != null && playUrls.length > 1){
                File file = new File(playUrls[1]);
                if(file.exists())
                    audioFileSize = file.length();
                else
                    audioFileSize = -1;
            }
            else{
                audioFileSize = -1;
            }
        }
        else if(!isNetwork){
            if(playUrls != null && playUrls.length > 0){
                File file = new File(playUrls[0]);
                if(file.exists())
                    audioFileSize = file.length();
                else
                    audioFileSize = -1;
            }
            else{
                audioFileSize = -1;
            }
            videoFileSize = -1;
        }
        EventBuilder builder = Analytics.event("player_switch_core");

        /** position info */
        builder.put("duration", String.valueOf(player.getDuration()));
        builder.put("position", String.valueOf(player.getCurrentPosition()));

        /** core info before the switch */
        builder.put("what", String.valueOf(errorWhat));
        builder.put("extra", String.valueOf(errorExtra));
        builder.put("msg", errorMessage);
        builder.put("prev_core", String.valueOf(oldCore));

        /** core info after the switch */
        builder.put("curr_core", String.valueOf(newCore));

        /** source info */
        builder.put("video_suffix", isPureAudio || null == urlExtension ? "" : (String)urlExtension.first);
        builder.put("audio_suffix", isPureAudio ? (null == urlExtension ? "" : (String)urlExtension.first) :
                (null == urlExtension ? "" : (String)urlExtension.second));
        builder.put("video_url", isPureAudio || null == playUrls || 0 == playUrls.length ? "" : playUrls[0]);
        builder.put("audio_url", isPureAudio ?
                (null == playUrls || 0 == playUrls.length ? "" : playUrls[0]) :
                (null == playUrls || playUrls.length < 2 ? "" : playUrls[1]));

        /** network timing info */
        builder.put("scheme", scheme);
        builder.put("t1", String.valueOf(transferStartDelayMs));
        builder.put("t2", String.valueOf(prepareDelayMs));
        builder.put("t3", String.valueOf(firstFrameDelayMs));

        /** format info */
        builder.put("bitrate", null == videoFormat ? "" : String.valueOf(videoFormat.bitrate));
        builder.put("container_mime_type", null == videoFormat ? "" : videoFormat.containerMimeType);
        builder.put("video_mime_type", null == videoFormat ? "" : videoFormat.sampleMimeType);
        builder.put("audio_mime_type", null == audioFormat ? "" : audioFormat.sampleMimeType);
        builder.put("width", null == videoFormat ? "" : String.valueOf(videoFormat.width));
        builder.put("height", null == videoFormat ? "" : String.valueOf(videoFormat.height));
        builder.put("frame_rate", null == videoFormat ? "" : String.valueOf(videoFormat.frameRate));
        builder.put("rotation", null == videoFormat ? "" : String.valueOf(videoFormat.rotation));
        builder.put("color_space", null == videoFormat || null == videoFormat.colorInfo ? "" : String.valueOf(videoFormat.colorInfo.colorSpace));
        builder.put("color_range", null == videoFormat || null == videoFormat.colorInfo ? "" : String.valueOf(videoFormat.colorInfo.colorRange));
        builder.put("color_transfer", null == videoFormat || null == videoFormat.colorInfo ? "" : String.valueOf(videoFormat.colorInfo.colorTransfer));
        builder.put("sample_rate", null == audioFormat ? "" : String.valueOf(audioFormat.sampleRate));
        builder.put("channel_count", null == audioFormat ? "" : String.valueOf(audioFormat.channelCount));
        builder.put("pcm_encoding", null == audioFormat ? "" : String.valueOf(audioFormat.pcmEncoding));
        builder.put("language", null == audioFormat ? "" : audioFormat.language);

        /** permission state */
        builder.put("permission", String.valueOf(PlayerUtils.checkStoragePermission(context)));

        /** decoder info */
        builder.put("video_decode_name", null == videoFormat ? "" : videoFormat.decodeName);
        builder.put("video_decode_type", null == videoFormat ? "" : videoFormat.decodeType);
        builder.put("audio_decode_name", null == audioFormat ? "" : audioFormat.decodeName);
        builder.put("audio_decode_type", null == audioFormat ? "" : audioFormat.decodeType);

        /** container offsets and file sizes */
        builder.put("moov_end_position", null == videoFormat ?
                (null == audioFormat ? "" : String.valueOf(audioFormat.moovEndPosition)) : String.valueOf(videoFormat.moovEndPosition));
        builder.put("first_sample_start_offset", null == videoFormat ?
                (null == audioFormat ? "" : String.valueOf(audioFormat.firstSampleStartOffset)) : String.valueOf(videoFormat.firstSampleStartOffset));
        builder.put("last_sample_end_offset", null == videoFormat ?
                (null == audioFormat ? "" : String.valueOf(audioFormat.lastSampleEndOffset)) : String.valueOf(videoFormat.lastSampleEndOffset));
        builder.put("video_file_size", String.valueOf(videoFileSize));
        builder.put("audio_file_size", String.valueOf(audioFileSize));

        builder.put("is_network", String.valueOf(isNetwork));
        builder.send();
    }

    /**
     * Restores the initial values, including -1 for the seek target, so a new session starts with
     * no pending manual buffering.
     */
    public void reset() {
        startPosition = 0;
        playedTimeMs = 0;
        autoBufferingTimeMs = 0;
        autoBufferingCount = 0;
        manualBufferingTimeMs = 0;
        manualBufferingCount = 0;
        lastSeekPosition = -1;
        startTimeMs = 0;
        bufferingStartTimeMs = 0;
        bufferingMode = 0;
        transferStartDelayMs = 0;
        prepareDelayMs = 0;
        firstFrameDelayMs = 0;
        scheme = null;
        isNetwork = false;
        errorWhat = 0;
        errorExtra = 0;
        errorMessage = null;
    }
}
