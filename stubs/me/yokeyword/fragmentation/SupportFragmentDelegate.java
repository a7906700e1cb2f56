/*
 * Stand-in for Fragmentation's SupportFragmentDelegate (Fragmentation is served by no registry).
 * It does what an ISupportFragment forwards to it with plain FragmentManager transactions instead
 * of the library's own navigation stack: a started fragment is added over this one, which is
 * hidden, and the step goes on the back stack under the new fragment's class name, so pops go
 * back by class. Visibility follows resume, pause, hidden and user-visible-hint changes; a result
 * goes back to the starter (its target fragment) when the started fragment is removed. No custom
 * animations are played.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    private static final int STANDARD = 0;
    private static final int SINGLETOP = 1;
    private static final int SINGLETASK = 2;

    private final ISupportFragment support;
    private final Fragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FragmentActivity activity;
    private FragmentAnimator fragmentAnimator;
    private Bundle savedState;
    private Bundle newBundle;
    private int resultCode = Activity.RESULT_CANCELED;
    private Bundle resultData;
    private boolean resumed;
    private boolean visible;
    private boolean lazyInitDone;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new IllegalArgumentException("an ISupportFragment must be a Fragment");
        }
        this.support = support;
        this.fragment = (Fragment) support;
    }

    // Lifecycle, forwarded by the fragment.

    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (fragmentAnimator == null) {
            fragmentAnimator = support.onCreateFragmentAnimator();
        }
    }

    /** There is no enter animation, so it counts as ended once the activity is created. */
    public void onActivityCreated(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        support.onEnterAnimationEnd(savedInstanceState);
    }

    public void onResume() {
        resumed = true;
        updateVisible();
    }

    public void onPause() {
        resumed = false;
        updateVisible();
    }

    public void onHiddenChanged(boolean hidden) {
        updateVisible();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        updateVisible();
    }

    /** The FragmentManager already keeps the hidden state, target and arguments; nothing to add. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** A new view gets its own lazy init when it next becomes visible. */
    public void onDestroyView() {
        lazyInitDone = false;
    }

    /** When the fragment is removed (popped), its result goes to the fragment that started it. */
    public void onDestroy() {
        Fragment target = fragment.getTargetFragment();
        if (fragment.isRemoving() && target instanceof ISupportFragment) {
            ((ISupportFragment) target).onFragmentResult(fragment.getTargetRequestCode(), resultCode, resultData);
        }
    }

    /** No custom animations: null leaves the framework's default. */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    private void updateVisible() {
        boolean now = resumed && !fragment.isHidden() && fragment.getUserVisibleHint();
        if (now == visible) {
            return;
        }
        visible = now;
        if (now) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                support.onLazyInitView(savedState);
            }
            support.onSupportVisible();
        } else {
            support.onSupportInvisible();
        }
    }

    public boolean isSupportVisible() {
        return visible;
    }

    // Default hooks: the fragment's own overrides do the work.

    public boolean onBackPressedSupport() {
        return false;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onNewBundle(Bundle args) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    // Settings.

    public FragmentAnimator getFragmentAnimator() {
        return fragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction();
    }

    /** Kept for a single-top or single-task start that reuses an existing instance. */
    public void putNewBundle(Bundle newBundle) {
        this.newBundle = newBundle;
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    public void enqueueAction(Runnable runnable) {
        handler.post(runnable);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    // Loading and showing children.

    public void loadRootFragment(int containerId, ISupportFragment to) {
        loadRootFragment(containerId, to, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment to, boolean addToBackStack, boolean allowAnimation) {
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction()
                .add(containerId, (Fragment) to, tag(to));
        if (addToBackStack) {
            transaction.addToBackStack(tag(to));
        }
        transaction.commitAllowingStateLoss();
    }

    /** Adds all fragments to the container and shows only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... fragments) {
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(containerId, (Fragment) fragments[i], tag(fragments[i]));
            if (i != showPosition) {
                transaction.hide((Fragment) fragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void showHideFragment(ISupportFragment show) {
        showHideFragment(show, null);
    }

    /** Shows a child; hides the given one, or every other child when hide is null. */
    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction().show((Fragment) show);
        if (hide != null) {
            transaction.hide((Fragment) hide);
        } else {
            for (Fragment child : fragmentManager.getFragments()) {
                if (child != show) {
                    transaction.hide(child);
                }
            }
        }
        transaction.commitAllowingStateLoss();
    }

    // Starting siblings in this fragment's container.

    public void start(ISupportFragment to) {
        start(to, STANDARD);
    }

    /**
     * Single-top reuses the top fragment and single-task the newest one of the same class
     * (popping what is above it); the reused one gets the new fragment's putNewBundle bundle.
     */
    public void start(ISupportFragment to, int launchMode) {
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        ISupportFragment existing = null;
        if (launchMode == SINGLETOP) {
            existing = SupportHelper.getTopFragment(fragmentManager);
        } else if (launchMode == SINGLETASK) {
            existing = SupportHelper.findFragment(fragmentManager, to.getClass());
        }
        if (existing != null && existing.getClass() == to.getClass()) {
            if (launchMode == SINGLETASK) {
                popTo(fragmentManager, to.getClass(), false, null);
            }
            Bundle bundle = to.getSupportDelegate().newBundle;
            if (bundle != null) {
                existing.onNewBundle(bundle);
            }
            return;
        }
        fragmentManager.beginTransaction()
                .add(fragment.getId(), (Fragment) to, tag(to))
                .hide(fragment)
                .addToBackStack(tag(to))
                .commitAllowingStateLoss();
    }

    /** The result set with setFragmentResult comes back to this fragment's onFragmentResult. */
    public void startForResult(ISupportFragment to, int requestCode) {
        ((Fragment) to).setTargetFragment(fragment, requestCode);
        start(to);
    }

    public void startWithPop(ISupportFragment to) {
        startWithPopTo(to, fragment.getClass(), true);
    }

    public void startWithPopTo(ISupportFragment to, Class<?> cls, boolean includeTarget) {
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        popTo(fragmentManager, cls, includeTarget, null);
        fragmentManager.beginTransaction()
                .replace(fragment.getId(), (Fragment) to, tag(to))
                .addToBackStack(tag(to))
                .commitAllowingStateLoss();
    }

    public void replaceFragment(ISupportFragment to, boolean addToBackStack) {
        FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction()
                .replace(fragment.getId(), (Fragment) to, tag(to));
        if (addToBackStack) {
            transaction.addToBackStack(tag(to));
        }
        transaction.commitAllowingStateLoss();
    }

    // Popping, in this fragment's manager or in its child manager.

    public void pop() {
        fragment.getParentFragmentManager().popBackStack();
    }

    public void popChild() {
        fragment.getChildFragmentManager().popBackStack();
    }

    public void popTo(Class<?> cls, boolean includeTarget) {
        popTo(cls, includeTarget, null);
    }

    public void popTo(Class<?> cls, boolean includeTarget, Runnable afterPop) {
        popTo(fragment.getParentFragmentManager(), cls, includeTarget, afterPop);
    }

    /** No custom animations, so popAnim is not used. */
    public void popTo(Class<?> cls, boolean includeTarget, Runnable afterPop, int popAnim) {
        popTo(cls, includeTarget, afterPop);
    }

    public void popToChild(Class<?> cls, boolean includeTarget) {
        popToChild(cls, includeTarget, null);
    }

    public void popToChild(Class<?> cls, boolean includeTarget, Runnable afterPop) {
        popTo(fragment.getChildFragmentManager(), cls, includeTarget, afterPop);
    }

    /** No custom animations, so popAnim is not used. */
    public void popToChild(Class<?> cls, boolean includeTarget, Runnable afterPop, int popAnim) {
        popToChild(cls, includeTarget, afterPop);
    }

    /** The pop is queued on the main thread first, so afterPop, posted after it, runs after it. */
    private void popTo(FragmentManager fragmentManager, Class<?> cls, boolean includeTarget, Runnable afterPop) {
        fragmentManager.popBackStack(cls.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        if (afterPop != null) {
            handler.post(afterPop);
        }
    }

    private static String tag(ISupportFragment fragment) {
        return fragment.getClass().getName();
    }

    // Soft keyboard.

    public void hideSoftInput() {
        View view = fragment.getView();
        if (view != null) {
            inputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(View view) {
        if (view != null) {
            view.requestFocus();
            inputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager inputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
