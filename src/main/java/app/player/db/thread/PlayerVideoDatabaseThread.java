package app.player.db.thread;

import android.content.Context;
import android.os.Looper;

import androidx.room.Room;

import app.player.database.VideoInfoDao;
import app.player.events.VideoEventListener;
import app.player.db.handler.DatabaseHandler;

import com.ixnobex.feature.player.ui.room.database.PlayerVideoDatabase;

/**
 * init builds the database and starts the thread once; later calls (the app's start and the
 * first launch of the player both init) keep the running thread and its handler.
 */
public class PlayerVideoDatabaseThread implements Runnable {
  public static final PlayerVideoDatabaseThread instance = new PlayerVideoDatabaseThread();

  public Thread playerVideoDatabaseThread;
  public DatabaseHandler handler;
  public VideoEventListener receiver;
  public VideoInfoDao dao;

  public static PlayerVideoDatabaseThread getInstance() {
    return instance;
  }

  @Override
  public void run() {
    // Must come before the handler is built, so the no-argument Handler constructor binds to this
    // thread's queue.
    Looper.prepare(); // 创建消息队列MessageQueue
    handler = new DatabaseHandler(dao);
    // setReceiver must be called before init starts the thread; a later receiver is never given
    // the handler.
    if (receiver != null) receiver.onVideoEvent(handler);
    Looper.loop();// 开启消息循环
  }

  public void setReceiver(VideoEventListener listener) {
    receiver = listener;
  }

  public synchronized void init(Context context) {
    if (playerVideoDatabaseThread != null) {
      return;
    }
    PlayerVideoDatabase db =
        Room.databaseBuilder(context, PlayerVideoDatabase.class, "player_video_database")
            .addMigrations(PlayerVideoDatabase.MIGRATION_1_2)
            .build();
    dao = db.getLocalVideoDao();


    playerVideoDatabaseThread = new Thread(this);
    playerVideoDatabaseThread.setName("database");
    playerVideoDatabaseThread.start();
  }
}
