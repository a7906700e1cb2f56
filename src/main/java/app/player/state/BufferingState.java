/*
 * Handles messages while the machine is in state 3. Most messages jump to another state through
 * the TransitionListener. Messages 4099 and 12290 stay here and only re-run the core's
 * setPlayState. Entering calls setRePlayState when the jump came from message 12294 and
 * setPlayState otherwise.
 */
package app.player.state;

import android.util.Log;

import com.ixnobex.library.player.MediaPlayerCore;

public class BufferingState implements PlayerState {

    public static final String TAG = "h";

    public MediaPlayerCore player;

    public TransitionListener callback;

    public BufferingState(MediaPlayerCore core, TransitionListener callback) {
        this.player = core;
        this.callback = callback;
    }

    @Override
    public void handleMessage(int msgid) {
        Log.i(TAG, "doAction msgId = " + msgid);
        switch (msgid) {
            // Messages 4097 and 12293 both lead to state 0.
            case 4097:
                callback.transition(0,
                        4097);
                break;
            case 12293:
                callback.transition(0,
                        12293);
                break;
            case 4099:
                // No transition happens, so exit and enter are not called; only the core is
                // updated again.
                player.setPlayState();
                break;
            case 4100:
                callback.transition(6, 4100);
                break;
            case 4101:
                callback.transition(5, 4101);
                break;
            case 12289:
                callback.transition(1, 12289);
                break;
            case 12290:
                player.setPlayState();
                break;
            case 12291:
                callback.transition(4,
                        12291);
                break;
            default:
                break;
        }
    }

    @Override
    public void enter(int transferIntermsgid) {
        Log.i(TAG, "entry");
        // 12294 is what InitState, PauseState and PreparedState send when jumping here; 4098,
        // 12290 and 12292 from other states take the setPlayState branch.
        if (transferIntermsgid == 12294) {
            player.setRePlayState();
        } else {
            player.setPlayState();
        }
    }

    /**
     * do nothing.
     */
    @Override
    public void exit() {

    }

}
