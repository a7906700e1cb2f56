/*
 * Turns sensor direction changes into delayed orientation callbacks, only while the system
 * auto-rotate setting is on and the host is resumed. The helper reports each change, and the
 * manager records it as pending and reposts a 500 ms task on the main thread. That task calls the
 * callback only if the direction is still the pending one. onResume and onPause start and stop the
 * sensor and an observer on the auto-rotate setting; the observer starts or stops the sensor when
 * the setting changes.
 */
package orientation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

public class OrientationManager {

    private Context context;
    
    private OrientationHelper orientationHelper;
    
    /**
     * One shared task instance, so removeCallbacks can cancel the earlier post before a new one is
     * made.
     */
    private ApplyOrientationTask task = new ApplyOrientationTask();
    
    private Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * Last direction queued for the task; starts at UNKNOWN, so the first real direction is
     * queued.
     */
    private int pendingOrientation = OrientationHelper.UNKNOWN;
    
    private boolean autoRotateEnabled = false;
    
    private boolean resumed = false;
    
    private SystemSettingsObserver settingsObserver;

    private OrientationCallback callback;

    public OrientationManager(Context context) {
        this.context = context;
        orientationHelper = new OrientationHelper(context);
        orientationHelper.setListener(orientationListener);
        settingsObserver = new SystemSettingsObserver(context);
    }

    private OrientationHelper.OrientationListener orientationListener = new OrientationHelper.OrientationListener() {

        @Override
        public void onDirectionChanged(int oldDirection, int newDirection) {

            // Rereads the setting on each change, so the cached flag matches the system before the
            // task runs.
            if (oldDirection != newDirection) {
                refreshAutoRotate(true);
            }

            // same pending value skip
            if (pendingOrientation == newDirection) {
                return;
            }
            
            // Reposting restarts the 500 ms wait, so only a direction held that long reaches the
            // callback. Example: portrait to landscape and back within 300 ms leaves portrait
            // pending and one task, which fires onPortrait if the sensor still reads portrait.
            pendingOrientation = newDirection;
            
            handler.removeCallbacks(task);
            handler.postDelayed(task, 500);
        }
    };

    public void onPause() {

        Log.d("OrientationManager", "onPause:" + resumed);

        // The resumed flag makes a repeated onPause or onResume do nothing; only a real transition
        // starts or stops anything.
        if (!resumed) {
            return;
        }

        resumed = false;
        
        disableOrientationHelper();

        unregisterSettingsObserver();
    }
    
    public void onResume() {

        Log.d("OrientationManager", "onResume:" + resumed);

        if (resumed) {
            return;
        }

        resumed = true;
        // The sensor starts only if auto-rotate is on. The settings observer is registered either
        // way, so turning auto-rotate on later can start it.
        if (refreshAutoRotate(true)) {
            enableOrientationHelper();
        }

        registerSettingsObserver();
    }
    
    private void registerSettingsObserver() {
        if (settingsObserver == null) {
            return;
        }
        Log.d("OrientationManager", "registerContentObserver");
        settingsObserver.registerObserver(Settings.System.ACCELEROMETER_ROTATION, settingsListener);
    }
    
    private void unregisterSettingsObserver() {
        if (settingsObserver == null) {
            return;
        }
        Log.d("OrientationManager", "unregisterContentObserver");
        settingsObserver.unregisterObserver(Settings.System.ACCELEROMETER_ROTATION);
    }
    
    private void disableOrientationHelper() {

        if (this.orientationHelper == null) {
            return;
        }

        orientationHelper.disable();

        Log.d("OrientationManager", "disable");
    }
    
    private void enableOrientationHelper() {
        if (orientationHelper == null) {
            return;
        }
        orientationHelper.enable();

        Log.d("OrientationManager", "enable");
    }

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }
    
    /**
     * With force false it returns the cached flag without reading the setting; with force true it
     * reads the system setting and treats a missing setting as off.
     */
    public boolean refreshAutoRotate(boolean force) {
        if (!force) {
            return autoRotateEnabled;
        }
        
        try {
            int autoRotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            autoRotateEnabled = (autoRotate == 1);
            
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            autoRotateEnabled = false;
        }
        
        return autoRotateEnabled;
    }
    
    private SystemSettingsObserver.SettingsChangeListener settingsListener = new SystemSettingsObserver.SettingsChangeListener() {
        
        @Override
        public void onUriChanged(boolean selfChange, Uri uri) {
            // Only the auto-rotate URI is handled; the old flag is read before refreshAutoRotate
            // overwrites it.
            if (Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION).toString().equals(uri.toString())) {
                boolean autoRotateEnabledOld = autoRotateEnabled;
                
                boolean autoRotateEnabledNew = refreshAutoRotate(true);
                
                // Only a real on/off transition matters. The sensor is started only while
                // resumed; onResume starts it otherwise.
                if (autoRotateEnabledOld && autoRotateEnabledNew
                        || !autoRotateEnabledOld && !autoRotateEnabledNew) {
                    return;
                } else if (autoRotateEnabledNew) {
                    // Turning auto-rotate on while paused does nothing here, and onResume starts
                    // the sensor later; turning it off stops the sensor whether resumed or not.
                    if (resumed) {
                        enableOrientationHelper();
                    }
                } else {
                    disableOrientationHelper();
                }
                
            }
        }
        
        @Override
        public void onNotified(boolean selfChange) {
        }

        @Override
        public boolean shouldDeliverSelfNotifications() {
            // Changes made by this process itself are not passed on.
            return false;
        }
    };
    
    private class ApplyOrientationTask implements Runnable {
        
        @Override
        public void run() {
            
            // Each check drops the dispatch: no helper, auto-rotate now off, no context, a
            // finishing activity or no callback.
            if (orientationHelper == null) {
                return;
            }
            
            if (!refreshAutoRotate(true)) {
                return;
            }

            if (context == null) {
                return;
            }
            
            if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                return;
            }

            if (callback == null) {
                return;
            }
            
            int newDirection = orientationHelper.getLastDirectionValue();
            
            // The direction must still equal the pending one when the delay ends; UNKNOWN matches
            // no branch and calls nothing.
            if (newDirection == pendingOrientation) {
                if (newDirection == OrientationHelper.LANDSCAPE) {
                    callback.onLandscape();
                } else if (newDirection == OrientationHelper.REVERSE_LANDSCAPE) {
                    callback.onReverseLandscape();
                } else if (newDirection == OrientationHelper.PORTRAIT) {
                    callback.onPortrait();
                } else if (newDirection == OrientationHelper.REVERSE_PORTRAIT) {
                    callback.onReversePortrait();
                }
            }
        }
    }

    public interface OrientationCallback {
        void onLandscape();
        void onReverseLandscape();
        void onPortrait();
        void onReversePortrait();
    }
}
