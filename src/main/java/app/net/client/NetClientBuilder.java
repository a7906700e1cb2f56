/*
 * Assembles a Retrofit service proxy over a freshly built OkHttpClient. Requests pass the
 * interceptors in the order they are added, and responses return through them in reverse. So error
 * reporting wraps the whole chain, and caller interceptors and signing run before the configured
 * ones. The gzip stage sits innermost, so its inflated text reaches decryption. Settings come from
 * this builder's public fields plus the shared params from NetConfig.getParams(), read on each
 * create call.
 */
package app.net.client;

import api.ContentCipher;

import app.net.NetConfig;
import app.net.interceptor.CommonParamsInterceptor;
import app.net.interceptor.DecryptInterceptor;
import app.net.interceptor.ErrorReportInterceptor;
import app.net.interceptor.GzipResponseInterceptor;

import com.ixnobex.feature.network.utils.NemoHostnameVerifier;
import com.ixnobex.feature.network.utils.TLSSocketFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetClientBuilder {

    public String baseUrl;
    public List<Interceptor> interceptors;
    public List<CallAdapter.Factory> callAdapters;
    /**
     * On by default; when true the gzip stage is added as the innermost interceptor.
     */
    public boolean enableGzip;

    public NetClientBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
        enableGzip = true;
        interceptors = new ArrayList<>();
        callAdapters = new ArrayList<>();
    }

    /**
     * Builds a new client and Retrofit instance on every call, so field changes made afterwards
     * affect only later calls.
     */
    public <T> T create(Class<T> clazz) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 1 - 在最外层捕获错误；
        builder.addInterceptor(new ErrorReportInterceptor());

        // 2 - 外部 interceptor
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }

        // 3 - 签名
        builder.addInterceptor(new CommonParamsInterceptor());

        // The configured list may be null; when present, its interceptors see the request after
        // the common params were signed.
        if (NetConfig.getParams().getInterceptors() != null) {
            for (Interceptor interceptor : NetConfig.getParams().getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }

        // 4 - 解密
        ContentCipher decryptor = NetConfig.getParams().getDecryptor();
        if (decryptor != null) {
            builder.addInterceptor(new DecryptInterceptor(decryptor));
        }

        // 5 - gzip
        if (enableGzip) {
            builder.addInterceptor(new GzipResponseInterceptor());
        }

        // https
        try {
            TLSSocketFactory tlsSocketFactory = new TLSSocketFactory();
            // If the factory can't be created, the stack trace is printed and OkHttp's default
            // socket factory stays in place.
            builder.sslSocketFactory(tlsSocketFactory, tlsSocketFactory.getTrustManager());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        builder.hostnameVerifier(new NemoHostnameVerifier());
        // timeout
        builder.connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        // external adapters
        for (CallAdapter.Factory factory : callAdapters) {
            // Retrofit consults call adapter factories in the order added, so earlier entries win
            // for a given return type.
            retrofitBuilder.addCallAdapterFactory(factory);
        }

        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        // base url & client
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.client(builder.build());

        return retrofitBuilder.build().create(clazz);
    }

}
