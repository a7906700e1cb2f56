/*
 * Wraps ContentResolver change notifications for Settings.System keys. Each key's content URI is
 * paired with one ContentObserver and one listener, kept in two maps keyed by the URI string.
 * Observers run on a Handler of the constructing thread, so notifications arrive there.
 * Unregistering drops both entries.
 */
package orientation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;

public class SystemSettingsObserver {

    private Context context;
    
    private HashMap<String, SettingsObserver> observers = new HashMap<String, SettingsObserver>();
    
    private HashMap<String, SettingsChangeListener> listeners = new HashMap<String, SettingsChangeListener>();
    
    private ContentResolver resolver;
    
    /**
     * The no-argument Handler uses the current thread's Looper, so this object must be created on
     * a thread that has one.
     */
    private Handler handler = new Handler();
    
    public SystemSettingsObserver(Context context) {
        this.context = context;
        initResolver();
    }
    
    private void initResolver() {
        resolver = context.getContentResolver();
    }
    
    public interface SettingsChangeListener {
        void onUriChanged(boolean selfChange, Uri uri);
        void onNotified(boolean selfChange);
        boolean shouldDeliverSelfNotifications();
    }
    
    public void registerObserver(String key, SettingsChangeListener listener) {
        Uri uri = Settings.System.getUriFor(key);
        SettingsObserver observer = new SettingsObserver(uri.toString(), handler);
        // Registered with notifyForDescendants false, so only this exact URI reports changes.
        resolver.registerContentObserver(uri, false, observer);
        
        // A later registration for the same key replaces both map entries for that URI.
        observers.put(uri.toString(), observer);
        listeners.put(uri.toString(), listener);

        Log.d("SystemSettingsObserver", "registerContentObserver:" + key);
    }
    
    public void unregisterObserver(String key) {
        Uri uri = Settings.System.getUriFor(key);
        SettingsObserver observer = observers.remove(uri.toString());
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
        }
        
        listeners.remove(uri.toString());
    }
    
    private class SettingsObserver extends ContentObserver {

        private String uriKey;
        
        public SettingsObserver(String uriKey, Handler handler) {
            super(handler);
            this.uriKey = uriKey;
        }
        
        @Override
        public boolean deliverSelfNotifications() {
            Log.d("SystemSettingsObserver", "ContentObserver:deliverSelfNotifications");
            
            SettingsChangeListener listener = listeners.get(uriKey);
            
            // With no listener the answer is true, otherwise the listener's; either way it is
            // ANDed with the base ContentObserver answer, which is false by default.
            return (listener != null ? listener.shouldDeliverSelfNotifications() : true) && super.deliverSelfNotifications();
        }
        
        @Override
        public void onChange(boolean selfChange) {
            Log.d("SystemSettingsObserver", "ContentObserver:onChange(" + selfChange + ")");
            
            SettingsChangeListener listener = listeners.get(uriKey);
            
            if (listener != null) {
                listener.onNotified(selfChange);
            }
            super.onChange(selfChange);
        }
        
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d("SystemSettingsObserver", "ContentObserver:onChange(" + selfChange + ", " + uri.toString() + ")");
            
            // Looks up the listener by the delivered URI rather than uriKey; the base call
            // afterwards forwards to onChange(boolean), so onNotified runs as well.
            SettingsChangeListener listener = listeners.get(uri.toString());
            
            if (listener != null) {
                listener.onUriChanged(selfChange, uri);
            }
            super.onChange(selfChange, uri);
        }
    }
}
