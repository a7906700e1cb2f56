package app.player.state;

public interface PlayerState {

    /**
     * The implementations here ignore ids they have no case for.
     */
    void handleMessage(int i);

    /** Called on becoming the current state, with the message that caused the jump. */
    void enter(int transferIntermsgid);

    /** Called before another state becomes the current one. */
    void exit();
}
