/*
 * Shows a danmaku (scrolling comment) overlay on top of a video player and runs the text box used
 * to send new comments. attach looks up the views, sets up the danmaku view and registers this
 * controller as a global layout listener on the activity's decor view; onStart and onStop register
 * or remove that listener again and flip the attached flag. Tapping the input button pauses
 * playback and opens the keyboard. onGlobalLayout then watches the height of the visible window
 * frame to notice when the keyboard closes, and restores the player, fullscreen mode and system
 * bars. A count listener shows a tip at most three times, keeping its counter and opt-out flags in
 * PlatformInit storage.
 */
package app.danmaku.input;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.player.MediaPlayerCore;
import com.ixnobex.library.player.danmaku.view.ZGDanmakuView;
import com.flatfish.video.privacy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.EventBuilder;
import app.player.danmaku.listener.DanmakuCountListener;
import app.player.danmaku.model.Danmaku;
import app.player.danmaku.model.DanmakuEnvironment;
import app.player.danmaku.sdk.DanmakuSdk;
import app.player.util.DisplayUtils;
import app.player.util.Logger;
import app.player.util.PlatformInit;
import app.player.util.SoftInputUtil;
import locator.Analytics;

/**
 * 弹幕View控制器
 */
public class DanmakuInputController implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Log tag used by every Logger call in this controller.
     */
    public final String tag = DanmakuInputController.class.getSimpleName();

    public MediaPlayerCore player;
    public Context context;
    public PlayerEvents controlListener;

    // 弹幕视图
    public ZGDanmakuView danmakuView;
    // 弹幕开关
    public ImageView toggleButton;
    // 输入弹幕的UI
    public View inputContainer;
    public EditText inputEdit;

    // 配置发生了变化
    public boolean configChanging = false;
    // 为true时键盘收起后不调整系统栏
    public boolean suppressed = false;
    // 输入框的文本有过变化
    public boolean textChanged = false;
    // 是否已注册布局监听
    public boolean attached = false;

    /*
     * 弹幕键盘相关
     * */
    public View decorView;
    // 输入法是否显示了
    public boolean imeShowing;
    /**
     * Reused on every layout pass and filled by getWindowVisibleDisplayFrame, so onGlobalLayout
     * allocates no new Rect.
     */
    public final Rect visibleFrame = new Rect();
    /**
     * Visible frame height from the previous handled layout pass; 0 means there is no baseline
     * yet, so the next pass only records a height.
     */
    public int lastScreenHeight;
    /**
     * Static, so it is shared by every instance. The no-argument constructor binds it to the
     * looper of the thread that first loads this class.
     */
    public static Handler handler = new Handler();

    // 弹幕输入显示前播放器的状态，用于弹幕输入完毕后复原播放器状态
    public int stateBeforeInput;


    /**
     * The context must be an Activity because it is cast for view lookups and window access. If
     * the danmaku view is missing, this returns false before any listener or input view is wired
     * up, although context, player and controlListener have already been stored.
     */
    public boolean attach(Context context, MediaPlayerCore mediaPlayer, PlayerEvents controlListener) {
        this.context = context;
        this.player = mediaPlayer;
        this.controlListener = controlListener;

        this.danmakuView = (ZGDanmakuView) player.findViewById(R.id.danmaku_view);
        if (danmakuView == null) {
            return false;
        }
        danmakuView.setZOrderMediaOverlay(true);

        Activity activity = (Activity) context;
        this.inputContainer = activity.findViewById(R.id.damaku_et_view);
        this.inputEdit = (EditText) activity.findViewById(R.id.damaku_et);
        this.inputEdit.addTextChangedListener(textWatcher);
        this.inputEdit.setOnEditorActionListener(editorActionListener);

        // 开关
        this.toggleButton = (ImageView) player.findViewById(R.id.danmaku_btn);

        // 输入
        ImageView inputView = (ImageView) player.findViewById(R.id.danmaku_input);

        // 初始化弹幕
        DanmakuSdk.init();
        // Starts with 10 lines of height 18 and no leading. After 1000 ms the line count is capped
        // at what getMaxLines reports for the same sizes; for example, if only 7 lines fit,
        // min(10, 7) gives 7.
        danmakuView.setLines(10);
        danmakuView.setLeading(0);
        danmakuView.setLineHeight(18f);
        danmakuView.setDanmakuCountListener(countListener);
        int delay = 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int max = danmakuView.getMaxLines(18F, 0F);
                danmakuView.setLines(Math.min(10, max));
            }
        }, delay);

        // 监听键盘的显示与隐藏
        this.decorView = ((Activity) this.context).getWindow().getDecorView();
        // Registration is skipped when the observer is no longer alive. Exceptions are only
        // printed, so attach still reports success.
        try {
            if (decorView.getViewTreeObserver().isAlive()) {
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Setting attached enables onGlobalLayout handling and stops onStart from registering the
        // listener a second time.
        attached = true;
        return true;
    }


    /**
     * 关闭键盘
     */
    public void hideInput() {
        // Does nothing if the keyboard is not believed to be open. The flag is cleared before the
        // keyboard is hidden.
        if (!imeShowing) {
            return;
        }
        imeShowing = false;
        Logger.log(tag, "onGlobalLayout hide imeShow = " + imeShowing);
        SoftInputUtil.hideSoftInput(context, inputEdit);
    }

    /**
     * 填充弹幕数据
     */
    public void setData(DanmakuData data) {
        Logger.log(tag, "setData");
        // Null or empty data returns without touching the view, so existing items stay as they
        // are.
        if (data == null || data.segments == null || data.segments.isEmpty()) {
            return;
        }

        if (danmakuView == null) {
            return;
        }
        List<Danmaku> list = new ArrayList<>();
        // Only the map values are used; the keys are ignored. The index picks the color and the
        // style, and only index 5 builds the icon variant with a 60x60 icon, a background, padding
        // and a minimum width.
        for (Map.Entry<String, TrackInfo> entry : data.segments.entrySet()) {
            TrackInfo info = entry.getValue();
            int type = info.index;
            int color = DanmakuStyles.getColor(type);
            try {
                // The label must parse as a long. A non-numeric label throws, the catch below
                // prints it, and only that entry is skipped.
                long id = Long.valueOf(info.label);
                if (type == 5) {
                    int icon = DanmakuStyles.getIcon(type);
                    int background = DanmakuStyles.getBackground(type);
                    Danmaku danmaku = DanmakuEnvironment.createIconDanmaku(id, icon, 60F, 60F, info.url, info.duration, color, 18F);
                    danmaku.setBackgroundResource(background);
                    danmaku.setOffset(0F, 0F);
                    danmaku.setPadding(5F, 4F, 4F, 4F);
                    danmaku.setBorderEnabled(false);
                    danmaku.setBackgroundEnabled(true);
                    danmaku.setMinWidth(100F);
                    list.add(danmaku);
                } else {
                    list.add(DanmakuEnvironment.createDanmaku(id, info.url, info.duration, color, 18F));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Items are added in one batch and then synced to the player's current position so they
        // line up with playback.
        danmakuView.addDanmakus(list);
        danmakuView.syncPosition(player.getCurrentPosition());
    }

    /**
     * seek时弹幕同步
     */
    public void onSeek(int pos, boolean fromUser) {
        // Only pos is used: fromUser has no effect on the seek.
        Logger.log(tag, "onSeek");
        if (danmakuView != null) {
            danmakuView.seekTo(pos);
        }
    }

    /**
     * 点击事件(弹幕输入和发送)
     * */
    public void onClick(View view) {
        Logger.log(tag, "onClick");
        int id = view.getId();
        // The player state is captured before pausing, so the resume check in onGlobalLayout sees
        // the state from before input began. configChanging is also cleared here, which re-enables
        // layout tracking after a configuration change.
        if (id == R.id.danmaku_input) {
            imeShowing = true;
            configChanging = false;
            setFullscreen(false);
            stateBeforeInput = player.getCurrState();

            // 马上暂停
            onPause();
            if (player != null) {
                player.pause2();
            }

            // After 200 ms the input box is shown, focused and given the keyboard. textChanged is
            // reset so the first edit in this session sends one analytics event.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.log(tag, "onClick player_danmaku_input");
                    inputContainer.setVisibility(View.VISIBLE);
                    inputEdit.requestFocus();
                    SoftInputUtil.showSoftInput(context, inputEdit);
                    textChanged = false;
                }
            }, 200);


        } else if (id == R.id.damaku_send) {
            // Send path: hides the keyboard right away. Playback is restored later, when
            // onGlobalLayout sees the frame grow.
            imeShowing = false;
            SoftInputUtil.hideSoftInput(context, inputEdit);

            String content = inputEdit.getText().toString().trim();
            
            if (!TextUtils.isEmpty(content)) {
                // Text is trimmed and then capped at 50 characters; a 60-character entry keeps its
                // first 50.
                if (content.length() > 50) {
                    content = content.substring(0, 50);
                }

                // Turns the overlay on, so the user's own comment shows even if danmaku were
                // switched off, then syncs the overlay to the playback position.
                onOpen();
                danmakuView.syncPosition(player.getCurrentPosition());

                // The current time in milliseconds is the item id, and the color comes from style
                // index 3. The item is marked self-sent and given its own background.
                Danmaku danmaku = DanmakuEnvironment.createTextDanmaku(System.currentTimeMillis(), content,
                        DanmakuStyles.getColor(3), 18F);
                danmaku.setBackgroundResource(R.drawable.player_danmaku_oneself_bg);
                danmaku.setPadding(4F, 4F, 4F, 4F);
                danmaku.setBackgroundEnabled(true);
                danmaku.setSelfSent(true);
                danmakuView.addDanmaku(danmaku);
            }

            // The box is cleared whether or not anything was sent.
            inputEdit.setText("");
        }
    }

    public boolean isInputShown() {
        return imeShowing;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // While this is true, onGlobalLayout ignores layout passes and drops its baseline. Only
        // the input-button branch of onClick clears it.
        configChanging = true;
    }

    /**
     * When true, the delayed keyboard-close step leaves the system bars alone.
     */
    public void setSuppressed(boolean value) {
        suppressed = value;
    }

    @Override
    public void onGlobalLayout() {
        // Resetting the baseline means the first pass after tracking resumes only records a
        // height, so a rotation or re-attach is not mistaken for the keyboard appearing.
        if (configChanging || !attached) {
            lastScreenHeight = 0;
            return;
        }

        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = visibleFrame.height();

        // 判断键盘是否显示
        if (lastScreenHeight != 0) {
            // A change counts only when it exceeds 100 px. For example, 1920 to 1100 means the
            // keyboard opened, and 1100 to 1920 means it closed. A change from 1920 to 1850
            // matches neither branch but still becomes the new baseline.
            if (lastScreenHeight > screenHeight + 100) {
                // 键盘打开
                imeShowing = true;
                EventBuilder showEvent = Analytics.event("danmaku_soft_show");
                showEvent.put("type", "soft_show");
                showEvent.send();
                Logger.log(tag, "onGlobalLayout show imeShow = " + imeShowing);
                int parentBottom = decorView.getHeight();
                int bottom = visibleFrame.bottom;
            } else if (lastScreenHeight + 100 < screenHeight) {
                // 键盘关闭
                imeShowing = false;
                Logger.log(tag, "onGlobalLayout hide imeShow = " + imeShowing);
                SoftInputUtil.hideSoftInput(context, inputEdit);

                // Only when the state captured at input start was 3 does this call onDataReady,
                // resume the overlay, then call onHostReady. The state is reset to 0 so a later
                // close does not resume a second time.
                if (stateBeforeInput == 3) {
                    if (controlListener != null) {
                        controlListener.onDataReady();
                    }
                    onResume();

                    if (controlListener != null) {
                        controlListener.onHostReady();
                    }
                }
                stateBeforeInput = 0;

                // After 200 ms the input box is hidden and fullscreen is restored. On KitKat and
                // later the system bars are also hidden unless suppressed is set.
                int delay = 200;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(tag, "onGlobalLayout hide postDelayed imeShow = " + imeShowing);
                        inputContainer.setVisibility(View.GONE);
                        setFullscreen(true);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if (!suppressed) {
                                DisplayUtils.setSystemBarsVisibility((Activity) context, View.GONE);
                            }
                        }
                    }
                }, delay);
                
            }
        }
        // The baseline is updated on every handled pass, including passes where nothing changed.
        lastScreenHeight = screenHeight;
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sends the add-text analytics event only for the first edit after the input box was
            // opened.
            if (!textChanged) {
                Logger.log(tag, "textWatcher afterTextChanged add log");
                EventBuilder builder = Analytics.event("danmaku_add_text");
                builder.put("type", "add_text");
                builder.send();
            }
            textChanged = true;
        }
    };

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 点击回车键进行弹幕发送操作
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (controlListener != null) {
                    controlListener.onSendClicked();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 关闭或者打开播放器全屏
     * */
    public void setFullscreen(boolean fullscreen) {
        // setFlags with the same value and mask changes only the fullscreen bit, leaving other
        // window flags as they are.
        if (fullscreen) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 关闭弹幕
     * */
    public void onClose() {
        Logger.log(tag, "onClose");
        if (danmakuView != null) {
            danmakuView.hide();
        }
        // The toggle icon changes even when there is no danmaku view, so toggleButton must have
        // been found by attach.
        toggleButton.setImageResource(R.drawable.player_danmaku_btn_close);
    }

    /**
     * 打开弹幕
     * */
    public void onOpen() {
        Logger.log(tag, "onOpen");
        if (danmakuView != null) {
            danmakuView.show();
        }
        toggleButton.setImageResource(R.drawable.player_danmaku_btn_open);
    }

    public void onPause() {
        Logger.log(tag, "onPause");
        if (danmakuView != null) {
            danmakuView.pause();
        }
    }

    public void onResume() {
        Logger.log(tag, "onResume");
        if (danmakuView != null) {
            danmakuView.resume();
        }
    }

    /**
     * Registers the layout listener only when not already attached, so repeated start calls do not
     * add duplicates. A null decorView is caught as a NullPointerException.
     */
    public void onStart() {
        Logger.log(tag, "onStart");
        if (danmakuView != null) {
            danmakuView.start();
        }

        toggleButton.setImageResource(R.drawable.player_danmaku_btn_open);

        // 注册键盘事件
        try {
            if (!attached && decorView.getViewTreeObserver().isAlive()) {
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        attached = true;
    }

    public void onStop() {
        Logger.log(tag, "onStop");
        // Cleared first, so layout passes that arrive during teardown are ignored and reset the
        // baseline.
        attached = false;

        if (danmakuView != null) {
            danmakuView.stop();
        }
        toggleButton.setImageResource(R.drawable.player_danmaku_btn_close);

        // 移除键盘事件
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                if (decorView.getViewTreeObserver().isAlive()) {
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true whenever the count reaches the threshold of 5, whether or not a tip is actually
     * shown.
     */
    public DanmakuCountListener countListener = new DanmakuCountListener() {
        @Override
        public boolean onCountChanged(int currentCount) {
            // 触发阈值
            int threshold = 5;
            // 尝试提示的最大次数
            int tipMaxNum = 3;

            if (currentCount >= threshold) {
                // A tip fires only while the stored count is below 3 and both opt-out strings are
                // empty. The counter is then incremented, with negative values treated as 0; for
                // example, a stored 2 shows the tip and stores 3, after which no more tips appear.
                int tipNum = PlatformInit.getInt("danmaku_tips_num");
                String shouldNotTip = PlatformInit.getString("danmaku_close_tips");
                String shouldNotShowTipDialog = PlatformInit.getString("danmaku_close_dialog");

                // 达到阈值、提示次数未超限且未关闭提示时弹出提示
                if (tipNum < tipMaxNum && TextUtils.isEmpty(shouldNotTip) && TextUtils.isEmpty(shouldNotShowTipDialog)
                        && controlListener != null) {
                    controlListener.onViewAttached();
                    PlatformInit.putInt("danmaku_tips_num", (tipNum >= 0 ? tipNum : 0) + 1);
                }

                return true;
            }

            return false;
        }
    };
}
