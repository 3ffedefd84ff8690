package hf.widget;

import android.content.Context;

/**
 * {@link BaseListView} of the detail pages: refresh asks the delegate for the next page at once,
 * the footer showing while it loads; later pages come as the footer scrolls into view.
 */
public class HeaderFooterRecycler extends BaseListView {

    public HeaderFooterRecycler(Context context, int width, int height) {
        super(context, width, height);
    }

    /** A shown footer asks for the next page again (an appended page shows it). */
    @Override
    public void setFooterVisible(boolean visible) {
        loading = false;
        super.setFooterVisible(visible);
    }

    @Override
    public void refresh() {
        setFooterVisible(true);
        loading = true;
        delegate.onRefresh();
    }
}
