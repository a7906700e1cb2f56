/*
 * Deletes the cache row that a successful upload came from; SendCallback posts it only when that
 * row exists.
 */
package statistics.upload;

import com.ixnobex.feature.statistics.db.StatisticsDataBase;

public class DeleteLogRunnable implements Runnable {

    public final SendCallback callback;

    public DeleteLogRunnable(SendCallback sendCallback) {
        callback = sendCallback;
    }

    @Override
    public void run() {
        StatisticsDataBase.getInstance().localCacheDao().delete(callback.entity);
    }
}
