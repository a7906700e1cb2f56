/*
 * Signs every request with the common parameters. The map from NetConfig.getCommonParams() is
 * merged with the request's own fields and passed through ParamSigner.sign. The signed pairs then
 * replace the URL query for GET and HEAD, or become a new form body otherwise.
 */
package app.net.interceptor;

import app.net.NetConfig;
import app.net.request.ParamSigner;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

/**
 * 统一接口签名：增加公参；
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Map<String, String> commonParams = NetConfig.getCommonParams(); //公共参数
        // A GET or HEAD can't carry a body, so its query fields are signed with the common params
        // and the signed set goes into its URL instead.
        boolean inUrl = "GET".equals(originalRequest.method()) || "HEAD".equals(originalRequest.method());
        HttpUrl url = originalRequest.url();
        HttpUrl.Builder urlBuilder = url.newBuilder();
        FormBody.Builder newBuider;
        if (originalRequest.body() instanceof FormBody) {
            FormBody body = (FormBody) originalRequest.body();
            newBuider = new FormBody.Builder(body.contentType().charset());
            for (int i = 0; i < body.size(); i++) {
                // Request fields go into the common map, so a field with the same name overrides
                // the common value.
                commonParams.put(body.name(i), body.value(i));
            }
        } else {
            // A body that isn't a form is dropped; the rebuilt body then carries only the signed
            // common params.
            newBuider = new FormBody.Builder();
        }
        if (inUrl) {
            for (int i = 0; i < url.querySize(); i++) {
                commonParams.put(url.queryParameterName(i), url.queryParameterValue(i));
            }
        }
        for (Map.Entry<String, String> entry : ParamSigner.sign(commonParams, false).entrySet()) {
            if (inUrl) {
                // setQueryParameter replaces existing values under the name, so original query
                // params aren't duplicated.
                urlBuilder.setQueryParameter(entry.getKey(), entry.getValue());
            } else {
                newBuider.add(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder b = originalRequest.newBuilder();
        if (inUrl) {
            b.url(urlBuilder.build());
        } else {
            b.method(originalRequest.method(), newBuider.build());
        }
        return chain.proceed(b.build());
    }

}
