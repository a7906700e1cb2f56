/*
 * Stand-in for the danmaku (bullet comment) rendering engine's comment factory; the engine is a
 * separate library that no registry serves.
 */
package app.player.danmaku.model;

public final class DanmakuEnvironment {

    private DanmakuEnvironment() {
    }

    /** A comment with an icon (iconWidth x iconHeight) before its text, shown at time ms. */
    public static Danmaku createIconDanmaku(long id, int icon, float iconWidth, float iconHeight,
                                            String text, long time, int color, float textSize) {
        Danmaku danmaku = new Danmaku(id, text, time, color, textSize);
        danmaku.icon = icon;
        danmaku.iconWidth = iconWidth;
        danmaku.iconHeight = iconHeight;
        return danmaku;
    }

    /** A text comment shown at time ms. */
    public static Danmaku createDanmaku(long id, String text, long time, int color, float textSize) {
        return new Danmaku(id, text, time, color, textSize);
    }

    /** A text comment shown at once. */
    public static Danmaku createTextDanmaku(long id, String text, int color, float textSize) {
        return new Danmaku(id, text, -1, color, textSize);
    }
}
