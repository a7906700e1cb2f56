/*
 * Holds one instance of each state in a list and forwards every message to the current one. A
 * state reacts by calling transition on this machine. That call runs exit on the old state,
 * switches the current state and ids, then runs enter on the new state with the triggering
 * message. All states share one MediaPlayerCore, which their enter methods update.
 */
package app.player.state;

import com.ixnobex.library.player.MediaPlayerCore;

import app.player.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayerStateMachine implements TransitionListener {

    public static final String TAG =
            "VDMPlayer_" + PlayerStateMachine.class.getSimpleName();

    public List<PlayerState> states = new ArrayList<PlayerState>();

    public PlayerState currentHandler;

    public int previousStateId;

    public int currentStateId;

    public PlayerStateMachine(MediaPlayerCore core) {
        InitState initState = new InitState(core, this);
        SeekingState seekingState = new SeekingState(core, this);
        CompletedState completedState = new CompletedState(core, this);
        BufferingState bufferingState = new BufferingState(core, this);
        PauseState pauseState = new PauseState(core, this);
        PreparedState preparedState = new PreparedState(core, this);
        StoppedState stoppedState = new StoppedState(core, this);

        // State ids are indexes into this list: 0 init, 1 seeking, 2 completed,
        // 3 buffering, 4 pause, 5 prepared, 6 stopped.
        states.add(initState);
        states.add(seekingState);
        states.add(completedState);
        states.add(bufferingState);
        states.add(pauseState);
        states.add(preparedState);
        states.add(stoppedState);
        // The init state's enter is not run here; both ids already read 0 through their default
        // values.
        currentHandler = initState;
    }

    public void handleMessage(int msgid) {

        currentHandler.handleMessage(msgid);
    }

    /**
     * Switches directly without exit or enter, so the core is not updated; an id outside 0 to 6
     * throws IndexOutOfBoundsException.
     */
    public void setState(int state) {
        this.previousStateId = this.currentStateId;
        this.currentHandler = states.get(state);
        this.currentStateId = state;
        Logger.log(TAG, "setCurrState mPrevState=" + previousStateId
                + ", currStateInt=" + currentStateId);
    }

    @Override
    public void transition(int parameterInt, int msgid) {

        // Exit runs before the switch and enter after the ids are updated. For example, a jump
        // from 3 with message 12291 leaves previous 3 and current 4, then calls
        // PauseState.enter(12291).
        currentHandler.exit();
        currentHandler = states.get(parameterInt);
        previousStateId = currentStateId;
        currentStateId = parameterInt;
        currentHandler.enter(msgid);
        Logger.log(TAG, "jump mPrevState=" + previousStateId
                + ", currStateInt=" + currentStateId);
    }

    public int getPreviousState() {
        return previousStateId;
    }

    public int getCurrentState() {
        return currentStateId;
    }

    /** Does nothing. */
    public void setDebug(boolean isDebug) {
    }
}
