/*
 * Holds network settings built by the nested Builder, which other classes read through the
 * getters. The builder starts with encryption on and gzip off, and it requires a param provider.
 * It copies each field across and supplies AesCipher.getInstance() as the cipher when encryption
 * is on but none was given.
 */
package app.net.client.log;

import androidx.annotation.Nullable;

import api.ContentCipher;

import crypto.AesCipher;

import okhttp3.Interceptor;

import java.util.List;

public class NetParams {

    public String url;

    public int timeoutSeconds;

    public int retryCount;

    public String getUrl() {
        return url;
    }

    public List<String> getQueryKeys() {
        return queryKeys;
    }

    /**
     * Null when the builder was given no interceptor list; callers must check, as NetClientBuilder
     * does.
     */
    @Nullable
    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public String path;
    public String host;

    public List<String> queryKeys;

    public List<Interceptor> interceptors;

    public boolean encrypt;
    public boolean gzip;

    public ErrorLogger logger;

    public ContentCipher decryptor;

    public NetRequestParams paramProvider;

    public NetParams() {

    }

    public ErrorLogger getLogger() {
        return logger;
    }

    public ContentCipher getDecryptor() {
        return decryptor;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public String getPath() {
        return path;
    }

    public String getHost() {
        return host;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public NetRequestParams getParamProvider() {
        return paramProvider;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isGzip() {
        return gzip;
    }

    /**
     * Only the param provider has a setter; every other option is assigned through the public
     * fields before build.
     */
    public static final class Builder {

        public String url;

        public boolean encrypt = true;
        public boolean gzip = false;

        public int timeoutSeconds;
        public int retryCount;

        public String host;
        public String path;

        public ErrorLogger logger;

        public ContentCipher decryptor;

        public List<String> queryKeys;

        public List<Interceptor> interceptors;

        public NetRequestParams paramProvider;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setParamProvider(NetRequestParams paramProvider) {
            this.paramProvider = paramProvider;
            return this;
        }

        /**
         * Throws IllegalArgumentException without a param provider. The lists are passed on as the
         * same instances, not copied.
         */
        public NetParams build() {
            if (paramProvider == null) {
                throw new IllegalArgumentException("ParamProvider is null");
            }

            NetParams params = new NetParams();
            params.url = url;
            params.encrypt = encrypt;
            params.gzip = gzip;
            params.timeoutSeconds = timeoutSeconds;
            params.retryCount = retryCount;
            params.host = host;
            params.path = path;
            params.paramProvider = paramProvider;
            params.logger = logger;
            params.decryptor = decryptor;
            params.queryKeys = queryKeys;
            params.interceptors = interceptors;

            // With encrypt left at its default of true and no cipher set, NetRequest and the
            // decrypt interceptor still get a cipher.
            if (params.isEncrypt() && params.getDecryptor() == null) {
                params.decryptor = AesCipher.getInstance();
            }

            return params;
        }

    }

}
