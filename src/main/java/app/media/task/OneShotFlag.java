/*
 * A Task whose flag starts true; reset clears it, and run atomically sets it back to true only
 * when it is currently false.
 */
package app.media.task;

import java.util.concurrent.atomic.AtomicBoolean;

public class OneShotFlag implements Task {

    public final AtomicBoolean flag = new AtomicBoolean(true);

    @Override
    public void run(Task.ProgressListener progressListener) {
        this.flag.compareAndSet(false, true);
    }

    public final AtomicBoolean getFlag() {
        return this.flag;
    }

    public final void reset() {
        this.flag.set(false);
    }
}
