package feature;

/**
 * Work a controller runs once when it is torn down.
 */
public interface PendingCallback {
    void run();
}
