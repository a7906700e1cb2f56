/*
 * Stand-in for the danmaku (bullet comment) rendering engine's SurfaceView; the engine is a
 * separate library that no registry serves. It draws each comment once, scrolling from the right
 * edge to the left over SCROLL_MS of video time, on the next free line, with the platform Canvas.
 * The video position advances with the clock while started, shown and not paused.
 */
package com.ixnobex.library.player.danmaku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.player.danmaku.listener.DanmakuCountListener;
import app.player.danmaku.model.Danmaku;

import java.util.ArrayList;
import java.util.List;

public class ZGDanmakuView extends SurfaceView {
    /** Video time a comment takes to cross the screen. */
    public static final long SCROLL_MS = 8000;
    private static final long FRAME_MS = 33;

    private final List<Danmaku> pending = new ArrayList<>();
    private final List<Danmaku> onScreen = new ArrayList<>();
    private final List<Integer> onScreenLines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float density;

    private DanmakuCountListener countListener;
    private int lines = 10;
    private float leading;
    private float lineHeight = 18f;
    private long position;
    private long lastFrameTime;
    private boolean started;
    private boolean shown = true;
    private boolean paused;
    private int lastCount;

    public ZGDanmakuView(Context context) {
        this(context, null);
    }

    public ZGDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(false);
    }

    public void setLines(int lines) {
        this.lines = Math.max(1, lines);
    }

    public void setLeading(float leading) {
        this.leading = leading;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setDanmakuCountListener(DanmakuCountListener listener) {
        countListener = listener;
    }

    /** How many lines of lineHeight + leading (dp) fit in the view; 0 before it is laid out. */
    public int getMaxLines(float lineHeight, float leading) {
        float line = (lineHeight + leading) * density;
        return line > 0 ? (int) (getHeight() / line) : 0;
    }

    public void addDanmakus(List<Danmaku> list) {
        for (Danmaku danmaku : list) {
            addDanmaku(danmaku);
        }
    }

    /** Queues a comment; one without a time enters at the current position. A comment already
     * queued or on screen (same id) is not added twice. */
    public void addDanmaku(Danmaku danmaku) {
        if (danmaku == null || contains(pending, danmaku.id) || contains(onScreen, danmaku.id)) {
            return;
        }
        if (danmaku.time < 0) {
            danmaku.time = position;
        }
        pending.add(danmaku);
    }

    private static boolean contains(List<Danmaku> list, long id) {
        for (Danmaku danmaku : list) {
            if (danmaku.id == id) {
                return true;
            }
        }
        return false;
    }

    /** Jumps to a video position: what is on screen is cleared. */
    public void seekTo(int msec) {
        onScreen.clear();
        onScreenLines.clear();
        position = msec;
        lastFrameTime = SystemClock.uptimeMillis();
    }

    /** Takes the video position over without clearing the screen. */
    public void syncPosition(int msec) {
        position = msec;
        lastFrameTime = SystemClock.uptimeMillis();
    }

    public void start() {
        started = true;
        lastFrameTime = SystemClock.uptimeMillis();
        scheduleFrame();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(frame);
        onScreen.clear();
        onScreenLines.clear();
        clearSurface();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        lastFrameTime = SystemClock.uptimeMillis();
        scheduleFrame();
    }

    public void show() {
        shown = true;
        scheduleFrame();
    }

    public void hide() {
        shown = false;
        clearSurface();
    }

    private void scheduleFrame() {
        handler.removeCallbacks(frame);
        if (started) {
            handler.post(frame);
        }
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (!paused) {
                position += now - lastFrameTime;
            }
            lastFrameTime = now;
            update();
            if (shown) {
                draw();
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    /** Moves comments whose time has come onto free lines and drops those that left. */
    private void update() {
        for (int i = onScreen.size() - 1; i >= 0; i--) {
            if (position - onScreen.get(i).time > SCROLL_MS || position < onScreen.get(i).time) {
                onScreen.remove(i);
                onScreenLines.remove(i);
            }
        }
        for (int i = 0; i < pending.size(); i++) {
            Danmaku danmaku = pending.get(i);
            if (danmaku.time <= position && position - danmaku.time <= SCROLL_MS) {
                int line = freeLine();
                if (line < 0) {
                    break;
                }
                onScreen.add(danmaku);
                onScreenLines.add(line);
                pending.remove(i--);
            }
        }
        if (onScreen.size() != lastCount) {
            lastCount = onScreen.size();
            if (countListener != null) {
                countListener.onCountChanged(lastCount);
            }
        }
    }

    /** The first line whose last comment has moved a quarter of the way in, or -1. */
    private int freeLine() {
        for (int line = 0; line < lines; line++) {
            boolean busy = false;
            for (int i = 0; i < onScreen.size(); i++) {
                if (onScreenLines.get(i) == line && position - onScreen.get(i).time < SCROLL_MS / 4) {
                    busy = true;
                    break;
                }
            }
            if (!busy) {
                return line;
            }
        }
        return -1;
    }

    private void draw() {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float lineSpace = (lineHeight + leading) * density;
            for (int i = 0; i < onScreen.size(); i++) {
                Danmaku danmaku = onScreen.get(i);
                paint.setTextSize(danmaku.textSize * density);
                paint.setColor(danmaku.color);
                String text = danmaku.text != null ? danmaku.text : "";
                float width = Math.max(paint.measureText(text), danmaku.minWidth);
                float progress = (position - danmaku.time) / (float) SCROLL_MS;
                float x = getWidth() - progress * (getWidth() + width) + danmaku.offsetX;
                float baseline = (onScreenLines.get(i) + 1) * lineSpace + danmaku.offsetY;
                if (danmaku.backgroundEnabled || danmaku.selfSent) {
                    backgroundPaint.setColor(danmaku.selfSent ? 0x662FA8FF : 0x66000000);
                    canvas.drawRoundRect(new RectF(x - danmaku.paddingLeft * density,
                            baseline - paint.getTextSize() - danmaku.paddingTop * density,
                            x + width + danmaku.paddingRight * density,
                            baseline + danmaku.paddingBottom * density), 8 * density, 8 * density, backgroundPaint);
                }
                canvas.drawText(text, x, baseline, paint);
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private void clearSurface() {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
