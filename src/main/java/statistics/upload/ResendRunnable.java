/*
 * Moves the queue on after a successful upload by calling sendFromDb for the callback's presenter.
 */
package statistics.upload;

public class ResendRunnable implements Runnable {

    public final SendCallback callback;

    public ResendRunnable(SendCallback sendCallback) {
        callback = sendCallback;
    }

    @Override
    public void run() {
        LogUploadPresenter.triggerSendFromDb(callback.presenter);
    }
}
