package statistics.config;

/**
 * Receives the uploader that StatisticsSetup builds at start; LogFlusher stores it in Statistics
 * and starts sending.
 */
public interface UploadCallback {
    void setUploader(LogUploader uploader);
}
