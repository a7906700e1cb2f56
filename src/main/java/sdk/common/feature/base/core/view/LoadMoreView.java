/*
 * Plugs the app's own load-more layout and its loading, fail and end view ids into the adapter
 * library's LoadMoreView, which switches between those views.
 */
package sdk.common.feature.base.core.view;

import com.flatfish.video.privacy.R;

/**
 * 公用加载更多View
 */
public class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.base_view_load_more;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }
}
