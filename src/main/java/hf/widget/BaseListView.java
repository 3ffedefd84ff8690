package hf.widget;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import hf.widget.recycler.HeaderFooterAdapter;

import java.util.List;

/**
 * Vertical list over a {@link HeaderFooterAdapter}: an optional header row, the item rows made by
 * the delegate, and a {@link LoadingView} footer. Scrolling the shown footer into view asks the
 * delegate's onRefresh for the next page, once until finishLoadMore.
 */
public class BaseListView extends RecyclerView {
    protected HeaderFooterAdapter adapter;
    HeaderFooterAdapter.Delegate delegate;
    boolean loading;
    int footerSize, footerTextSize;

    public BaseListView(Context context, int width, int height) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new HeaderFooterAdapter(context);
        setAdapter(adapter);
        // Sized from the screen: a 1080-wide screen gives a 135 px footer with 45 px text.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        footerSize = screenWidth / 8;
        footerTextSize = screenWidth / 24;
    }

    public void setDelegate(HeaderFooterAdapter.Delegate delegate) {
        this.delegate = delegate;
        adapter.setDelegate(delegate);
    }

    public void setHeader(View view) {
        adapter.setHeader(view);
    }

    public void setData(List<?> items) {
        adapter.setItems(items);
    }

    /** Rebinds the rows a moment later; calls in a burst give one rebind. */
    public void notifyDataChanged() {
        adapter.scheduleRefresh();
    }

    /** Rebinds the rows now. */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setFooterVisible(boolean visible) {
        // Request callbacks come on worker threads: the row count changes only on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> setFooterVisible(visible));
            return;
        }
        if (visible)
            adapter.showFooter(footerSize, footerTextSize);
        else
            adapter.hideFooter();
    }

    /** Ends a load-more; the footer stays only while more pages may come. */
    public void finishLoadMore(boolean more) {
        loading = false;
        setFooterVisible(more);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!loading && delegate != null && adapter.isFooterShown() && !canScrollVertically(1)) {
            loading = true;
            delegate.onRefresh();
        }
    }
}
