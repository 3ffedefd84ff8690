package hf.widget;

import android.content.Context;

/**
 * {@link BaseListView} of the detail pages: refresh shows the footer (which rebinds the rows), so
 * the delegate's onRefresh asks for the next page once the footer is in view.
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
        finishLoadMore(true);
    }
}
