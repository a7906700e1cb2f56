/*
 * Stand-in for the background-service SDK's controller (package service.control, served by no
 * registry). The app starts, pauses and stops its background services through it; this stand-in
 * runs no service and only keeps the state and the configuration it was started with.
 */
package service.control;

import service.control.config.ServiceConfig;

public interface ServiceControl {
    void start(ServiceConfig config);

    void pause();

    void stop();
}
