package app.net.request;

/**
 * Receives the time each request took, as TimingInterceptor measures it.
 */
public interface ReportSink {
    void report(String method, String url, double costMillis);
}
