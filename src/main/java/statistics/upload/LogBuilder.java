/*
 * Builds one event's parameter map with fixed fields (action, time, network, a random id, version
 * name and code) plus any fields the caller adds. send routes the map either straight over the
 * provider or through the main process's holder. In any other process, when direct send is off,
 * nothing is sent.
 */
package statistics.upload;

import android.text.TextUtils;

import api.EventBuilder;
import statistics.Statistics;
import statistics.util.Logger;

import java.util.HashMap;
import java.util.UUID;

public class LogBuilder implements EventBuilder {

    public HashMap<String, String> params;
    /**
     * Passed along with the map on send; RemoteLogSender stores it under KEY_LOG_PRIORITY.
     */
    public int priority = 0;

    public LogBuilder(String action) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("action", action);
        params.put("logtime", String.valueOf(System.currentTimeMillis()));
        params.put("net", Statistics.getInstance().getNetType());
        params.put("log_id", UUID.randomUUID().toString());
        params.put("ver", Logger.getVersionName(Statistics.getContext()));
        params.put("verc", Logger.getVersionCode(Statistics.getContext()));
    }

    public LogBuilder setPriority(int level) {
        priority = level;
        return this;
    }

    @Override
    public EventBuilder put(String key, String value) {
        return putParam(key, value);
    }

    public LogBuilder putParam(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            // Removes "/\n" sequences first, then any newline that is left; null and empty values
            // are stored as they are.
            value = value.replace("/\n", "").replace("\n", "");
        }
        params.put(key, value);
        return this;
    }

    @Override
    public void send() {

        // Requires the uploader to be set already; otherwise getUploader returns null.
        if (Statistics.getUploader().isDirectSend()) {
            RemoteLogSender.addLog(params, priority);
        } else if (RemoteLogSender.isMainProcess(Statistics.getContext())) {
            RemoteSenderHolder.get().addLog(params, priority);
        }
    }
}
