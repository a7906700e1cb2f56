/*
 * Prepares the player's subsystems and opens the player screen. launchPlayer runs setup behind a
 * static flag, so repeated launches skip it. It then stores the video list in a shared holder and
 * passes the params to PlayerActivity in an Intent. Setup runs in a fixed order: database
 * registration and the database thread, then platform init, then the optional SDK init.
 */
package app.player.params;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnobex.feature.player.ui.PlayerActivity;

import media.player.core.VideoInfo;
import app.player.db.thread.PlayerVideoDatabaseManager;
import app.player.db.thread.PlayerVideoDatabaseThread;
import app.player.report.PlayerUtils;

import java.util.List;

public class PlayerLauncher {

    public static boolean initialized = false;

    public static void initOnce(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before initPlayer runs, so a setup that throws is not retried by later
        // calls.
        initialized = true;
        initPlayer(context);
    }

    public static void initPlayer(Context context) {
        initSubsystems(context);
        initDownloadEngine(context);
        initApollo(context);
    }

    public static void initDownloadEngine(Context context) {
        PlayerUtils.initPlatform(context.getApplicationContext());
    }

    public static void initSubsystems(Context context) {
        PlayerVideoDatabaseManager.getInstance().register();
        PlayerVideoDatabaseThread.getInstance().init(context.getApplicationContext());

    }

    public static void initApollo(Context context) {
        if (isApolloAvailable()) {
            PlayerUtils.init(context.getApplicationContext());
        }
    }

    /**
     * 判断是否集成了 Apollo SDK
     */
    public static boolean isApolloAvailable() {
        try {
            // Probes by class name; when the class cannot be loaded, the trace is printed and
            // false is returned.
            Class.forName("com.player.apollo.ApolloSo");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 保存播放列表并打开播放页面，context 需为 Activity
     */
    public static void launchPlayer(Context context, PlayerParams playerParams,
                                    List<VideoInfo> videoInfoList) {
        initOnce(context);
        // The list travels through this holder, not the Intent; only the params go into the
        // extras.
        VideoListHolder.getInstance()
                .setVideoList(videoInfoList);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ui_params", playerParams);
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtras(bundle);
        // The cast that follows requires an Activity context; any other Context type throws
        // ClassCastException there.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0,0);
    }
}
