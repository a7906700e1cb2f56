/*
 * Keeps the playlist and the index of the video being played. readIntent takes the start index
 * from serialized params in the launching Intent, while the list itself comes from the
 * VideoListHolder singleton. getCurrentVideo, hasNext and playNeighbor read or move the index, and
 * playNeighbor notifies the PlayerCallback after a move. setCurrentVideo and fillVideoId assign
 * path-based ids and sync the index to a given video. loadMetadata fills rotation and, when
 * missing, size from the media through a reused MediaMetadataRetriever.
 */
package media.player.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.player.ui.R$string;

import common.ui.util.ToastUtils;
import app.player.params.VideoListHolder;
import app.player.params.PlayerParams.PlayerParamsImpl;

import java.io.File;
import java.util.List;

/**
 * | 保存视频播放的列表
 * | 读取视频列表所处的位置
 *
 */
public class VideoListManager {
    public List<VideoInfo> videoList;
    /**
     * Zero-based position in videoList; readIntent clamps it at 0 from below but not at the list
     * size from above.
     */
    public int currentIndex;
    public Context context;
    public PlayerCallback callback;
    public PlayerParamsImpl mPlayerParams;


    /**
     * readIntent runs after context and callback are set; when the intent carries no params, the
     * list stays null and the index 0.
     */
    public VideoListManager(Context applicationContext, Intent intent, PlayerCallback callback) {
        this.context = applicationContext;
        this.callback = callback;
        readIntent(intent);
    }

    public final void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // The params travel under the "ui_params" key as a Serializable.
        mPlayerParams = (PlayerParamsImpl) extras.getSerializable("ui_params");
        if (mPlayerParams != null) {
            // A negative index becomes 0, e.g. -1 gives 0, while 4 stays 4 even if the list holds
            // fewer entries.
            currentIndex = mPlayerParams.videoListIndex < 0 ? 0 : mPlayerParams.videoListIndex;
            videoList = VideoListHolder.getInstance().getVideoList();
        }
    }


    public VideoInfo getCurrentVideo() {
        if (videoList == null || videoList.isEmpty()) {
            return null;
        }
        // An index past the end, possible after readIntent, yields null rather than an exception.
        if (currentIndex < videoList.size()) {
            return videoList.get(currentIndex);
        }
        return null;
    }

    public boolean hasNext() {
        if (videoList == null || videoList.isEmpty()) {
            // With no list this returns true; otherwise true only while a later entry exists, e.g.
            // size 3: index 1 gives true, index 2 gives false.
            return true;
        }
        int size = videoList.size();
        if (currentIndex + 1 >= size) {
            return false;
        }
        return true;
    }


    public MediaMetadataRetriever metadataRetriever;

    /**
     * METADATA_KEY_VIDEO_ROTATION needs API 17, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void loadMetadata(VideoInfo videoInfo) {
        if (context == null || videoInfo == null) {
            return;
        }
        try {
            // The retriever is created once and reused for every later call.
            if (metadataRetriever == null) {
                metadataRetriever = new MediaMetadataRetriever();
            }
            Uri uri = Uri.parse(videoInfo.getPath());
            String scheme = uri.getScheme();
            // A path with no scheme or the file scheme must exist on disk, otherwise nothing is
            // read; e.g. "a.mp4" has no scheme and is turned into a file URI.
            if (scheme == null || scheme.equals("file")) {
                File file = new File(videoInfo.getPath());
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                } else {
                    return;
                }
            } else if (TextUtils.isEmpty(uri.getPath())) {
                // Other schemes with an empty path use a file URI only if such a file exists, else
                // the parsed URI is kept.
                File file = new File(videoInfo.getPath());
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                }
            }
            metadataRetriever.setDataSource(context, uri);

            String extractMetaData = metadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (!TextUtils.isEmpty(extractMetaData)) {
                // Integer.valueOf throws on non-numeric text; the catch below swallows it, leaving
                // any fields already set.
                videoInfo.setRotationDegrees(Integer.valueOf(extractMetaData));
            }

            // Size is read only when either dimension is still 0, so a known size is kept.
            if (videoInfo.getVideoWidth() == 0 || videoInfo.getVideoHeight() == 0) {
                String width = metadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                if (!TextUtils.isEmpty(width)) {
                    videoInfo.setVideoWidth(Integer.valueOf(width));
                }

                String height = metadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (!TextUtils.isEmpty(height)) {
                    videoInfo.setVideoHeight(Integer.valueOf(height));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the video its database id (fillVideoId) and makes it the current one when it is in the
     * list (VideoInfo.equals); otherwise the index stays.
     */
    public void setCurrentVideo(VideoInfo videoInfo) {
        // The id is filled before the list check, so it is set even when no list is loaded.
        fillVideoId(videoInfo);
        if (videoList == null || videoInfo == null) {
            return;
        }
        // With duplicate entries, the first matching position is chosen.
        int index = videoList.indexOf(videoInfo);
        if (index >= 0) {
            currentIndex = index;
        }
    }

    public PlayerParamsImpl getPlayerParams() {
        return mPlayerParams;
    }

    public void fillVideoId(VideoInfo videoInfo){
        if(videoInfo==null){
            return;
        }
        if(!TextUtils.isEmpty(videoInfo.getPath()) && videoInfo.getVideoId()==0l) {
            // Only an id of 0 is replaced, by the path's String.hashCode widened to long, so one
            // path always gets the same id, which may be negative.
            videoInfo.setVideoId(videoInfo.getPath().hashCode() + 0l);
        }
    }

    public void playNeighbor(int offset) {
        if (videoList == null||videoList.isEmpty()) {
            return ;
        }
        int size = videoList.size();
        // Offset +1 moves to the next video and -1 to the previous; e.g. size 3, index 2, offset
        // +1 gives 3, which shows the no-next toast and keeps the index.
        int index = currentIndex + offset;
        if (index >= size) {
            ToastUtils.show(context, context.getString(R$string.no_next_video));
            return ;
        } else if (index < 0) {
            ToastUtils.show(context, context.getString(R$string.no_previous_video));
            return ;
        }
        // The index changes before the callback, so a callback reading getCurrentVideo gets the
        // new entry.
        currentIndex = index;
        callback.onPlayerStateChanged();
    }


}
