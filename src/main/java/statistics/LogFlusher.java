/*
 * Accepts the uploader configuration, stores it on the Statistics singleton and flushes at once. A
 * direct-send uploader flushes through the content provider; otherwise only the main process
 * starts its sender holder.
 */
package statistics;

import statistics.config.LogUploader;
import statistics.config.UploadCallback;
import statistics.upload.RemoteLogSender;
import statistics.upload.RemoteSenderHolder;
import statistics.util.Logger;

public class LogFlusher implements UploadCallback {

    @Override
    public void setUploader(LogUploader uploader) {
        Statistics.getInstance().setUploader(uploader);
        // Flushing comes after setUploader because flushLogs reads the uploader through
        // Statistics.getUploader.
        flushLogs();
    }

    public void flushLogs() {
        Logger.info("--flush--log--");
        if (Statistics.getUploader().isDirectSend()) {
            RemoteLogSender.flush();
        } else if (RemoteLogSender.isMainProcess(Statistics.getContext())) {
            RemoteSenderHolder.get().init();
        }
    }
}
