/*
 * Requests gzip responses and inflates successful gzip-encoded bodies into text for the stages
 * above it.
 */
package app.net.interceptor;

import android.text.TextUtils;

import common.io.IoUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder originalRequestBuilder = chain.request().newBuilder();
        // Because this code sets the header rather than OkHttp, OkHttp passes the body through
        // still compressed, which is why it is inflated below.
        originalRequestBuilder.header("Accept-Encoding", "gzip");
        Response response = chain.proceed(originalRequestBuilder.build());
        if (response != null && response.isSuccessful()
            && "gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            // The whole body is read into memory and decoded as UTF-8, whatever charset the
            // content type names.
            String s = IoUtils.readString(new GZIPInputStream(response.body().byteStream()), "UTF-8");
            if (!TextUtils.isEmpty(s)) {
                ResponseBody body = ResponseBody.create(response.body().contentType(), s);
                Response.Builder builder = response.newBuilder();
                builder.body(body);
                // Dropping the header keeps later stages from treating the plain text as
                // compressed.
                builder.removeHeader("Content-Encoding");
                response = builder.build();
            }
        }
        return response;
    }

}
