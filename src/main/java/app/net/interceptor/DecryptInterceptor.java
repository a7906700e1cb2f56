/*
 * Rewrites successful responses so the encrypted string in the top-level "data" field becomes a
 * decrypted JSON object. Failed responses, and all responses when the cipher is null, pass
 * untouched. In NetClientBuilder it sits outside the gzip stage, so the text it reads is already
 * inflated.
 */
package app.net.interceptor;

import android.text.TextUtils;

import api.ContentCipher;

import logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 对返回结果的 encrypted content 解密
 */

public class DecryptInterceptor implements Interceptor {

    public ContentCipher decryptor;

    public DecryptInterceptor(ContentCipher decryptor) {
        this.decryptor = decryptor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Non-2xx responses are passed on without their bodies being read.
        if (response != null && response.isSuccessful() && decryptor != null) {
            String raw = null;
            try {
                // string() consumes the body, so both the success path and the catch must attach a
                // new body built from text.
                raw = response.body().string();
                JSONObject object = new JSONObject(raw);
                String data = object.optString("data", "");
                // A missing or empty "data" is left as is; otherwise the cipher output must itself
                // be a JSON object, or the catch below returns the response with its original text.
                if (!TextUtils.isEmpty(data)) {
                    object.put("data", new JSONObject(decryptor.decrypt(data)));
                }
                String s = object.toString();
                Logger.info("INemoService", "receive raw data: %s", new Object[]{s});
                ResponseBody body = ResponseBody.create(response.body().contentType(), s);
                Response.Builder builder = response.newBuilder();
                builder.body(body);
                response = builder.build();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.info("INemoService", "phase raw data: failed", new Object[]{e.getMessage()});
                if (raw != null) {
                    // Falls back to the unmodified text read above, keeping the original content
                    // type.
                    response = response.newBuilder()
                            .body(ResponseBody.create(response.body().contentType(), raw)).build();
                }
            }
        }
        return response;
    }


}
