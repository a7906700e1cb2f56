/*
 * Runs video-info database operations on the thread whose Looper owns this handler. It picks the
 * DAO call from msg.what and passes the DAO's result to a weakly held VideoInfoCallback. The DAO
 * is fixed at construction, while setCallbackRef can swap the callback at any time. A message that
 * arrives with no DAO, no callback reference or a collected callback is logged and dropped before
 * any database work is done.
 */
package app.player.db.handler;

import android.os.Handler;
import android.os.Message;

import media.player.core.VideoInfo;
import app.player.database.VideoInfoDao;
import app.player.events.VideoInfoCallback;
import app.player.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class DatabaseHandler extends Handler {

  /**
   * Held weakly so that queued database messages do not keep the callback's owner alive; get()
   * returns null once that owner is collected.
   */
  public WeakReference<VideoInfoCallback> callbackRef;
  public VideoInfoDao dao;

  public DatabaseHandler(VideoInfoDao dao) {
    this.dao = dao;
  }

  public void setCallbackRef(WeakReference<VideoInfoCallback> weak) {
    callbackRef = weak;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (this.dao == null) {
      Logger.warn("PlayerVideoDatabaseHandle", "mPlayerVideoInfoDao == null");
      return;
    }

    if (callbackRef == null) {
      Logger.warn("PlayerVideoDatabaseHandle", "mPlayerVideoDatabaseCallback == null");
      return;
    }

    VideoInfoCallback callback = callbackRef.get();
    if (callback == null) {
      Logger.warn("PlayerVideoDatabaseHandle", "Weak Reference playerVideoDatabaseCallback == null");
      return;
    }

    // The message code selects the DAO operation; its result is passed to the callback.
    switch (msg.what) {
      case 3:
        // The DAO's long count is narrowed to int, so a count above Integer.MAX_VALUE would wrap.
        int count = (int) dao.countAll();
        callback.setPosition(count);
        break;

      case 4:
        String path = (String) msg.obj;
        int currentItem = (int) dao.countByPath(path);
        callback.setCurrentIndex(currentItem);
        break;

      case 6:
        // Unboxing needs msg.obj to be a non-null Long, which is what queryById sends.
        long videoId = (Long) msg.obj;
        VideoInfo info = dao.getVideoInfo(videoId);
        callback.setVideoInfo(info);
        break;

      case 7:
        VideoInfo info1 = (VideoInfo) msg.obj;
        long insertedId = dao.insertVideoInfo(info1);
        callback.setInsertedId(insertedId);
        break;

      case 8:
        // Unchecked cast: only the List type itself is verified here.
        List<VideoInfo> videoInfos2 = (List<VideoInfo>) msg.obj;
        List<Long> insertedIds = dao.insertAll(videoInfos2);
        callback.setInsertedIds(insertedIds);
        break;

      case 9:
        final VideoInfo info2 = (VideoInfo) msg.obj;
        int rotation = dao.updateVideoInfo(info2);
        callback.setRotation(rotation);
        break;

      case 10:
        final List<VideoInfo> videoInfos3 = (List<VideoInfo>) msg.obj;
        int width = dao.updateAll(videoInfos3);
        callback.setVideoWidth(width);
        break;

      case 11:
        final VideoInfo info3 = (VideoInfo) msg.obj;
        int result = dao.deleteVideoInfo(info3);
        callback.setCurrentIndex(result);
        break;

      case 12:
        final List<VideoInfo> videoInfos4 = (List<VideoInfo>) msg.obj;
        int ret = dao.deleteAll(videoInfos4);
        callback.setPosition(ret);
        break;
    }
  }
}
