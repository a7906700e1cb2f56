/*
 * Handles messages while in state 6, which message 4100 reaches from every state that handles it.
 * Only 4097 (to state 0) and 12289 (to 1) lead out. Entering calls setPlayErrState on the core.
 */
package app.player.state;

import com.ixnobex.library.player.MediaPlayerCore;

public class StoppedState implements PlayerState {

    public MediaPlayerCore player;
    public TransitionListener callback;

    public StoppedState(MediaPlayerCore core, TransitionListener callback) {
        this.player = core;
        this.callback = callback;
    }

    @Override
    public void handleMessage(int msgid) {
        switch (msgid) {
            case 4097:
                callback.transition(0, 4097);
                break;
            case 12289:
                callback.transition(1, 12289);
                break;
            default:
                break;
        }
    }

    @Override
    public void enter(int transferIntermsgid) {
        player.setPlayErrState();
    }

    /** do nothing. */
    @Override
    public void exit() {
    }
}
