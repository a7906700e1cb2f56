package statistics.upload;

import java.util.HashMap;

import statistics.Statistics;
import statistics.util.Logger;

/**
 * The main process's sender: it collects events into the current batch and hands each full or
 * aged batch to the LogUploadPresenter. Everything runs on the statistics thread (Logger.post),
 * so the batch needs no locking and the presenter's db work stays off the main thread.
 */
public class RemoteSenderHolder {
    private static final RemoteSenderHolder INSTANCE = new RemoteSenderHolder();

    private LogUploadPresenter presenter;
    private LogBody body = new LogBody();

    private final Runnable ageCheck = new Runnable() {
        @Override
        public void run() {
            sendIfDue(false);
        }
    };

    public static RemoteSenderHolder get() {
        return INSTANCE;
    }

    /**
     * Creates the presenter, which clears old rows and sends the stored backlog.
     */
    public void init() {
        Logger.post(new Runnable() {
            @Override
            public void run() {
                presenter();
            }
        });
    }

    /**
     * A priority above 0 sends the batch right away; otherwise it waits for the count or age limit.
     * The first event of a batch schedules an age check, so a lone event is not kept forever.
     */
    public void addLog(final HashMap<String, String> params, final int priority) {
        Logger.post(new Runnable() {
            @Override
            public void run() {
                boolean first = body.getLogMaps() == null;
                body.addLog(params);
                if (first) {
                    Logger.postDelayed(ageCheck, Statistics.getUploader().getMaxLogInterval() + 1);
                }
                sendIfDue(priority > 0);
            }
        });
    }

    /**
     * Stores the current batch and sends from the db now.
     */
    public void flush() {
        Logger.post(new Runnable() {
            @Override
            public void run() {
                LogBody current = takeBody();
                if (current.getLogMaps() == null) {
                    presenter().sendFromDb();
                } else {
                    presenter().saveAndSend(current);
                }
            }
        });
    }

    private void sendIfDue(boolean now) {
        if (body.getLogMaps() == null) {
            return;
        }
        if (now || body.shouldSend()) {
            presenter().addLog(takeBody());
        }
    }

    private LogBody takeBody() {
        Logger.removeCallbacks(ageCheck);
        LogBody current = body;
        body = new LogBody();
        return current;
    }

    private LogUploadPresenter presenter() {
        if (presenter == null) {
            presenter = new LogUploadPresenter();
        }
        return presenter;
    }
}
