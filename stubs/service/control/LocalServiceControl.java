/*
 * Stand-in for the background-service SDK's controller (served by no registry): the app registers
 * it as its ServiceControl. It keeps the state (started, paused, stopped) and logs the configuration.
 */
package service.control;

import android.util.Log;

import service.control.config.ServiceConfig;

public class LocalServiceControl implements ServiceControl {
    private enum State { STOPPED, STARTED, PAUSED }

    private volatile State state = State.STOPPED;

    @Override
    public void start(ServiceConfig config) {
        state = State.STARTED;
        Log.i("ServiceControl", "start " + config);
    }

    @Override
    public void pause() {
        if (state == State.STARTED) {
            state = State.PAUSED;
        }
    }

    @Override
    public void stop() {
        state = State.STOPPED;
    }
}
