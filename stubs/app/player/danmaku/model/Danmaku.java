/*
 * Stand-in for the danmaku (bullet comment) rendering engine's comment model; the engine is a
 * separate library that no registry serves. One comment: its text or icon, when it appears in
 * the video and how it is drawn.
 */
package app.player.danmaku.model;

public class Danmaku {
    public final long id;
    public final String text;
    /** Video position in ms at which the comment enters the screen; -1 means at once. */
    public long time;
    public final int color;
    public final float textSize;
    /** Drawable of an icon drawn before the text, 0 for none. */
    public int icon;
    public float iconWidth;
    public float iconHeight;
    /** Drawable behind the comment, used while the background is enabled. */
    public int backgroundResource;
    public float offsetX;
    public float offsetY;
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;
    public boolean borderEnabled = true;
    public boolean backgroundEnabled;
    public float minWidth;
    /** Sent by this user, so drawn with the own-comment style. */
    public boolean selfSent;

    public Danmaku(long id, String text, long time, int color, float textSize) {
        this.id = id;
        this.text = text;
        this.time = time;
        this.color = color;
        this.textSize = textSize;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public void setSelfSent(boolean selfSent) {
        this.selfSent = selfSent;
    }
}
