/*
 * Sink that ErrorReportInterceptor feeds with non-IO throwables and a request description.
 */
package app.net.client.log;

import androidx.annotation.Nullable;

public interface ErrorLogger {

    /**
     * 这里出现的异常通常是值得去关注的错误（非网络地址相关原因），在业务中捕获到后接入该 api，将错误回传；
     */
    void logError(Throwable t, @Nullable String message);

}
