/*
 * Gives an AppCompat dialog fragment the Fragmentation library's ISupportFragment behaviour by
 * forwarding interface and lifecycle calls to one SupportFragmentDelegate built around this
 * instance. Framework lifecycle methods run the framework step and the delegate step in a fixed
 * order: framework first while the fragment is set up or shown, and delegate first while it is
 * torn down. Navigation methods such as start, pop and loadRootFragment act through the delegate.
 * Lookup methods query either the manager holding this fragment or its child manager through
 * SupportHelper.
 */
package com.ixnobex.feature.base.publish.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportDialogFragment extends AppCompatDialogFragment implements ISupportFragment {
    /**
     * Built with this instance so the delegate can drive this fragment; it is the shared state
     * behind the forwarding methods below and is what getSupportDelegate returns.
     */
    public final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    /**
     * Host activity as reported by the delegate; it stays null until onAttach has run.
     */
    public FragmentActivity _mActivity;

    @Deprecated
    public void enqueueAction(Runnable runnable) {
        mDelegate.enqueueAction(runnable);
    }

    /**
     * Returns the delegate's ExtraTransaction, for a start or pop that needs settings beyond the
     * plain methods here.
     */
    public ExtraTransaction extraTransaction() {
        return mDelegate.extraTransaction();
    }

    /**
     * Searches this fragment's child FragmentManager; findFragment below searches the manager that
     * holds this fragment instead.
     */
    public <T extends ISupportFragment> T findChildFragment(Class<T> cls) {
        return SupportHelper.findFragment(getChildFragmentManager(), cls);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> cls) {
        return SupportHelper.findFragment(getFragmentManager(), cls);
    }

    public FragmentAnimator getFragmentAnimator() {
        return mDelegate.getFragmentAnimator();
    }

    /**
     * Finds the fragment before this one through SupportHelper, not through the delegate.
     */
    public ISupportFragment getPreFragment() {
        return SupportHelper.getPreFragment(this);
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    /**
     * Top of this fragment's children, whereas getTopFragment looks at the manager holding this
     * fragment.
     */
    public ISupportFragment getTopChildFragment() {
        return SupportHelper.getTopFragment(getChildFragmentManager());
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getFragmentManager());
    }

    public void hideSoftInput() {
        mDelegate.hideSoftInput();
    }

    /**
     * Final so subclasses cannot change the answer, which comes from the delegate after it has
     * received the hidden, user-visible-hint, resume and pause events forwarded below.
     */
    @Override
    public final boolean isSupportVisible() {
        return mDelegate.isSupportVisible();
    }

    /**
     * Loads several root fragments into one container and shows the one at index showPosition;
     * with three fragments and showPosition 1, the second is shown.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... supportFragments) {
        mDelegate.loadMultipleRootFragment(containerId, showPosition, supportFragments);
    }

    public void loadRootFragment(int containerId, ISupportFragment supportFragment) {
        mDelegate.loadRootFragment(containerId, supportFragment);
    }

    /**
     * Super runs before the delegate, so the delegate reacts after the framework step; onAttach,
     * onCreate, onHiddenChanged, onPause, onResume, onSaveInstanceState and setUserVisibleHint
     * keep the same order.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        mDelegate.onActivityCreated(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDelegate.onAttach(activity);
        // Read after the delegate has attached, so it matches the activity the delegate holds.
        this._mActivity = mDelegate.getActivity();
    }

    /**
     * The delegate's result is returned as is; true means this fragment handled the back press.
     */
    @Override
    public boolean onBackPressedSupport() {
        return mDelegate.onBackPressedSupport();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        mDelegate.onCreate(bundle);
    }

    /**
     * The framework's own animation is never consulted: every transit, enter and nextAnim value
     * goes to the delegate and its result is used unchanged.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return mDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return mDelegate.onCreateFragmentAnimator();
    }

    /**
     * Delegate first, then super, here and in onDestroyView, so the delegate finishes its teardown
     * before the framework destroys the fragment.
     */
    @Override
    public void onDestroy() {
        mDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        mDelegate.onDestroyView();
        super.onDestroyView();
    }

    /**
     * This callback and onLazyInitView, onNewBundle, onSupportVisible and onSupportInvisible have
     * no framework counterpart and go only to the delegate.
     */
    @Override
    public void onEnterAnimationEnd(Bundle bundle) {
        mDelegate.onEnterAnimationEnd(bundle);
    }

    /**
     * Receives what a fragment started through startForResult set with setFragmentResult;
     * requestCode is the one passed to startForResult.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle bundle) {
        mDelegate.onFragmentResult(requestCode, resultCode, bundle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {
        mDelegate.onLazyInitView(bundle);
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        mDelegate.onNewBundle(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mDelegate.onSaveInstanceState(bundle);
    }

    @Override
    public void onSupportInvisible() {
        mDelegate.onSupportInvisible();
    }

    @Override
    public void onSupportVisible() {
        mDelegate.onSupportVisible();
    }

    /**
     * pop acts on the stack holding this fragment and popChild on this fragment's children; popTo
     * and popToChild split the same way.
     */
    public void pop() {
        mDelegate.pop();
    }

    public void popChild() {
        mDelegate.popChild();
    }

    /**
     * includeTarget decides whether the fragment of class cls is popped as well or stays on top.
     */
    public void popTo(Class<?> cls, boolean includeTarget) {
        mDelegate.popTo(cls, includeTarget);
    }

    public void popToChild(Class<?> cls, boolean includeTarget) {
        mDelegate.popToChild(cls, includeTarget);
    }

    public void post(Runnable runnable) {
        mDelegate.post(runnable);
    }

    public void putNewBundle(Bundle bundle) {
        mDelegate.putNewBundle(bundle);
    }

    public void replaceFragment(ISupportFragment supportFragment, boolean addToBackStack) {
        mDelegate.replaceFragment(supportFragment, addToBackStack);
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mDelegate.setFragmentAnimator(fragmentAnimator);
    }

    /**
     * Sets the result code and data that the fragment which called startForResult receives in
     * onFragmentResult.
     */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mDelegate.setFragmentResult(resultCode, bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mDelegate.setUserVisibleHint(isVisibleToUser);
    }

    public void showHideFragment(ISupportFragment supportFragment) {
        mDelegate.showHideFragment(supportFragment);
    }

    public void showSoftInput(View view) {
        mDelegate.showSoftInput(view);
    }

    public void start(ISupportFragment supportFragment) {
        mDelegate.start(supportFragment);
    }

    public void startForResult(ISupportFragment supportFragment, int requestCode) {
        mDelegate.startForResult(supportFragment, requestCode);
    }

    /**
     * Starts the new fragment and pops this one; startWithPopTo instead pops up to cls, with
     * includeTarget working as in popTo.
     */
    public void startWithPop(ISupportFragment supportFragment) {
        mDelegate.startWithPop(supportFragment);
    }

    public void startWithPopTo(ISupportFragment supportFragment, Class<?> cls, boolean includeTarget) {
        mDelegate.startWithPopTo(supportFragment, cls, includeTarget);
    }

    /**
     * Lets the caller put the root on the back stack and switch its animation on or off.
     */
    public void loadRootFragment(int containerId, ISupportFragment supportFragment, boolean addToBackStack, boolean allowAnimation) {
        mDelegate.loadRootFragment(containerId, supportFragment, addToBackStack, allowAnimation);
    }

    /**
     * afterPop runs once the pop to cls is done; the overloads with popAnim also choose the
     * animation for that pop.
     */
    public void popTo(Class<?> cls, boolean includeTarget, Runnable afterPop) {
        mDelegate.popTo(cls, includeTarget, afterPop);
    }

    public void popToChild(Class<?> cls, boolean includeTarget, Runnable afterPop) {
        mDelegate.popToChild(cls, includeTarget, afterPop);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        mDelegate.showHideFragment(showFragment, hideFragment);
    }

    /**
     * launchMode picks how an existing instance of the same fragment is reused, using the
     * ISupportFragment launch-mode constants.
     */
    public void start(ISupportFragment supportFragment, int launchMode) {
        mDelegate.start(supportFragment, launchMode);
    }

    public void popTo(Class<?> cls, boolean includeTarget, Runnable afterPop, int popAnim) {
        mDelegate.popTo(cls, includeTarget, afterPop, popAnim);
    }

    public void popToChild(Class<?> cls, boolean includeTarget, Runnable afterPop, int popAnim) {
        mDelegate.popToChild(cls, includeTarget, afterPop, popAnim);
    }
}
