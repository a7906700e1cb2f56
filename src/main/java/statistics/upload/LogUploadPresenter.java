/*
 * Manages the upload queue: batches are stored in the LocalCache table and sent one at a time,
 * oldest first. At most one request is active; SendCallback clears it and either moves on to the
 * next row or schedules a retry one minute later. A connectivity receiver restarts sending
 * whenever WiFi or mobile data connects. On creation it loads any saved repair parameters, then
 * removes rows older than three days before its first send.
 */
package statistics.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnobex.feature.statistics.db.StatisticsDataBase;

import base.util.DeviceUtils;
import crypto.AesCipher;
import statistics.Statistics;
import statistics.db.LocalCacheEntity;
import statistics.net.UploadRequest;
import statistics.util.Logger;

import java.util.Map;

public class LogUploadPresenter {

    public Map<String, String> repairParams;

    /**
     * Volatile because callbacks clear it on other threads; while it is non-null, sendFromDb and
     * addLog do not start another upload.
     */
    public volatile UploadRequest activeRequest = null;

    public SharedPreferences prefs;

    public Context context;

    public Gson gson;

    public Runnable resendTask = new Runnable() {
        @Override
        public void run() {
            Logger.info("--LogUploadPresenter-- resend log from db");
            sendFromDb();
        }
    };

    public boolean receiverRegistered;

    public LogUploadPresenter() {
        context = Statistics.getContext();
        gson = new Gson();
        // Parse failures are ignored, which leaves repairParams null.
        if (getPrefs().contains("KEY_REPAIR_DATA")) {
            Logger.info("--LogUploadPresenter-- repair data exit");
            String key = getPrefs().getString("KEY_REPAIR_DATA", "");
            if (!TextUtils.isEmpty(key)) {
                try {
                    repairParams = gson.fromJson(key, new TypeToken<Map<String, String>>() {
                    }.getType());
                    Logger.info("--LogUploadPresenter-- repairLogParams count = "
                            + (repairParams == null ? 0 : repairParams.size()));
                } catch (Exception e) {
                }
            }
        }
        Logger.post(new Runnable() {
            @Override
            public void run() {
                // 删除三天前的历史日志
                int x = StatisticsDataBase.getInstance().localCacheDao().deleteBefore(System.currentTimeMillis() - 259200000L);
                Logger.info("--LogUploadPresenter-- delete history log count" + x);
                sendFromDb();
            }
        });
        registerNetworkReceiver();
    }

    /**
     * Static bridges that let SendCallback and the posted runnables reach the presenter's instance
     * methods.
     */
    public static void triggerSendFromDb(LogUploadPresenter presenter) {
        presenter.sendFromDb();
    }

    public static void triggerScheduleResend(LogUploadPresenter presenter) {
        presenter.scheduleResend();
    }

    public static UploadRequest setActiveRequest(LogUploadPresenter presenter, UploadRequest request) {
        presenter.activeRequest = request;
        return request;
    }

    public static void saveLogToDbStatic(LogUploadPresenter presenter, LogBody builder) {
        presenter.saveLogToDb(builder);
    }

    public final void registerNetworkReceiver() {
        // The flag keeps the receiver from being registered twice for this presenter.
        if (receiverRegistered) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);
        receiverRegistered = true;
        Logger.info("--registerReceiver--");
    }

    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    // Only a connected, available WiFi or mobile network starts a send; other
                    // network types only refresh the net type.
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI ||
                                info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            Logger.info("--networkReceiver-- 连接 ");
                            Logger.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendFromDb();
                                }
                            });
                        }
                    } else {
                        Logger.info("--networkReceiver-- 断开 ");
                    }
                }
                // Runs for every connectivity broadcast, even with no network info, so LogBuilder
                // records the current type.
                Statistics.getInstance().setNetType(DeviceUtils.getNetType(context));
            }
        }
    };

    public void saveAndSend(final LogBody builder) {
        if (builder == null) {
            return;
        }
        Logger.info("--LogUploadPresenter-- saveMultiLogAndSend");
        // Saving comes first, so the batch survives even if sending is skipped because there is no
        // network, the config is invalid or a request is busy.
        saveLogToDb(builder);
        sendFromDb();
    }

    public final void saveLogToDb(final LogBody builder) {
        Logger.info("--LogUploadPresenter-- save log to db");
        LocalCacheEntity cacheEntity = new LocalCacheEntity();
        cacheEntity.setTimeIndex(builder.getLogTime());
        cacheEntity.setDataJson(gson.toJson(builder));
        StatisticsDataBase.getInstance().localCacheDao().insert(cacheEntity);
    }

    /**
     * True means the batch must be stored instead of sent: either the config is invalid or a
     * request is already in flight.
     */
    public final boolean canSendDirectly(LogBody builder) {
        if (!Statistics.getInstance().isConfigValid()) return true;
        return activeRequest != null;
    }

    public void addLog(final LogBody builder) {
        if (builder == null) {
            return;
        }
        Logger.info("--LogUploadPresenter-- addMultiLog");

        if (canSendDirectly(builder)) {
            saveLogToDb(builder);
        } else {
            sendLog(builder, null);
        }
    }

    public final SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("statistics_pref",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public final void scheduleResend() {
        // Removing the task first keeps at most one resend pending, and each failure pushes it
        // back to a full 60 seconds.
        Logger.removeCallbacks(resendTask);
        Logger.postDelayed(resendTask, 60 * 1000L);
    }

    public final void sendFromDb() {
        // Each check returns quietly; the receiver, the callbacks or resendTask start sending
        // again later.
        if (!DeviceUtils.isNetworkConnected(context)) return;
        if (!Statistics.getInstance().isConfigValid()) return;
        if (activeRequest != null) return;
        Logger.info("--LogUploadPresenter-- sendFromDb");
        LocalCacheEntity entity = StatisticsDataBase.getInstance().localCacheDao().queryOldest();
        if (entity == null) {
            Logger.info("--LogUploadPresenter-- sendFromDb empty!");
            return;
        }
        // A row with no JSON or a non-positive time index is deleted, and the next oldest row is
        // tried right away.
        if (TextUtils.isEmpty(entity.getDataJson()) || entity.getTimeIndex() <= 0) {
            StatisticsDataBase.getInstance().localCacheDao().delete(entity);
            sendFromDb();
            return;
        }
        LogBody body = gson.fromJson(entity.getDataJson(), LogBody.class);
        sendLog(body, entity);
    }

    public final void sendLog(final LogBody builder, @Nullable final LocalCacheEntity entity) {
        Logger.info("--LogUploadPresenter-- send log to server --isFromDb="
                + (entity != null));
        if (builder != null) {
            String content = builder.serialize();
            if (!TextUtils.isEmpty(content)) {
                // The serialized batch is encrypted before upload, and the callback keeps the row
                // so it can be deleted on success.
                String str = AesCipher.encryptRandom(content);
                // activeRequest is set before start, so further sends are blocked until the
                // callback clears it.
                activeRequest = UploadRequest.create(str, new SendCallback(this, entity, builder));
                activeRequest.start();
                return;
            }
        }
        // An empty or null batch has nothing to upload, so its row, if any, is deleted and the
        // queue moves on.
        if (entity != null) StatisticsDataBase.getInstance().localCacheDao().delete(entity);
        sendFromDb();
    }

}
