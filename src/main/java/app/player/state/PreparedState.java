/*
 * Handles messages while in state 5, which BufferingState reaches on message 4101. Messages 4097
 * and 12293 go to state 0, 12289 to 1 and 12294 to 3. Entering calls setCompleteState on the core.
 */
package app.player.state;

import com.ixnobex.library.player.MediaPlayerCore;

public class PreparedState implements PlayerState {

    public MediaPlayerCore player;
    public TransitionListener callback;

    public PreparedState(MediaPlayerCore core, TransitionListener callback) {
        player = core;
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
            case 12293:
                callback.transition(0, 12293);
                break;
            case 12294:
                // Unlike most states, 4100 is ignored here and does not lead to state 6.
                callback.transition(3, 12294);
                break;
            default:
                break;
        }
    }

    @Override
    public void enter(int transferIntermsgid) {
        player.setCompleteState();
    }

    /** do nothing. */
    @Override
    public void exit() {
    }
}
