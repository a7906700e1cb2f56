/*
 * Stand-in for BaseRecyclerViewAdapterHelper's LoadMoreView (com.github.CymChad, served only by
 * JitPack, not by Maven Central): the footer of a list that loads more items. Subclasses name the
 * footer layout and the views it shows while loading, after a failure and at the end.
 */
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
