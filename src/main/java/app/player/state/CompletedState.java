/*
 * Handles messages while in state 2, which SeekingState and PauseState reach on message 4099. Only
 * 4098 (to state 3), 4100 (to 6) and 12293 (to 0) cause a jump, and other messages are ignored.
 * Entering calls setPreparedState on the core.
 */
package app.player.state;

import android.util.Log;

import com.ixnobex.library.player.MediaPlayerCore;

public class CompletedState implements PlayerState {

    public static final String TAG = "i";

    public MediaPlayerCore player;

    public TransitionListener callback;

    public CompletedState(MediaPlayerCore core, TransitionListener callback) {
        this.player = core;
        this.callback = callback;
    }

    @Override
    public void handleMessage(int msgid) {
        Log.i(TAG, "doAction msgId = " + msgid);
        switch (msgid) {
            // No other state reacts to 4098.
            case 4098:
                callback.transition(3,
                        4098);
                break;
            case 4100:
                callback.transition(6, 4100);
                break;
            case 12293:
                callback.transition(0, 12293);
                break;
            default:
                break;
        }
    }

    @Override
    public void enter(int transferIntermsgid) {
        Log.i(TAG, "entry");
        player.setPreparedState();
    }

    /**
     * do nothing.
     */
    @Override
    public void exit() {

    }

}
