/*
 * Handles messages while in state 4, which BufferingState and SeekingState reach on message 12291.
 * 4097 and 12293 go to state 0, 4099 to 2, 4100 to 6 and 12289 to 1. 12290, 12292 and 12294 all go
 * to 3. Entering calls setPauseState on the core.
 */
package app.player.state;

import android.util.Log;

import com.ixnobex.library.player.MediaPlayerCore;

public class PauseState implements PlayerState {

    public static final String TAG = "f";

    public MediaPlayerCore player;

    public TransitionListener callback;

    public PauseState(MediaPlayerCore core, TransitionListener callback) {
        this.player = core;
        this.callback = callback;
    }

    @Override
    public void handleMessage(int msgid) {
        Log.i(TAG, "doAction msgId = " + msgid);
        switch (msgid) {
            case 4097:
                callback.transition(0,
                        4097);
                break;
            case 4099:
                callback.transition(2,
                        4099);
                break;
            case 4100:
                callback.transition(6,
                        4100);
                break;
            case 12289:
                callback.transition(1, 12289);
                break;
            case 12290:
                // Three different messages lead to state 3; BufferingState.enter handles 12294
                // differently from 12290 and 12292.
                callback.transition(3,
                        12290);
                break;
            case 12292:
                callback.transition(3,
                        12292);
                break;
            case 12293:
                callback.transition(0, 12293);
                break;
            case 12294:
                callback.transition(3, 12294);
                break;
            default:
                break;
        }
    }

    @Override
    public void enter(int transferIntermsgid) {
        Log.i(TAG, "entry");
        player.setPauseState();
    }

    /** do nothing. */
    @Override
    public void exit() {

    }

}
