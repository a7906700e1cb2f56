/*
 * Gzips outgoing request bodies on the fly and marks them with Content-Encoding: gzip.
 */
package app.net.interceptor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

/**
 * 对 request body 自动使用 gzip 压缩；
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Requests without a body, or already carrying any Content-Encoding, pass unchanged, so
        // this stage never compresses a body twice.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }
        Request.Builder requestBuilder = originalRequest.newBuilder();
        requestBuilder.header("Content-Encoding", "gzip");
        requestBuilder.method(originalRequest.method(), compressBody(originalRequest.body()));
        return chain.proceed(requestBuilder.build());
    }

    public final RequestBody compressBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Closing the gzip sink flushes the deflater and writes the gzip trailer; without
                // it the server would get a truncated stream.
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                gzipSink.close();
            }

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // -1 marks the length as unknown, since the compressed size exists only after
                // writing, so OkHttp sends the body chunked.
                return -1;
            }
        };
    }

}
