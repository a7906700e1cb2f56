/*
 * Drives the danmaku overlay for one player. start() checks the player and params, builds a
 * DanmakuInputController view and a DanmakuLoader, opens or closes the overlay, and seeks both to
 * the current position. Player events such as state changes, buffering, seek, pause and resume
 * always reach the view. They reach the loader only when the static danmakuEnabled flag is on and
 * data did not come from cache. loadModel picks a network fetch or DanmakuLoader.loadCache by
 * connectivity and records the choice in usedCache, and onClick dispatches the toggle, close,
 * input and send views by id.
 */
package app.danmaku.input;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import api.EventBuilder;
import com.ixnobex.library.player.MediaPlayerCore;
import com.flatfish.video.privacy.R;
import app.player.util.Logger;
import app.player.util.NetworkUtils;
import locator.Analytics;
import player.config.PlayerParams;

public class DanmakuController implements DanmakuProvider, PlayerEvents {
    /** 弹幕是否打开(关闭)**/
    public static boolean danmakuEnabled = true;

    public final String tag = DanmakuController.class.getSimpleName();

    public Context context;

    public DanmakuInputController danmakuView;
    public DanmakuLoader danmakuLoader;
    public DanmakuHost host;


    public MediaPlayerCore player;

    /** 是否已打开弹幕 **/
    public boolean danmakuOpen = false;

    /**
     * Set by loadModel when there was no network and data came from cache; while true, pause,
     * resume, seek and onDataReady leave the loader alone.
     */
    public boolean usedCache = false;
    public String movieId;
    /**
     * Counts cache loads made by loadModel and seek; seek treats the value 1 as "just loaded" and
     * skips reloading.
     */
    public int cacheCount = 0;

    @Override
    public long getPosition() {
        Logger.info(tag,"getCurrPos");
        // Returns 0 when no player is attached yet.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void onClick(View view) {
        int id = view.getId();
        // Toggle: starts or stops the view by the old state, flips both flags, then fetches data
        // when now enabled or stops the loader when disabled; the analytics event carries the new
        // open state.
        if (id == R.id.danmaku_btn) {
            //开关按钮点击事件
            if (!danmakuOpen) {
                if (danmakuView != null) {
                    danmakuView.onStart();
                }
            } else {
                if (danmakuView != null) {
                    danmakuView.onStop();
                }
            }
            danmakuOpen = !danmakuOpen;
            danmakuEnabled = !danmakuEnabled;

            if (danmakuEnabled) {
                loadModel();
            } else {
                if (danmakuLoader != null) {
                    danmakuLoader.stop();
                }
            }

            EventBuilder builder = Analytics.event("danmaku_open");
            builder.put("type", String.valueOf(danmakuOpen));
            builder.send();
        } else if (id == R.id.danmaku_tips_close) {
            // Acts only while open, so this button can switch danmaku off but never on.
            if (danmakuOpen) {

                if (danmakuView != null) {
                    danmakuView.onStop();
                }
                danmakuOpen = !danmakuOpen;
                danmakuEnabled = !danmakuEnabled;

                if (!danmakuEnabled) {
                    if (danmakuLoader != null) {
                        danmakuLoader.stop();
                    }
                }

                EventBuilder builder = Analytics.event("danmaku_open");
                builder.put("type", String.valueOf(danmakuOpen));
                builder.send();
            }
        } else if (id == R.id.danmaku_input) {
            //输入框点击事件
            if(player == null) return;
            int currState = player.getCurrState();
            // The loader is paused only in player state 3 and only in network mode, before the
            // input view handles the click.
            if (currState == 3) {
                if (danmakuLoader != null && !usedCache) {
                    danmakuLoader.pause();
                }
            }
            if (danmakuView != null) {
                danmakuView.onClick(view);
            }

            EventBuilder builder = Analytics.event("danmaku_input");
            builder.put("type", "input");
            builder.send();
        } else if (id == R.id.damaku_send) {
            //发送按钮点击事件

            sendDanmaku(view);
        }
    }


    public void onStateChanged() {
        if(player != null){
            int currState = player.getCurrState();
            // State 4 maps to pause() and state 3 to resume(); other states change nothing.
            if (currState == 4) {
                pause();
            } else if (currState == 3) {
                resume();
            }
        }
    }

    public boolean isImeShowing() {
        Logger.info(tag,"isImeShow");
        if (danmakuView != null) {
            return danmakuView.isInputShown();
        }
        return false;
    }

    public boolean hasSurface() {
        // False without a player or when the player reports surface type 1; start() returns early
        // in that case.
        return player != null && player.getSurfaceType() != 1;
    }

    public void updatePlaybackState() {
        // Same state mapping as onStateChanged, but it touches only the view, not the loader.
        if(player == null || danmakuView == null) return;
        int currState = player.getCurrState();
        if (currState == 4) {
            danmakuView.onPause();
        } else if (currState == 3) {
            danmakuView.onResume();
        }
    }

    public void hideInput() {
        if (danmakuView != null) {
            danmakuView.hideInput();
        }
    }

    public void close() {
        Logger.info(tag,"onClose");
        danmakuOpen = false;
        if (danmakuView != null) {
            danmakuView.onClose();
        }
    }

    public void onBufferingEnd() {
        Logger.info(tag,"onMediaInfoBufferingEnd");
        if (danmakuView != null) {
            danmakuView.onResume();
        }
    }

    public void onBufferingStart() {
        Logger.info(tag,"onMediaInfoBufferingStart");
        if (danmakuView != null) {
            danmakuView.onPause();
        }
    }

    public void open() {
        Logger.info(tag,"onOpen");
        danmakuOpen = true;
        if (danmakuView != null) {
            danmakuView.onOpen();
        }
    }

    public void pause() {
        Logger.info(tag,"onPause");
        if (danmakuView != null) {
            danmakuView.onPause();
        }

        // The view is always paused; the loader only when danmaku is enabled and data came from
        // the network.
        if (!danmakuEnabled) return;
        if (!usedCache) {
            if (danmakuLoader != null) {
                danmakuLoader.pause();
            }
        }
    }

    public void resume() {
        Logger.info(tag,"onResume");
        if (danmakuView != null) {
            danmakuView.onResume();
        }

        // Mirrors pause(): the loader is resumed only when enabled and not in cache mode.
        if (!danmakuEnabled) return;
        if (!usedCache) {
            if (danmakuLoader != null) {
                danmakuLoader.resume();
            }
        }
    }

    public void startPlayback() {
        Logger.info(tag,"onStart");
        if (danmakuView != null) {
            danmakuView.onStart();
        }

        // loadModel runs after the view starts and returns early when danmaku is disabled.
        loadModel();
        Logger.info(tag,"onStart usedCache = " + usedCache);
    }

    /**
     * With a connection, clears usedCache and asks the loader to fetch; offline, sets usedCache,
     * loads cached data for movieId through the static loader method and counts the load.
     */
    private void loadModel() {
        Logger.info(tag,"onStartModel");
        if (!danmakuEnabled) return;
        if (NetworkUtils.isConnected(context)) {
            usedCache = false;

            if (danmakuLoader != null) {
                danmakuLoader.fetch();
            }
        } else {

            usedCache = true;
            if (usedCache) {
                DanmakuLoader.loadCache(movieId, this);
                cacheCount++;
            }
        }
    }

    @Override
    public void onHostReady() {
        if (host != null) {
            host.onShow();
        }
    }

    @Override
    public void onDataReady() {
        // Arriving data resumes the loader only in network mode.
        if (danmakuLoader != null && !usedCache) {
            danmakuLoader.resume();
        }
    }

    @Override
    public void onViewAttached() {
        if(player == null) {
            return;
        }
        // Hiding the host is queued through player.post instead of run at once.
        player.post(new Runnable() {
            @Override
            public void run() {
                if (host != null) {
                    host.onHide();
                }
            }
        });
    }

    @Override
    public void onSendClicked() {
        if (context != null) {
            // Assumes the context is an Activity; routing through onClick makes this use the same
            // send branch as a tap.
            Activity activity = (Activity) context;
            View sendButton = activity.findViewById(R.id.damaku_send);
            if (sendButton != null) {
                onClick(sendButton);
            }
        }
    }

    public void stop() {
        Logger.info(tag,"onStop");
        if (danmakuView != null) {
            danmakuView.onStop();
        }

        if (danmakuLoader != null) {
            danmakuLoader.stop();
        }
    }

    public final void initialize(Context context, MediaPlayerCore mediaPlayer, String movieId, String checkType, DanmakuHost host) {
        this.context = context;
        this.player = mediaPlayer;
        this.movieId = movieId;
        this.host = host;

        danmakuView = new DanmakuInputController();
        // If attach fails, the view is cleared and no loader is made, so every later null-checked
        // call does nothing.
        if (!danmakuView.attach(this.context, mediaPlayer, this)) {
            danmakuView = null;
            return;
        }
        danmakuLoader = new DanmakuLoader(this.context, movieId, this, checkType);
    }

    public void seek(int msec, boolean eu) {
        Logger.info(tag,"onSeek");
        if (danmakuView != null) {
            danmakuView.onSeek(msec, eu);
        }

        if (!danmakuEnabled) return;
        if (usedCache) {
            Logger.info(tag,"onSeek gtDanmakuCacheCount = " + cacheCount);
            // The first seek after an offline loadModel skips the reload because that data was
            // just loaded. For example, start() offline leaves cacheCount at 1 after loadModel;
            // its seek bumps it to 2, and every later seek reloads the cache.
            if (cacheCount != 1) {
                DanmakuLoader.loadCache(movieId, this);
            }
            cacheCount++;
        } else {
            if (danmakuLoader != null) {
                danmakuLoader.seek(msec, eu);
            }
        }
    }

    public final void sendDanmaku(View view) {
        Activity activity = (Activity) context;
        EditText editText = (EditText) (activity.findViewById(R.id.damaku_et));
        //发送按钮点击事件
        if (danmakuLoader != null && player != null) {
            String text = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                // Input is trimmed, ignored when empty and cut to 50 characters, so a 60-character
                // message sends only its first 50.
                if (text.length() > 50) {
                    text = text.substring(0, 50);
                }
                // Sent at the player's current position; the last argument is always 0 here.
                danmakuLoader.send(text, player.getCurrentPosition(), 0);
                EventBuilder builder = Analytics.event("danmaku_send");
                builder.put("type", "start");
                builder.put("content", text);
                builder.send();
            }
        }
        if (danmakuView != null) {
            // The view gets the click even when nothing was sent.
            danmakuView.onClick(view);
        }
    }

    public void stopDanmaku() {
        Logger.info(tag,"danmakuStop");
        stop();
        // After stopping, the view receives a null configuration, then the input container is
        // hidden; a missing container raises the NullPointerException caught below.
        onConfigurationChanged(null);
        try {
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                View danmakuInput = activity.findViewById(R.id.damaku_et_view);
                danmakuInput.setVisibility(View.GONE);
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();

        }

    }

    @Override
    public void setData(DanmakuData data) {
        Logger.info(tag,"getDanmakuData");
        if (danmakuView != null && data != null) {
            danmakuView.setData(data);
        }
    }

    @Override
    public int getStatus() {
        Logger.info(tag,"getCurrStatus");
        // -1 signals that no player is attached.
        return player != null ? player.getCurrState() : -1;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (danmakuView != null) {
            danmakuView.onConfigurationChanged(newConfig);
        }
    }

    public void setVisible(boolean visible) {
        if (danmakuView != null) {
            // The visible flag is passed unchanged to setSuppressed.
            danmakuView.setSuppressed(visible);
        }
    }

    /**
     * to start danmaku.
     * 注：实例化弹幕对象并开启弹幕播放
     */
    public void start(PlayerParams params, DanmakuHost host, MediaPlayerCore player,Context context) {
        Logger.info(tag,"danmakuStart");

        this.player  = player;

        // Each guard returns before initialize, leaving only the player field set.
        if (this.player == null || !hasSurface()) return;
        if (params == null) return;
        if (TextUtils.isEmpty(params.movieId)) return;
        if (host == null) return;

        // initialize creates the view and loader that the following calls act on; without them
        // those calls do nothing.
        initialize(context, this.player, params.movieId, params.checkType,host);
        setVisible(true);
        startPlayback();
        if (danmakuEnabled) {
            open();
        } else {
            close();
        }
        // Moves the view and the data source to the current playback position.
        seek(this.player.getCurrentPosition(), true);
        host.onStateChange(true, danmakuEnabled);
        Activity activity = (Activity) context;
        View sendButton = activity.findViewById(R.id.damaku_send);
        // Assumes the context is an Activity holding the send button; tapping it calls sendDanmaku
        // directly.
        sendButton.setOnClickListener(view -> sendDanmaku(view));

        // Pauses or resumes the view to match the player's current state.
        updatePlaybackState();
    }
}
