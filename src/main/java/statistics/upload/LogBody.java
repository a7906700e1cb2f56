/*
 * Gathers parameter maps into one upload batch that records when its first log arrived. shouldSend
 * decides whether the batch is full or old enough, and serialize turns all the maps into the wire
 * string. Gson also converts the whole object to and from JSON for the cache table.
 */
package statistics.upload;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import statistics.Statistics;
import statistics.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogBody {

    /**
     * These JSON names are what the cache stores, so renaming them makes rows already stored
     * unreadable.
     */
    @SerializedName("log_maps")
    public List<Map<String, String>> logMaps;

    @SerializedName("log_time")
    public long logTime;

    public void addLog(Map<String, String> params) {
        if (params == null) {
            return;
        }
        // logTime is set only when the first log arrives, so a batch's age is measured from its
        // oldest entry.
        if (logMaps == null) {
            logMaps = new ArrayList<>();
            logTime = System.currentTimeMillis();
        }
        logMaps.add(params);

        // Debug output skips the action key, which is already printed, and any key the uploader
        // excludes.
        if (Statistics.getUploader().isDebug()) {
            Logger.debug("---action[" + params.get("action") + "]");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if ("action".equals(entry.getKey())) continue;
                if (Statistics.getUploader().getExcludedKeys() != null
                        && Statistics.getUploader().getExcludedKeys().contains(entry.getKey())) {
                    continue;
                }
                Logger.debug("---add:" + entry.getKey() + "=" + entry.getValue());
            }
            Logger.debug("------------------------");
        }
    }

    public List<Map<String, String>> getLogMaps() {
        return logMaps;
    }

    public long getLogTime() {
        return logTime;
    }

    public boolean shouldSend() {
        if (logMaps == null) {
            return false;
        }

        // Example with a maximum of 20 logs: 20 maps send at once, and 3 maps also send once the
        // first is older than the maximum interval.
        return logMaps.size() >= Statistics.getUploader().getMaxLogCount()
                || (logMaps.size() > 0
                && (System.currentTimeMillis() - logTime > Statistics.getUploader().getMaxLogInterval()));
    }

    /**
     * Joins non-empty pairs as key=value with a backtick after each, swaps the last backtick for
     * "|#|", and skips entries whose key or value is empty. For example, a map with action=a and
     * net=wifi gives "action=a`net=wifi|#|", in the map's iteration order.
     */
    public final String toLogString(Map<String, String> map) {
        StringBuilder msg = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String eventId = entry.getKey();
            String intentType = entry.getValue();
            if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(intentType)) {
                msg.append(eventId).append("=").append(intentType).append("`");
            }
        }
        msg.deleteCharAt(msg.length() - 1);
        msg.append("|#|");
        return msg.toString();
    }

    /**
     * Returns an empty string when no logs were added, and sendLog treats that as nothing to
     * upload.
     */
    public String serialize() {
        if (logMaps == null) {
            return "";
        }
        String str = "";
        for (Map<String, String> log : logMaps) {
            str += toLogString(log);
        }
        return str;
    }
}
