package app.danmaku.input;

/**
 * Holds no state, and its only method never returns normally.
 */
public class PlaceholderOp {
    public void run() {
        // always fails with a NullPointerException
        throw null;
    }
}
