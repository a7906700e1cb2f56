package sdk.common.feature.base.core.view;

import com.ixnobex.library.base.R;

/**
 * 公用加载更多View
 */
public class LoadMoreView extends d.d.a.a.a.c.a {

    @Override
    public int a() {
        return R.layout.base_view_load_more;
    }

    @Override
    public int b() {
        return R.id.load_more_load_end_view;
    }

    @Override
    public int c() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int e() {
        return R.id.load_more_loading_view;
    }
}
