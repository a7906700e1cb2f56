/*
 * Lets IOExceptions through unchanged. Any other throwable from later stages is first passed, with
 * the request text, to the configured ErrorLogger when one exists, then rethrown as an
 * IOException.
 */
package app.net.interceptor;

import app.net.NetConfig;
import app.net.client.log.ErrorLogger;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * 在请求层面捕获所有异常，这些异常没能被网络层捕获，有可能造成 app crash；
 *
 */
public class ErrorReportInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (Throwable e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            ErrorLogger errorLogger = NetConfig.getParams().getLogger();
            if (errorLogger != null) {
                errorLogger.logError(e, "on unexpected exception " + e.toString()
                    + ", request=" + chain.request());
            }
            // The cause is kept, so callers can unwrap the original throwable.
            throw new IOException(e);
        }
    }
}
