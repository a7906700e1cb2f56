/*
 * Aggregates request statistics per key (the request URL) in a private SharedPreferences file and
 * uploads them periodically. Each record call runs inside a TaskRunner task: it reads the stored
 * comma series, adds one sample through NetStats, writes it back and then checks the window. The
 * first check only stamps the window start. Once a later check finds more than timeoutSeconds
 * elapsed, uploadAll turns every stored series into JSON, sends it unless sampled out, and wipes
 * the file. The single instance lives in NetStats.INSTANCE and is created when that class is first
 * loaded, so CommonEnv must already have a context.
 */
package app.net.client.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.net.NetConfig;
import app.net.callback.NetCallbacks;
import app.net.request.BaseRequest;
import app.net.request.CallAdapters;
import app.net.request.ParamSigner;

import common.env.CommonEnv;
import com.common.base.env.info.AppInfo;
import base.util.task.TaskRunner;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计网络请求数据，每 timeoutSeconds 秒上传本地缓存并尝试清理
 *
 * 埋点格式化数据设计如下：
 *
 * string serie = sum_fail值, sum_succ值, sum_error, sum_rt200值, sum_rt500值, sum_rt1000值, sum_rt2000值,
 * sum_rt5000值, sum_rtmore值，pv上报时的pv值 （注意serie用英文逗号分隔,不要带空格 ）
 *
 */

public class NetLogManager {

    public SharedPreferences prefs;

    /**
     * Start of the current window in epoch milliseconds, mirrored under KEY_FIRST_LOG_TIME; 0
     * means no window has started.
     */
    public long firstLogTime;

    public NetLogManager() {
        prefs = CommonEnv.getContext()
            .getSharedPreferences(NET_LOG_PREF_NAME, Context.MODE_PRIVATE);
        firstLogTime = prefs.getLong(KEY_FIRST_LOG_TIME, 0);
    }

    public static NetLogManager getInstance() {
        return NetStats.getInstance();
    }

    private static final String NET_LOG_PREF_NAME = "NET_LOG_PREF_NAME";
    private static final String KEY_FIRST_LOG_TIME = "KEY_FIRST_LOG_TIME";

    /**
     * Draws an integer from 1 to 100 and returns true when it exceeds the getRetryCount value.
     * With 30, draws 31 to 100 are sampled out, so about 70% of uploads are skipped; with 100 or
     * more, none are.
     */
    public final boolean isSampledOut() {
        double base100 = Math.random() * 100;
        int sample100 = NetConfig.getParams().getRetryCount();
        return 1 + (int) base100 > sample100;
    }

    public static String appVersion;

    static {
        Integer.valueOf(0);
    }

    public final String getAppVersion() {
        // Falls back to "unknown" when no version name is found, and that value is cached too.
        if (TextUtils.isEmpty(appVersion)) {
            String versionName = AppInfo.getVersionName(CommonEnv.getContext());
            appVersion = !TextUtils.isEmpty(versionName) ? versionName : "unknown";
        }
        return appVersion;
    }

    public boolean isEnabled() {
        return NetConfig.getParams().isGzip();
    }

    public final void uploadAll() {
        Map<String, ?> all = prefs.getAll();
        String data = null;
        if (all != null && !all.isEmpty()) {
            List<LogEntry> logs = new ArrayList<>();
            String version = getAppVersion();
            for (String key : all.keySet()) {
                // The window stamp is stored as a long, so reading it through getString would
                // throw; it is left out of the upload.
                if (KEY_FIRST_LOG_TIME.equals(key)) {
                    continue;
                }
                String value = prefs.getString(key, null);
                logs.add(new LogEntry(key, version, value));
            }
            try {
                data = new Gson().toJson(logs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data != null && !isSampledOut()) {
                upload(data);
            }
            // Runs whether or not the upload was sent, so a sampled-out or unserializable window
            // is discarded.
            clearPrefs();
        }
    }

    /**
     * Resetting firstLogTime while removing every key, including the stamp, makes the next record
     * open a fresh window.
     */
    public final void clearPrefs() {
        firstLogTime = 0;
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Example: with timeoutSeconds 300, the first call stamps the time and returns, and the first
     * call more than 300,000 ms later triggers uploadAll.
     */
    public final void checkAndUpload() {
        if (firstLogTime == 0) {
            firstLogTime = System.currentTimeMillis();
            prefs.edit().putLong(KEY_FIRST_LOG_TIME, firstLogTime).commit();
            return;
        }
        long interval = System.currentTimeMillis() - firstLogTime;
        if (interval > NetConfig.getParams().getTimeoutSeconds() * 1000) {
            uploadAll();
        }
    }

    /**
     * Empty keys are dropped. Errors add only to sumError and pv, while other samples also land in
     * a latency bucket.
     */
    public void record(final String key, final boolean success, final boolean error,
        final long costTime) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // A key not yet stored gives null, which NetStats reads as all zeros.
                String value = prefs.contains(key) ? prefs.getString(key, null) : null;
                NetStats stats = new NetStats(value);
                if (error) {
                    stats.recordError();
                } else {
                    stats.record(success, costTime);
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, stats.serialize());
                editor.commit();
                checkAndUpload();
            }
        });
    }

    /**
     * Sends the JSON as a form parameter to the URL that ParamSigner.buildUrl makes from the
     * configured host and path. Encryption is off and the parser ignores the body; the request is
     * then started with onStart.
     */
    public final void upload(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        BaseRequest.RequestParams<Void> params = new BaseRequest.RequestParams<>();
        params.setMethod(2);

        NetParams netParams = NetConfig.getParams();
        params.setUrl(ParamSigner.buildUrl(netParams.getHost(), netParams.getPath()));
        params.setCallback(new NetCallbacks.ResultCallback<Void>() {
            @Override
            public void onError(Exception e, Object extra) {

            }

            @Override
            public void onSuccess(Void response, Object extra, boolean blockRetry) {

            }
        }); // set it bleank here
        params.setEncrypt(false);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tickbat", "1");
        map.put("tickdata", data);

        params.setParams(map);
        params.setAdapter(CallAdapters.getDefault());

        BaseRequest<Void> request = new BaseRequest<Void>(params) {

            @Override
            public Void parseNetworkResponse(Response response, @NonNull String bodyString)
                throws Exception {
                return null;
            }
        };
        request.onStart();

    }

    public static class LogEntry extends NetStats {

        public LogEntry(String key, String version, String value) {
            super(value);
        }
    }

    public static class IntegerTypeAdapter extends TypeAdapter<Integer> {

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            out.value(value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            return in.nextInt();
        }
    }

    /**
     * One key's counters, converted to and from the comma series stored in preferences; this class
     * also holds the NetLogManager singleton.
     */
    public static class NetStats {

        public static NetLogManager getInstance() {
            return INSTANCE;
        }

        /**
         * Buckets have inclusive upper bounds: 200 ms goes to sumRt200, 750 ms to sumRt1000, 5000
         * ms to sumRt5000 and 5001 ms to sumRtMore. pv grows on every sample.
         */
        public void record(boolean success, long costTime) {
            pv++;
            if (success) {
                sumSucc++;
            } else {
                sumFail++;
            }
            if (costTime > 5000) {
                sumRtMore++;
            } else if (costTime > 2000) {
                sumRt5000++;
            } else if (costTime > 1000) {
                sumRt2000++;
            } else if (costTime > 500) {
                sumRt1000++;
            } else if (costTime > 200) {
                sumRt500++;
            } else {
                sumRt200++;
            }
        }

        /**
         * Writes ten values in the same order the constructor reads them; changing one side
         * requires changing the other.
         */
        public String serialize() {
            String serie = String.format("%d,%d,%d,%d,%d,%d,%d,%d,%d,%d", sumFail, sumSucc,
                sumError, sumRt200, sumRt500, sumRt1000, sumRt2000, sumRt5000, sumRtMore, pv);
            return serie;
        }

        /**
         * Null or empty text leaves every counter at 0. Parsing stops at the first bad or missing
         * value but keeps the earlier ones, e.g. "1,2,3,4,5" fills the first five counters and
         * leaves the rest at 0.
         */
        public NetStats(String string) {
            if (!TextUtils.isEmpty(string)) {
                String[] split = string.split(",");
                try {
                    sumFail = Integer.valueOf(split[0]);
                    sumSucc = Integer.valueOf(split[1]);
                    sumError = Integer.valueOf(split[2]);
                    sumRt200 = Integer.valueOf(split[3]);
                    sumRt500 = Integer.valueOf(split[4]);
                    sumRt1000 = Integer.valueOf(split[5]);
                    sumRt2000 = Integer.valueOf(split[6]);
                    sumRt5000 = Integer.valueOf(split[7]);
                    sumRtMore = Integer.valueOf(split[8]);
                    pv = Integer.valueOf(split[9]);
                } catch (Exception e) {

                }
            }
        }

        /**
         * string serie = sum_fail值, sum_succ值, sum_error, sum_rt200值, sum_rt500值,
         * sum_rt1000值, sum_rt2000值, sum_rt5000值, sum_rtmore值，pv上报时的pv值（注意serie用英文逗号分隔,不要带空格
         * ）
         */
        @JsonAdapter(IntegerTypeAdapter.class)
        @SerializedName("sum_fail")
        public int sumFail;
        @JsonAdapter(IntegerTypeAdapter.class)
        @SerializedName("sum_succ")
        public int sumSucc;
        @JsonAdapter(IntegerTypeAdapter.class)
        @SerializedName("sum_error")
        public int sumError;
        @JsonAdapter(IntegerTypeAdapter.class)
        @SerializedName("sum_rt200")
        public int sumRt200;
        @JsonAdapter(IntegerTypeAdapter.class)
        @SerializedName("sum_rt500")
        public int sumRt500;
        @JsonAdapter(IntegerTypeAdapter.class)
        @SerializedName("sum_rt1000")
        public int sumRt1000;
        @JsonAdapter(IntegerTypeAdapter.class)
        @SerializedName("sum_rt2000")
        public int sumRt2000;
        @JsonAdapter(IntegerTypeAdapter.class)
        @SerializedName("sum_rt5000")
        public int sumRt5000;
        @JsonAdapter(IntegerTypeAdapter.class)
        @SerializedName("sum_rtmore")
        public int sumRtMore;
        @JsonAdapter(IntegerTypeAdapter.class)
        @SerializedName("pv")
        public int pv;
        public static NetLogManager INSTANCE = new NetLogManager();

        @Override
        public String toString() {
            return "NetLog{"
                + "sum_fail=" + sumFail
                + ", sum_succ=" + sumSucc
                + ", sum_error=" + sumError
                + ", sum_rt200=" + sumRt200
                + ", sum_rt500=" + sumRt500
                + ", sum_rt1000=" + sumRt1000
                + ", sum_rt2000=" + sumRt2000
                + ", sum_rt5000=" + sumRt5000
                + ", sum_rtmore=" + sumRtMore
                + ", pv=" + pv
                + '}';
        }

        /**
         * Counts a transport failure: it adds to pv but to no latency bucket.
         */
        public void recordError() {
            pv++;
            sumError++;
        }
    }
}
