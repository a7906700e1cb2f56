/*
 * Callbacks for view attach, send click, host readiness and data arrival.
 */
package app.danmaku.input;

public interface PlayerEvents {
    void onViewAttached();

    void onSendClicked();

    void onHostReady();

    void onDataReady();
}
