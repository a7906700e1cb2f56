/*
 * Stores a body whose upload raised an error in the cache table, so that sendFromDb retries it
 * later.
 */
package statistics.upload;

/**
 * 接口请求出错，且日志不是来自数据库时，将日志存入数据库
 */
public class RetrySaveLogRunnable implements Runnable {

    public final SendCallback callback;

    public RetrySaveLogRunnable(SendCallback sendCallback) {
        callback = sendCallback;
    }

    @Override
    public void run() {
        LogUploadPresenter.saveLogToDbStatic(callback.presenter, callback.logBody);
    }
}
