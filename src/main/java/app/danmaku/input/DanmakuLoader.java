package app.danmaku.input;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import app.net.NetConfig;
import app.player.util.Logger;
import common.env.CommonEnv;
import common.io.IoUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import shared.common.base.core.util.HashUtil;

/**
 * Loads and sends the danmaku (comments over the video) of one movie through the app's server
 * (NetConfig.getBaseUrl(): "danmaku/list?movie=", and "danmaku/send" as a POST form of movie, pos,
 * type and text). The server answers lines of id, position in ms, type and text, separated by
 * tabs. What it answered is cached on the device, one file per movie under the app's files
 * ("danmaku/"), for loadCache when offline and for seeks. Loaded comments go to the controller as
 * DanmakuData segments keyed by id (TrackInfo: index = type, label = id, url = text,
 * duration = position).
 */
public class DanmakuLoader {

    public static final String TAG = "QT_DanmakuLoader";
    public static final String DIR_NAME = "danmaku";

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Context context;
    public String movieId;
    public DanmakuController controller;
    public String checkType;
    /** While paused, loaded comments wait in pendingData until resume. */
    public boolean paused;
    public boolean stopped;
    public DanmakuData pendingData;

    public DanmakuLoader(Context context, String movieId, DanmakuController controller, String checkType) {
        this.context = context;
        this.movieId = movieId;
        this.controller = controller;
        this.checkType = checkType;
    }

    public static final OkHttpClient client = new OkHttpClient();

    /**
     * Loads this movie's comments from the server, caches and hands them to the controller; when
     * the server cannot be reached, the cached ones are handed over.
     */
    public void fetch() {
        stopped = false;
        if (movieId == null) {
            return;
        }
        HttpUrl url = HttpUrl.get(NetConfig.getBaseUrl() + "danmaku/list").newBuilder()
                .addQueryParameter("movie", movieId).build();
        call(new Request.Builder().url(url).build(), false);
    }

    /** Runs a request off the main thread; a 2xx body is written to the cache (appended or whole). */
    public final void call(Request request, final boolean append) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "request failed " + e);
                if (!append) {
                    deliver(read(context, movieId));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        write(body.string(), append);
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "response read failed " + e);
                }
                if (!append) {
                    deliver(read(context, movieId));
                }
            }
        });
    }

    public final void write(String lines, boolean append) {
        File file = fileFor(context, movieId);
        if (file == null) {
            return;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
            writer.write(lines);
        } catch (IOException e) {
            Logger.error(TAG, "cache failed " + e);
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    public void pause() {
        synchronized (this) {
            paused = true;
        }
    }

    public void resume() {
        DanmakuData data;
        synchronized (this) {
            paused = false;
            data = pendingData;
            pendingData = null;
        }
        if (data != null) {
            deliver(data);
        }
    }

    public void stop() {
        stopped = true;
        pendingData = null;
    }

    /**
     * After a seek the comments are handed over again, so those before the new position can be
     * shown again after seeking back.
     */
    public void seek(int msec, boolean fromUser) {
        if (!stopped) {
            deliver(read(context, movieId));
        }
    }

    /**
     * Sends a comment written at position ms of the video; the server's answer joins the cache.
     */
    public void send(String text, int position, int type) {
        if (text == null || movieId == null) {
            return;
        }
        FormBody form = new FormBody.Builder().add("movie", movieId).add("pos", String.valueOf(position))
                .add("type", String.valueOf(type)).add("text", text).build();
        call(new Request.Builder().url(NetConfig.getBaseUrl() + "danmaku/send").post(form).build(), true);
    }

    /**
     * Loads the saved comments of a movie for a controller without a loader (offline).
     */
    public static void loadCache(String movieId, DanmakuController controller) {
        if (controller == null) {
            return;
        }
        Context context = controller.context != null ? controller.context : CommonEnv.getContext();
        final DanmakuData data = read(context, movieId);
        if (data != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    controller.setData(data);
                }
            });
        }
    }

    public final void deliver(final DanmakuData data) {
        if (data == null || stopped) {
            return;
        }
        synchronized (this) {
            if (paused) {
                pendingData = data;
                return;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && controller != null) {
                    controller.setData(data);
                }
            }
        });
    }

    /**
     * The saved comments of a movie, or null when there are none.
     */
    public static DanmakuData read(Context context, String movieId) {
        File file = fileFor(context, movieId);
        if (file == null || !file.isFile()) {
            return null;
        }
        DanmakuData data = new DanmakuData();
        data.segments = new LinkedHashMap<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t", 4);
                if (parts.length < 4) {
                    continue;
                }
                TrackInfo info = new TrackInfo();
                info.label = parts[0];
                try {
                    info.duration = Long.parseLong(parts[1]);
                    info.index = Integer.parseInt(parts[2]);
                } catch (NumberFormatException e) {
                    continue;
                }
                info.url = parts[3];
                data.segments.put(info.label, info);
                data.endTime = Math.max(data.endTime, info.duration);
            }
        } catch (IOException e) {
            Logger.error(TAG, "read failed " + e);
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
        data.count = data.segments.size();
        return data.count > 0 ? data : null;
    }

    public static File fileFor(Context context, String movieId) {
        if (context == null || movieId == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, HashUtil.hash(movieId.getBytes(StandardCharsets.UTF_8)) + ".txt");
    }
}
