/*
 * Sends one HTTP call per onStart and turns OkHttp's asynchronous result into at most one callback
 * method per call. onStart merges the common fields with the request's own, signs them, and
 * enqueues the call on one OkHttpClient that every request shares. OkHttp then calls onFailure or
 * onResponse, which lead through onRequestFailure or onRequestSuccess to deliverError or
 * deliverSuccess. Subclasses supply parseNetworkResponse and may override buildUrl or the two
 * onRequest hooks.
 */
package app.net.request;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import app.net.NetConfig;
import app.net.callback.NetCallbacks;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One asynchronous request: the common params (NetConfig) plus the request's own fields, signed
 * (ParamSigner), sent as a form (POST) or a query (GET). A 2xx body goes through
 * parseNetworkResponse to the callback's onSuccess; transport errors, other status codes and parse
 * failures go to onError. Callbacks run on the params' adapter, or on OkHttp's thread without one.
 */
public abstract class BaseRequest<T> implements Callback {
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    /**
     * Shared by every request and subclass, and built on first use; the 60-second connect, read
     * and write timeouts apply to all calls.
     */
    private static OkHttpClient client;

    protected final JsonParser jsonParser = new JsonParser();
    protected final Gson gson = new Gson();
    protected final RequestParams<T> requestParams;

    public BaseRequest(RequestParams<T> params) {
        this.requestParams = params;
    }

    /**
     * Synchronized on the class, so two threads making their first request at once still build
     * only one client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * The request URL; a relative one is resolved against the configured server.
     */
    public String buildUrl(RequestParams<T> params) {
        // A null host resolves the path against NetConfig.getBaseUrl(); for example, "user/info"
        // is resolved against that base.
        return ParamSigner.buildUrl(null, params.url);
    }

    public abstract T parseNetworkResponse(Response response, @NonNull String bodyString) throws Exception;

    /**
     * Sends the request; calling it again sends it again.
     */
    public void onStart() {
        // The copy keeps the shared common map unchanged, and a request field with the same name
        // as a common field replaces it.
        Map<String, String> fields = new HashMap<>(NetConfig.getCommonParams());
        if (requestParams.params != null) {
            fields.putAll(requestParams.params);
        }
        // The result is sorted by name and carries a fresh "sign" field; any "sign" field the
        // caller passes is dropped before signing.
        Map<String, String> signed = ParamSigner.sign(fields, requestParams.encrypt);
        Request.Builder builder = new Request.Builder();
        // Any method value other than METHOD_POST, including an unknown one, is sent as a GET
        // query.
        if (requestParams.method == METHOD_POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : signed.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.url(buildUrl(requestParams)).post(form.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL; it is thrown from
            // onStart to its caller and does not reach the callback.
            HttpUrl.Builder url = HttpUrl.get(buildUrl(requestParams)).newBuilder();
            for (Map.Entry<String, String> entry : signed.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(url.build());
        }
        // Each call enqueues a new Call, so a callback can resend this request through its tag.
        client().newCall(builder.build()).enqueue(this);
    }

    /**
     * Final, so subclasses change behaviour through onRequestFailure and onRequestSuccess instead.
     */
    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        onRequestFailure(call, e);
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        onRequestSuccess(call, response);
    }

    /**
     * Called with every HTTP response, whatever its status code.
     */
    public void onRequestSuccess(Call call, Response response) throws IOException {
        // try-with-resources closes the body on every path, including the early returns; the body
        // may be null.
        try (ResponseBody body = response.body()) {
            // isSuccessful means a 2xx status. A 404, for example, yields "HTTP 404 for <url>"
            // without the body being read.
            if (!response.isSuccessful()) {
                deliverError(new IOException("HTTP " + response.code() + " for " + call.request().url()));
                return;
            }
            String bodyString;
            try {
                // string() reads the whole body; a null body becomes "", which keeps the @NonNull
                // promise of parseNetworkResponse.
                bodyString = body == null ? "" : body.string();
            } catch (IOException e) {
                deliverError(e);
                return;
            }
            T result;
            try {
                // Runtime exceptions thrown by the parser reach onError as well.
                result = parseNetworkResponse(response, bodyString);
            } catch (Exception e) {
                deliverError(e);
                return;
            }
            deliverSuccess(result);
        }
    }

    /**
     * Reached for transport failures such as timeouts or refused connections.
     */
    public void onRequestFailure(Call call, IOException e) {
        deliverError(e);
    }

    private void deliverSuccess(final T result) {
        final NetCallbacks.ResultCallback<T> callback = requestParams.callback;
        // Without a callback the parsed result is dropped.
        if (callback == null) {
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                // fromCache is always false here, because every result comes from the network.
                callback.onSuccess(result, BaseRequest.this, false);
            }
        });
    }

    private void deliverError(final Exception e) {
        final NetCallbacks.ResultCallback<T> callback = requestParams.callback;
        if (callback == null) {
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onError(e, BaseRequest.this);
            }
        });
    }

    private void deliver(Runnable runnable) {
        if (requestParams.adapter != null) {
            requestParams.adapter.execute(runnable);
        } else {
            // Runs synchronously on OkHttp's dispatcher thread.
            runnable.run();
        }
    }

    /**
     * What to send: url, method (METHOD_GET by default), fields, whether field values are
     * encrypted (by default yes), the callback and the executor that delivers it.
     */
    public static class RequestParams<T> {
        public String url;
        int method = METHOD_GET;
        /**
         * May stay null, in which case only the common fields are sent.
         */
        Map<String, String> params;
        boolean encrypt = true;
        NetCallbacks.ResultCallback<T> callback;
        /**
         * For example, CallAdapters.getDefault() runs callbacks on the main thread.
         */
        Executor adapter;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        public void setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
        }

        public void setCallback(NetCallbacks.ResultCallback<T> callback) {
            this.callback = callback;
        }

        public void setAdapter(Executor adapter) {
            this.adapter = adapter;
        }
    }
}
