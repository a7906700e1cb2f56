/*
 * Contract for a component that gets player lifecycle and progress notifications and can be asked
 * whether it is ready or full screen; the nested DataCallback receives raw byte chunks and frames.
 */
package app.player;

public interface PlayerControl {

    interface DataCallback {
        void onChunk(byte[] bytes);

        void onFrame(byte[] data);
    }

    boolean handleMessage(int what, int size, String data);

    boolean isReady();

    void setMode(int mode);

    boolean isFullScreen();

    void onRestore();

    void onStop();

    void onDetach();

    void onReset();

    void onPrepared();

    void onBuffer(int size);

    void onVideoSize(int width, int height);

    void onSeekTo(int position, int prevPosition);

    void onComplete();

    void onSeek(int pos);

    void onResult(boolean success, String data);

    void onPause();

    void onRelease();

    void onProgress(int curr, int duration);
}
