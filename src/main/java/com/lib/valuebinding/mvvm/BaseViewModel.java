/*
 * Shares values and events between a view and its view model by string key, using a
 * key-to-ObservableValue map and a key-to-handler-list map. The bind overloads all go through
 * doBind, which checks the value with isInitialValueValidForKey, stores the binding and calls
 * onKeyBound. After that, getBindingValue and setBindingValue read and write by key, and fireEvent
 * runs the handlers that bindVmEventHandler stored for a key. Writes and events made off the main
 * thread are re-posted to the main Looper through postSafe, which skips its work once
 * mViewDetached is set. onCleared sets that flag and empties both maps, so later bind and
 * bindVmEventHandler calls do nothing.
 */
package com.lib.valuebinding.mvvm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.lifecycle.ViewModel;

import app.binding.ObservableValue;
import binding.support.core.event.ViewEventBinding;
import binding.support.core.event.ViewEventBindable;
import binding.support.core.event.ViewEventListener;
import binding.support.core.result.BindingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseViewModel extends ViewModel implements ViewEventListener
{
    /**
     * Maps a value to a new value of the same type; setBindingValueConverter applies it to a key's
     * current value and writes the result back.
     */
    public interface ValueConverter<T> {
        T convert(T value);
    }

    /**
     * Callback stored per key by bindVmEventHandler and invoked by fireEvent with that call's
     * event arguments, which may be null.
     */
    public interface ViewModelEventHandler<T> {
        void handle(T eventArgs);
    }

    /**
     * Groups a set of bind calls on one view model so tryBinding can run them together and report
     * an invalid initial value as a result.
     */
    public interface GroupBindingListener {
        void bindTo(BaseViewModel viewModel);
    }

    /**
     * Set only by onCleared; once true, bind and bindVmEventHandler return without effect and
     * runnables queued through postSafe or postDelaySafe are skipped when they come up.
     */
    public boolean mViewDetached;
    /**
     * One ObservableValue per key; binding a key again replaces the earlier entry.
     */
    public Map<String, ObservableValue> mBindingMap = new ArrayMap<>();
    /**
     * Handlers per key in binding order; the same handler can be added more than once and then
     * runs once per entry.
     */
    public Map<String, List<ViewModelEventHandler>> mEventListenerMap = new ArrayMap<>();

    /**
     * Tied to the main Looper, so all work posted through it runs on the main thread;
     * clearBindings drops anything still queued.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Rejects a null key or binding, and a null initialValue unless it is optional, then returns
     * silently if detached. A non-null initialValue is written into the binding before the check,
     * so the check sees either that value or the binding's own; if the check throws, the binding
     * keeps the written value but is not stored. onKeyBound runs on the caller's thread after the
     * binding is stored.
     */
    private <T> void doBind(String key, T initialValue, ObservableValue<T> binding, boolean initialValueOptional) {
        if (key == null || binding == null) throw new IllegalArgumentException("key or binding object cannot be null");
        if (initialValue == null && !initialValueOptional) throw new IllegalArgumentException("initialValue cannot be null if provided");
        if (!mViewDetached) {
            if (initialValue != null) {
                binding.setValue(initialValue);
            }
            T value = binding.getValue();
            if (!isInitialValueValidForKey(key, value)) {
                throw new InvalidInitialValueException("initial value [" + initialValue + "] for key [" + key + "] is invalid");
            }
            mBindingMap.put(key, binding);
            onKeyBound(key, value);
        }
    }

    /**
     * For an unknown key it logs a warning and returns null, so getBindingValue and
     * setBindingValue skip the key instead of failing.
     */
    private ObservableValue getValueBinding(String key) {
        ObservableValue binding = mBindingMap.get(key);
        if (binding == null) {
            Log.w("", "ValueBinding not found for key " + key);
        }
        return binding;
    }

    /**
     * initialValue must not be null and overwrites what the binding already holds.
     */
    public <T> void bind(String key, T initialValue, ObservableValue<T> binding) {
        doBind(key, initialValue, binding, false);
    }

    /**
     * Keeps the binding's current value and validates that value.
     */
    public <T> void bind(String key, ObservableValue<T> binding) {
        doBind(key, null, binding, true);
    }

    // wraps a plain value in an ObservableValue unless it already is one
    public <T> void bind(String key, T value) {
        // An ObservableValue passed here is stored as it is, with its own value; a null plain
        // value is wrapped and validated as null.
        if (value instanceof ObservableValue) {
            doBind(key, null, (ObservableValue) value, true);
        } else {
            doBind(key, null, new ObservableValue<T>(value), true);
        }
    }

    /**
     * Hands initialValue and a ViewEventBinding made from key and this view model to the bindable;
     * nothing is stored here and mViewDetached is not checked.
     */
    public <T> void bindViewEvent(String key, T initialValue, ViewEventBindable<T> viewEventBindable) {
        viewEventBindable.bindEvent(initialValue, new ViewEventBinding(key, this));
    }

    /**
     * The key's list is created on first use. onEventHandlerBound is posted even when called on
     * the main thread, so it runs after the current message, and not at all if the view model is
     * cleared first.
     */
    public <T> void bindVmEventHandler(String key, ViewModelEventHandler<T> eventHandler) {
        if (!mViewDetached) {
            List<ViewModelEventHandler> eventListenerList = mEventListenerMap.get(key);
            if (eventListenerList == null) {
                eventListenerList = new ArrayList<>();
                mEventListenerMap.put(key, eventListenerList);
            }
            eventListenerList.add(eventHandler);
            postSafe(() -> onEventHandlerBound(key, eventHandler));
        }
    }

    /**
     * Hook for subclasses; returning false makes doBind throw InvalidInitialValueException. The
     * default accepts every value, null included.
     */
    public boolean isInitialValueValidForKey(String key, Object initialValue) {
        return true;
    }

    /**
     * Leaves mViewDetached unchanged, so bindings can be added again afterwards; removing the
     * Handler's callbacks also drops pending off-thread writes and events.
     */
    public void clearBindings() {
        mBindingMap.clear();
        mEventListenerMap.clear();
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Removes one matching entry; the list stays in the map even when it becomes empty.
     */
    public void clearEventListener(String key, ViewModelEventHandler eventHandler) {
        List<ViewModelEventHandler> eventListenerList = mEventListenerMap.get(key);
        if (eventListenerList != null) {
            eventListenerList.remove(eventHandler);
        }
    }

    public void clearEventListeners(String key) {
        mEventListenerMap.remove(key);
    }

    public void onEventHandlerBound(String key, ViewModelEventHandler eventHandler) {

    }

    /**
     * Called synchronously from doBind with the validated value.
     */
    public void onKeyBound(String key, Object value) {

    }

    /**
     * Handlers receive null as their event arguments.
     */
    public void fireEvent(String key) {
        fireEvent(key, null);
    }

    /**
     * On the main thread the handlers run synchronously. From any other thread they run later on
     * the main thread and are skipped if the view has detached. The handlers are looked up when the
     * post runs, so handlers bound before then are included. A handler that adds or removes a
     * handler for the same key while it runs breaks the iteration.
     */
    public void fireEvent(final String key, final Object eventArgs) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postSafe(() -> fireEvent(key, eventArgs));
        } else {
            List<ViewModelEventHandler> eventListenerList = mEventListenerMap.get(key);
            if (eventListenerList != null) {
                for (ViewModelEventHandler listener : eventListenerList) {
                    listener.handle(eventArgs);
                }
            }
        }
    }

    /**
     * Unchecked cast, so the caller's T is taken on trust. A null result means either no binding
     * for the key or a binding that holds null.
     */
    public <T> T getBindingValue(String key) {
        ObservableValue<T> binding = getValueBinding(key);
        if (binding != null) {
            return binding.getValue();
        }
        return null;
    }

    /**
     * Off the main thread the call re-posts itself; the posted run happens on the main thread and
     * takes the direct branch. An unknown key is logged and ignored.
     */
    public void setBindingValue(final String key, final Object value) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postSafe(() -> setBindingValue(key, value));
        } else {
            ObservableValue binding = getValueBinding(key);
            if (binding != null) {
                binding.setValue(value);
            }
        }
    }

    // convert value of a key
    public <T> void setBindingValueConverter(final String key, final ValueConverter<T> converter) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The read and the conversion happen inside the posted run, so the converter sees the
            // value as it stands on the main thread at that time; for an unknown key it receives
            // null.
            postSafe(() -> setBindingValue(key, converter.convert(getBindingValue(key)))); 
        } else {
            setBindingValue(key, converter.convert(getBindingValue(key)));
        }
    }

    public boolean isViewDetached() {
        return mViewDetached;
    }

    /**
     * The detached check is made when the runnable comes up, not when it is posted.
     */
    public void postDelaySafe(final Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(() -> {
            if (!mViewDetached) runnable.run();
        }, delayMillis);
    }

    public void postSafe(final Runnable runnable) {
        mMainHandler.post(() -> {
            if (!mViewDetached) runnable.run();
        });
    }

    /**
     * Wraps a handler with optional runnables that are set through the public fields after
     * construction; if the wrapped handler throws, afterRunnable does not run.
     */
    public static class DelegatingEventHandler<T> implements ViewModelEventHandler<T> {

        public Runnable beforeRunnable;
        public Runnable afterRunnable;

        public ViewModelEventHandler<T> listener;

        public DelegatingEventHandler(ViewModelEventHandler<T> eventHandler) {
            listener = eventHandler;
        }

        @Override
        public void handle(T eventArgs) {
            if (beforeRunnable != null) beforeRunnable.run();
            listener.handle(eventArgs);
            if (afterRunnable != null) afterRunnable.run();
        }
    }

    public interface EventHandlerChain<T> {

    }

    public static class VmEventHandlerChainBuilder<T> implements EventHandlerChain<T> {

        public BaseViewModel viewModel;
        public DelegatingEventHandler<T> handler;

        public VmEventHandlerChainBuilder(BaseViewModel viewModel, VmEventHandlerChainBuilder<T> chainHelper){
            this.viewModel = viewModel;
        }

        /**
         * Wraps the handler in a DelegatingEventHandler, keeps the wrapper in handler, binds it
         * under key and returns a new builder for the same view model.
         */
        public EventHandlerChain<T> addHandler(String key, ViewModelEventHandler<T> eventHandler) {
            handler = new DelegatingEventHandler<>(eventHandler);
            viewModel.bindVmEventHandler(key, handler);
            return new VmEventHandlerChainBuilder<>(viewModel, this);
        }
    }

    /**
     * Goes through bindVmEventHandler, so the same detached check and posted onEventHandlerBound
     * apply.
     */
    public <T> EventHandlerChain<T> chainVmEventHandler(String key, ViewModelEventHandler<T> eventHandler) {
        return new VmEventHandlerChainBuilder<T>(this, null).addHandler(key, eventHandler);
    }

    /**
     * Thrown by doBind when isInitialValueValidForKey rejects a value; tryBinding turns it into a
     * BindingResult.
     */
    public class InvalidInitialValueException extends RuntimeException {
        public InvalidInitialValueException(String message) {
            super(message);
        }
    }

    // runs the listener's bindings; an invalid initial value is reported in the result instead of thrown
    public BindingResult tryBinding(GroupBindingListener groupBindingListener) {
        // Other exceptions propagate, and bindings the listener made before a failure stay stored.
        if (groupBindingListener == null) {
            throw new IllegalArgumentException("groupBindingListener cannot be null");
        }
        BindingResult result;
        try {
            groupBindingListener.bindTo(this);
            result = new BindingResult(null);
        } catch (InvalidInitialValueException e) {
            result = new BindingResult(e);
        }
        return result;
    }

    /**
     * Empty default of the ViewEventListener callback.
     */
    @Override
    public void onViewEvent(String key, Object eventArgs) {

    }

    /**
     * The androidx ViewModel calls this when the view model is no longer used. The flag is set
     * before clearing, so any bind or post that comes after is dropped.
     */
    @Override
    public void onCleared() {
        mViewDetached = true;
        clearBindings();
    }
}
