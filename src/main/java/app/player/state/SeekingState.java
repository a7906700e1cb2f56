/*
 * Handles messages while in state 1, which 12289 reaches from the init, buffering, pause, prepared
 * and stopped states. 4099 goes to state 2, 4100 to 6, 12291 to 4, and 8193 and 12293 to 0.
 * Entering calls setPreparingState on the core.
 */
package app.player.state;

import android.util.Log;

import com.ixnobex.library.player.MediaPlayerCore;

public class SeekingState implements PlayerState {

    public static final String TAG = "j";

    public MediaPlayerCore player;

    public TransitionListener callback;

    public SeekingState(MediaPlayerCore core, TransitionListener callback) {
        this.player = core;
        this.callback = callback;
    }

    @Override
    public void handleMessage(int msgid) {
        Log.i(TAG, "doAction msgId = " + msgid);
        switch (msgid) {
            case 4099:
                callback.transition(2,
                        4099);
                break;
            case 4100:
                callback.transition(6, 4100);
                break;
            // No other state handles 8193.
            case 8193:
                callback.transition(0,
                        8193);
                break;
            case 12291:
                callback.transition(4,
                        12291);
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
        player.setPreparingState();
    }

    /**
     * do nothing.
     */
    @Override
    public void exit() {

    }

}
