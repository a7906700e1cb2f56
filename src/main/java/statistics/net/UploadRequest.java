package statistics.net;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.net.request.BaseRequest;
import okhttp3.Response;
import statistics.Statistics;
import statistics.config.LogUploader;
import statistics.upload.SendCallback;

/**
 * Uploads one encrypted batch to the statistics server (path UPLOAD_PATH on NetConfig's server) as
 * the form field "data", with the uploader's app key and channel. The callback gets the raw
 * response text; NetRequest.isSuccess tells whether the server took the batch.
 */
public class UploadRequest extends BaseRequest<String> {
    public static final String UPLOAD_PATH = "/api/statistics/upload";

    public UploadRequest(RequestParams<String> params) {
        super(params);
    }

    public static UploadRequest create(String encryptedBody, SendCallback callback) {
        LogUploader uploader = Statistics.getUploader();
        Map<String, String> fields = new HashMap<>();
        fields.put("appkey", uploader.getAppKey());
        fields.put("channel", uploader.getChannel());
        fields.put("data", encryptedBody);

        RequestParams<String> params = new RequestParams<>();
        params.setMethod(METHOD_POST);
        params.setUrl(UPLOAD_PATH);
        // The batch is encrypted already.
        params.setEncrypt(false);
        params.setParams(fields);
        params.setCallback(callback);
        return new UploadRequest(params);
    }

    public void start() {
        onStart();
    }

    @Override
    public String parseNetworkResponse(Response response, @NonNull String bodyString) {
        return bodyString;
    }
}
