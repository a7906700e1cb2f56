/*
 * Handles messages while in state 0, the state the machine starts in. Entering, or receiving 4097
 * while already here, calls setInitState on the core. Messages 4100, 12289 and 12294 jump to
 * states 6, 1 and 3.
 */
package app.player.state;

import android.util.Log;

import com.ixnobex.library.player.MediaPlayerCore;

public class InitState implements PlayerState {

    public static final String TAG = "e";

    public MediaPlayerCore player;

    public TransitionListener callback;

    public InitState(MediaPlayerCore core, TransitionListener callback) {
        this.player = core;
        this.callback = callback;
    }

    @Override
    public void handleMessage(int msgid) {
        Log.i(TAG, "doAction msgId = " + msgid);
        switch (msgid) {
            case 4097:
                // 4097 stays in this state and only re-runs setInitState; from the buffering,
                // pause, prepared and stopped states the same message jumps here.
                player.setInitState();
                break;
            case 4100:
                callback.transition(6,
                        4100);
                break;
            case 12289:
                callback.transition(1,
                        12289);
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
        player.setInitState();
    }

    /** do nothing. */
    @Override
    public void exit() {

    }

}
