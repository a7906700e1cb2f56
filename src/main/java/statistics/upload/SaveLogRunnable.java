/*
 * Stores a body the server rejected in the cache table, so the scheduled resend picks it up.
 */
package statistics.upload;

/**
 * 接口请求失败，且日志不是来自数据库时，将日志存入数据库
 */
public class SaveLogRunnable implements Runnable {

    public final SendCallback callback;

    public SaveLogRunnable(SendCallback sendCallback) {
        callback = sendCallback;
    }

    @Override
    public void run() {
        LogUploadPresenter.saveLogToDbStatic(callback.presenter, callback.logBody);
    }
}
