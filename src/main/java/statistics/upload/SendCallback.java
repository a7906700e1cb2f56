/*
 * Handles the result of one upload. Each path first clears the presenter's active request so that
 * sending can go on. Bodies that came from the database are never saved again; only in-memory
 * bodies are stored on failure.
 */
package statistics.upload;

import app.net.callback.NetCallbacks.ResultCallback;
import app.net.client.NetRequest;
import statistics.db.LocalCacheEntity;
import statistics.util.Logger;

/**
 * 日志上传回调：成功时删除数据库中的对应记录并继续发送；失败时若日志不是来自数据库则存入数据库，并安排重发。
 */
public class SendCallback implements ResultCallback<String> {

    public final LogBody logBody;
    public final LocalCacheEntity entity;
    public final LogUploadPresenter presenter;

    public SendCallback(LogUploadPresenter presenter, final LocalCacheEntity entity, final LogBody logBody) {
        this.presenter = presenter;
        this.entity = entity;
        this.logBody = logBody;
    }

    @Override
    public void onSuccess(String response, Object tag, boolean isFormCache) {
        // Cleared before anything else so that the posted resend and the scheduled resend are not
        // blocked by the finished request.
        LogUploadPresenter.setActiveRequest(presenter, null);
        // A response that arrives can still be a failure by its content; NetRequest.isSuccess
        // decides which.
        if (NetRequest.isSuccess(response)) {
            Logger.info("--LogUploadPresenter-- send log to server 😊success");
            if (entity != null) Logger.post(new DeleteLogRunnable(this));
            // Follows success with the next oldest row right away instead of waiting for the
            // one-minute resend.
            Logger.post(new ResendRunnable(this));
        } else {
            Logger.info("--LogUploadPresenter-- send log to server 🙁fail =" + response);
            if (entity == null) {
                Logger.post(new SaveLogRunnable(this));
            }
            // A failed row stays in the table and is sent again when resendTask runs.
            LogUploadPresenter.triggerScheduleResend(presenter);
        }
    }

    @Override
    public void onError(Exception e, Object tag) {
        Logger.info("--LogUploadPresenter-- send log to server 😣fail");
        LogUploadPresenter.setActiveRequest(presenter, null);
        // A body read from the database is still stored there, so only an in-memory body needs
        // saving.
        if (entity == null) {
            Logger.post(new RetrySaveLogRunnable(this));
        }
        LogUploadPresenter.triggerScheduleResend(presenter);
    }
}
