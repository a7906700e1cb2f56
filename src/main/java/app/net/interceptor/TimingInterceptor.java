/*
 * Times each call through the rest of the chain. It hands the method, URL and elapsed milliseconds
 * to the ReportSink in a TaskRunner task, and returns the response without waiting for the report.
 */
package app.net.interceptor;

import app.net.request.ReportSink;

import base.util.task.TaskRunner;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class TimingInterceptor implements Interceptor {

    public ReportSink reporter;

    public TimingInterceptor(ReportSink reporter) {
        this.reporter = reporter;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request request = chain.request();
        long t1 = System.nanoTime();
        Response response;
        try {
            // Any exception here is rethrown as a new IOException holding only its message, and no
            // timing is reported for it.
            response = chain.proceed(request);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        // Elapsed time in whole milliseconds, since the long division happens before conversion to
        // double.
        final double cost = (System.nanoTime() - t1) / 1000000;
        if (reporter != null) {
            TaskRunner.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (request != null) {
                            try {
                                reporter.report(request.method(),
                                    request.url() == null ? "null" : request.url().toString(), cost);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        }
        return response;
    }
}
