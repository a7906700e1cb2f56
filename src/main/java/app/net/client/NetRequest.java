/*
 * Request type that turns a JSON body into T and feeds per-URL statistics to NetLogManager.
 * onStart stamps the start time. parseNetworkResponse decrypts the listed fields when the shared
 * encrypt flag is on, converts the tree with Gson to the type bound by the subclass, then logs the
 * status. Non-2xx replies and transport failures are logged from the callback overrides instead,
 * keyed by the request URL.
 */
package app.net.client;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import api.ContentCipher;

import app.net.NetConfig;
import app.net.client.log.NetLogManager;
import app.net.request.BaseRequest;

import com.google.gson.JsonElement;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest<T> extends BaseRequest<T> {

    public static final String[] ENCRYPTED_KEYS = new String[]{"data", "opdata"};
    public long startTime;

    public String logKey;

    public NetRequest(RequestParams<T> params) {
        super(params);
        logKey = params.url;
    }

    public static Map<String, String> getCommonParams() {
        return NetConfig.getCommonParams();
    }

    @Override
    public String buildUrl(RequestParams<T> params) {
        return super.buildUrl(params);
    }

    /**
     * Counts as success when the body has no status field, when status equals 1, or when the
     * status can't be read; only a readable status other than 1 logs a failure. Cost is measured
     * from the time stamped in onStart.
     */
    public final void logResult(String json) {
        if (!NetLogManager.getInstance().isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        boolean success = true;
        try {
            JsonElement root = jsonParser.parse(json);
            if (root.getAsJsonObject().has("status")) {
                int status = root.getAsJsonObject().get("status").getAsInt();
                success = status == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetLogManager.getInstance()
            .record(logKey, success, false, System.currentTimeMillis() - startTime);
    }

    /**
     * Each listed key holding a string is decrypted and parsed back in place, e.g.
     * {"data":"<cipher text>"} becomes {"data":{...}} before Gson maps the tree; empty and absent
     * keys are skipped.
     */
    public T parseBody(String bodyString) {
        JsonElement root = jsonParser.parse(bodyString);
        if (isDecryptEnabled()) {
            for (String key : getEncryptedKeys()) {
                if (!TextUtils.isEmpty(key) && root.getAsJsonObject().has(key)) {
                    String data = root.getAsJsonObject().get(key).getAsString();
                    data = decrypt(data);
                    JsonElement dataJson = jsonParser.parse(data);
                    root.getAsJsonObject().add(key, dataJson);
                }
            }
        }
        return gson.fromJson(root, getResponseType());
    }

    @Override
    public void onStart() {
        startTime = System.currentTimeMillis();
        super.onStart();
    }

    public boolean isDecryptEnabled() {
        return NetConfig.getParams().isEncrypt();
    }

    public String[] getEncryptedKeys() {
        return ENCRYPTED_KEYS;
    }

    /**
     * The direct subclass must bind T, e.g. class UserRequest extends NetRequest<User> yields
     * User; a non-generic superclass makes the cast fail.
     */
    public Type getResponseType() {
        Type type = getClass().getGenericSuperclass();
        ParameterizedType ptype = (ParameterizedType) type;
        return ptype.getActualTypeArguments()[0];
    }

    @Override
    public final T parseNetworkResponse(Response response, @NonNull String bodyString) throws Exception {
        T t = parseBody(bodyString);
        logResult(bodyString);
        return t;
    }

    /**
     * A missing status reads as 0 through optInt, so it returns false, as do empty text and
     * malformed JSON.
     */
    public static boolean isSuccess(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.optInt("status") == 1) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onRequestSuccess(Call call, Response response) throws IOException {
        // Only non-2xx replies are logged here; 2xx replies are logged after parsing, in
        // logResult.
        if (NetLogManager.getInstance().isEnabled()) {
            if (!response.isSuccessful()) {
                NetLogManager.getInstance().record(logKey, false, false,
                    System.currentTimeMillis() - startTime);
            }
        }
        super.onRequestSuccess(call, response);
    }

    @Override
    public void onRequestFailure(Call call, IOException e) {
        super.onRequestFailure(call, e);
        if (NetLogManager.getInstance().isEnabled()) {
            // Transport failures count as errors, with no cost recorded.
            NetLogManager.getInstance().record(logKey, false, true, 0);
        }
    }

    /**
     * 对加密字段进行解密使用；
     */
    public String decrypt(String data) {
        ContentCipher decryptor = NetConfig.getParams().getDecryptor();
        if (decryptor != null) {
            return decryptor.decrypt(data);
        }
        return data;
    }

}
