/*
 * Fans each Application callback out to every module in list order, through one lazily created
 * instance. Creating that instance is what adds AppServices to the list, so the first getInstance
 * call also fixes the module set. Modules only override the callbacks they need.
 */
package framework.app.lifecycle.core;

import android.content.Context;
import android.content.res.Configuration;

import com.valvatec.app.AppServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the Application callbacks on to the app's modules, in order. Its one module, AppServices,
 * registers the service implementations when MainApplication.attachBaseContext first uses the
 * dispatcher, before anything else runs.
 */
public final class AppLifecycleDispatcher {
    /** One module's share of the Application callbacks; each defaults to doing nothing. */
    public interface AppLifecycle {
        default void attachBaseContext(Context base) {
        }

        default void onCreate() {
        }

        default void onConfigurationChanged(Configuration newConfig) {
        }

        default void onLowMemory() {
        }

        default void onTerminate() {
        }

        default void onTrimMemory(int level) {
        }
    }

    /**
     * volatile is required by the double-checked locking below, so that no thread sees a partly
     * built instance.
     */
    private static volatile AppLifecycleDispatcher instance;

    /**
     * Filled only in the constructor and only read afterwards, so the loops take no lock.
     */
    private final List<AppLifecycle> modules = new ArrayList<>();

    private AppLifecycleDispatcher() {
        // The order of additions here is the order in which every callback reaches the modules.
        modules.add(AppServices.INSTANCE);
    }

    public static AppLifecycleDispatcher getInstance() {
        // After the first creation this check returns without locking.
        if (instance == null) {
            synchronized (AppLifecycleDispatcher.class) {
                // The second check stops two threads that both passed the first check from each
                // building an instance.
                if (instance == null) {
                    instance = new AppLifecycleDispatcher();
                }
            }
        }
        return instance;
    }

    public void attachBaseContext(Context base) {
        // An exception thrown by one module ends the loop, and the modules after it do not get the
        // callback.
        for (AppLifecycle module : modules) {
            module.attachBaseContext(base);
        }
    }

    public void onCreate() {
        for (AppLifecycle module : modules) {
            module.onCreate();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (AppLifecycle module : modules) {
            module.onConfigurationChanged(newConfig);
        }
    }

    public void onLowMemory() {
        for (AppLifecycle module : modules) {
            module.onLowMemory();
        }
    }

    public void onTerminate() {
        for (AppLifecycle module : modules) {
            module.onTerminate();
        }
    }

    public void onTrimMemory(int level) {
        for (AppLifecycle module : modules) {
            module.onTrimMemory(level);
        }
    }
}
