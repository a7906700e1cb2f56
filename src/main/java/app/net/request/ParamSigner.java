package app.net.request;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

import api.ContentCipher;
import app.config.AppContext;
import app.net.NetConfig;
import crypto.AesCipher;
import okhttp3.HttpUrl;
import shared.common.base.core.util.HashUtil;

/**
 * Signs request parameters: the fields sorted by name, written as k=v joined by '&', followed by
 * "&key=" and the app key, hashed with SHA-256; the hex digest travels as the field "sign".
 */
public final class ParamSigner {
    public static final String KEY_SIGN = "sign";

    private ParamSigner() {
    }

    /**
     * Returns a new sorted map with the "sign" field added; a null value becomes "". With encrypt,
     * each value is first encrypted with the configured content cipher, and the cipher text is
     * signed.
     */
    public static Map<String, String> sign(Map<String, String> params, boolean encrypt) {
        TreeMap<String, String> signed = new TreeMap<>();
        ContentCipher cipher = encrypt ? cipher() : null;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey()) || KEY_SIGN.equals(entry.getKey())) {
                continue;
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            signed.put(entry.getKey(), cipher == null ? value : cipher.encrypt(value));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(AppContext.getAppKey());
        signed.put(KEY_SIGN, HashUtil.hash(text.toString().getBytes(Charset.forName("UTF-8"))));
        return signed;
    }

    /**
     * The path resolved against the host (a base URL such as "http://host:port/"); an empty host
     * means the configured server (NetConfig.getBaseUrl()).
     */
    public static String buildUrl(String host, String path) {
        HttpUrl base = HttpUrl.get(TextUtils.isEmpty(host) ? NetConfig.getBaseUrl() : host);
        if (TextUtils.isEmpty(path)) {
            return base.toString();
        }
        HttpUrl url = base.resolve(path);
        if (url == null) {
            throw new IllegalArgumentException("bad path " + path + " for " + base);
        }
        return url.toString();
    }

    private static ContentCipher cipher() {
        ContentCipher cipher = NetConfig.getParams().getDecryptor();
        return cipher != null ? cipher : AesCipher.getInstance();
    }
}
