/*
 * Lazily created singleton that queues video-info requests onto the database thread's
 * DatabaseHandler. register hands this object to PlayerVideoDatabaseThread as its receiver. When
 * that thread's run creates the handler, it calls onVideoEvent, which stores the handler and
 * queues a count. Until then handler is null and queries and setCallback are skipped, so register
 * must happen before run reads the receiver.
 */
package app.player.db.thread;

import android.os.Message;

import media.player.core.VideoInfo;
import app.player.events.VideoEventListener;
import app.player.events.VideoInfoCallback;
import app.player.db.handler.DatabaseHandler;

import java.lang.ref.WeakReference;

public class PlayerVideoDatabaseManager implements VideoEventListener {
  public static PlayerVideoDatabaseManager instance;

  public DatabaseHandler handler;

  public static PlayerVideoDatabaseManager getInstance() {
    if (instance == null) {
      instance = new PlayerVideoDatabaseManager();
    }
    return instance;
  }

  public void setCallback(WeakReference<VideoInfoCallback> callback) {
    if (handler != null) {
      handler.setCallbackRef(callback);
    }
  }

  public void register() {
    PlayerVideoDatabaseThread.getInstance().setReceiver(this);
  }

  public void queryAll() {
    Message message = Message.obtain();
    message.what = 3;
    if (handler != null) handler.sendMessage(message);
  }

  public void queryById(long id) {
    Message message = Message.obtain();
    message.what = 6;
    // Autoboxed to Long for the unboxing in DatabaseHandler's case 6.
    message.obj = id;
    if (handler != null) handler.sendMessage(message);
  }

  public void queryVideo(VideoInfo videoInfo) {
    Message message = Message.obtain();
    message.what = 7;
    message.obj = videoInfo;
    if (handler != null) handler.sendMessage(message);
  }

  @Override
  public void onVideoEvent(DatabaseHandler handle) {
    this.handler = handle;
    queryAll();
  }
}
