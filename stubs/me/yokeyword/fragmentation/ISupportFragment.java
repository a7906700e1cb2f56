/*
 * Stand-in for Fragmentation's ISupportFragment (Fragmentation is served by no registry). The
 * interface a fragment implements to take part in the stand-in's navigation: it hands out its
 * SupportFragmentDelegate and receives the visibility, result and new-bundle callbacks.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {
    SupportFragmentDelegate getSupportDelegate();

    boolean isSupportVisible();

    /** Returns true if the fragment consumed the back press. */
    boolean onBackPressedSupport();

    FragmentAnimator onCreateFragmentAnimator();

    void onEnterAnimationEnd(Bundle savedInstanceState);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /** Called the first time the fragment's view becomes visible. */
    void onLazyInitView(Bundle savedInstanceState);

    /** Called on an existing instance when a single-top or single-task start reuses it. */
    void onNewBundle(Bundle args);

    void onSupportInvisible();

    void onSupportVisible();
}
