/*
 * Keeps one process-wide table from View classes to factories that turn a given view into a value
 * setter or a value getter. getSetter and getGetter look up the table with findFactory, which
 * picks the most specific registered class the view is an instance of. They then ask that factory
 * for a listener or supplier bound to that one view. The constructor fills in defaults for text
 * views, compound buttons, tab layouts and image views before getInstance hands the registry out,
 * and registering a class again replaces its factory.
 */
package app.binding;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**********************************************************************
 * 注册各种View类型及其值类型对应的Setter/Getter来源
 */
@SuppressWarnings("unchecked")
public class BindingRegistry {
    private static BindingRegistry instance;

    /**
     * Keyed by the registered View class; findFactory matches by subclassing, so one entry serves
     * every subclass of its key that has no closer entry.
     */
    private Map<Class, SetterFactory> setterFactories;
    private Map<Class, GetterFactory> getterFactories;

    private BindingRegistry() {
        setterFactories = new ArrayMap<>();
        getterFactories = new ArrayMap<>();
        registerDefaults();
    }


    /**
     * 提供某类View的值接收方法，由绑定时已知View类型决定
     *
     * @param <V> View的类型
     * @param <T> View被设置的值的类型
     */
    public interface SetterFactory<V extends View, T> {
        /**
         * Called on each bind; the returned listener writes values into that one view only.
         */
        public ObservableValue.ValueListener<T> createSetter(V view);
    }

    /**
     * 提供某类View的值访问方法，由绑定时已知View类型决定
     *
     * @param <V> View的类型
     * @param <T> View被获取的值的类型
     */
    public interface GetterFactory<V extends View, T> {
        public ObservableValue.ValueSupplier<T> createGetter(V view);
    }

    /**
     * Registering a class that already has a setter factory replaces it; the new factory then
     * serves that class and any subclass without a closer entry.
     */
    public <V extends View, T> void registerSetterFactory(Class<V> viewClass, SetterFactory<V, T> setterFactory) {
        setterFactories.put(viewClass, setterFactory);
    }

    private <V extends View, T> void registerGetterFactory(Class<V> viewClass, GetterFactory<V, T> getterFactory) {
        getterFactories.put(viewClass, getterFactory);
    }

    /**
     * Double-checked: the unlocked null test skips the lock once the instance exists, and the
     * second test inside the lock keeps two racing first calls from each building a registry.
     */
    public static BindingRegistry getInstance() {
        if (instance == null) {
            synchronized (BindingRegistry.class) {
                if (instance == null) {
                    instance = new BindingRegistry();
                }
            }
        }
        return instance;
    }

    @Nullable
    public <V extends View, T> ObservableValue.ValueListener<T> getSetter(V view) {
        SetterFactory<V, T> setterFactory = findFactory(view, setterFactories);
        // Returns null when no registered class covers the view, leaving the caller to decide how
        // to fail.
        return setterFactory != null ? setterFactory.createSetter(view) : null;
    }

    /**
     * Walks every entry and keeps the factory whose key is the closest superclass of the view's
     * runtime class. Example: a CheckBox matches both TextView and CompoundButton, and whichever
     * is met first, CompoundButton wins, because TextView is assignable from CompoundButton but
     * not the reverse. Returns null when nothing matches.
     */
    @Nullable
    private <V extends View, R> R findFactory(V view, Map<Class, R> factories) {
        Class<? extends View> viewClazz = view.getClass();
        R valueProvider = null;
        Class<?> parentClazz = null;
        for (Map.Entry<Class, R> entry : factories.entrySet()) {
            Class<?> factoryViewClazz = entry.getKey();

            // 同时向上唯一匹配到一个父类对应的获取器；
            // 如果匹配到更多父类，会取【最接近】的父类对应的获取器
            if (factoryViewClazz.isAssignableFrom(viewClazz)) {
                // A later match replaces the current one only when it is a subclass of it; a match
                // unrelated to the current one is passed over.
                if (parentClazz == null || parentClazz.isAssignableFrom(factoryViewClazz)) {
                    parentClazz = factoryViewClazz;
                    valueProvider = entry.getValue();
                }
            }
        }
        return valueProvider;
    }

    /**
     * Same lookup over the getter table; null means values cannot be read back from this view.
     */
    @Nullable
    public <V extends View, T> ObservableValue.ValueSupplier<T> getGetter(V view) {
        GetterFactory<V, T> getterFactory = findFactory(view, getterFactories);
        return getterFactory != null ? getterFactory.createGetter(view) : null;
    }

    /**
     * Each factory returns a method reference or lambda bound to the view it is given, so no state
     * is shared between views.
     */
    private void registerDefaults() {
        this.<TextView, CharSequence>registerSetterFactory(TextView.class, tv -> tv::setText);
        registerGetterFactory(TextView.class, tv -> tv::getText);
        // CompoundButton is a subclass of TextView, and the closest-match rule sends checkable
        // buttons here, so they bind a Boolean checked state rather than their text.
        this.<CompoundButton, Boolean>registerSetterFactory(CompoundButton.class, cb -> cb::setChecked);
        registerGetterFactory(CompoundButton.class, cb -> cb::isChecked);
        // Replaces every tab with one per list element, in list order, using each element as the
        // tab text.
        this.<TabLayout, List<CharSequence>>registerSetterFactory(TabLayout.class, tl -> tags -> {
            tl.removeAllTabs();
            for (CharSequence tag : tags) {
                tl.addTab(tl.newTab().setText(tag));
            }
        });
        // Builds a fresh list of the current tab texts on each call.
        registerGetterFactory(TabLayout.class, tl -> () -> {
            List<CharSequence> list = new ArrayList<>();
            for(int i=0; i<tl.getTabCount(); i++) {
                list.add(tl.getTabAt(i).getText());
            }
            return list;
        });

        // Picks the ImageView call by the value's runtime type: Bitmap, Drawable, or Integer taken
        // as a drawable resource id. A null value clears the image, and any other type is only
        // logged.
        registerSetterFactory(ImageView.class, iv -> value -> {
            if (value instanceof Bitmap) {
                iv.setImageBitmap((Bitmap) value);
            } else if (value instanceof Drawable) {
                iv.setImageDrawable((Drawable) value);
            } else if (value instanceof Integer) {
                iv.setImageResource((Integer) value);
            } else {
                if (value == null) {
                    iv.setImageDrawable(null);
                } else {
                    Log.w("ViewBindingContext", "unsupported data type for ImageView: " + value.getClass());
                }
            }
        });
        // Reads back the current Drawable, so a value set as a Bitmap or a resource id comes back
        // as a Drawable.
        registerGetterFactory(ImageView.class, iv -> () -> iv.getDrawable());


    }
}
