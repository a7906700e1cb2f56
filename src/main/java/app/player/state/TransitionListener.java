/*
 * Lets a state request a jump to another state id, passing the triggering message.
 */
package app.player.state;

public interface TransitionListener {
    void transition(int parameterInt, int paramMessage);
}
