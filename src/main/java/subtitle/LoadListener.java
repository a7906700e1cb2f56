/*
 * Receives a loader's outcome; the result passed in may be null.
 */
package subtitle;

/**
 * 字幕加载结果回调
 *
 */

public interface LoadListener {
    void onLoaded(SubtitleResult result);
}
