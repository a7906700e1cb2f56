package common.env;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide access to the application context. MainApplication calls init first thing in
 * onCreate; getContext throws before that.
 */
public final class CommonEnv {
    private static Application application;

    private CommonEnv() {
    }

    public static void init(Application app, boolean isDebug) {
        application = app;
    }

    public static Context getContext() {
        if (application == null) {
            throw new IllegalStateException("CommonEnv.init has not run");
        }
        return application;
    }
}
