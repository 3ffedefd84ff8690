package hf.widget;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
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
    /** The item count at the adapter's last notifyDataSetChanged. */
    int knownCount;

    public BaseListView(Context context, int width, int height) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new HeaderFooterAdapter(context);
        setAdapter(adapter);
        // Sized from the screen: a 1080-wide screen gives a 135 px footer with 45 px text.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        footerSize = screenWidth / 8;
        footerTextSize = screenWidth / 24;
        // The footer row is built now (what 1, MSG_FOOTER, run here on the UI thread): a layout
        // before a queued MSG_FOOTER would find no footer holder once the footer is shown.
        adapter.handleMessage(Message.obtain(null, 1, footerSize, footerTextSize));
        adapter.registerAdapterDataObserver(new CountObserver());
    }

    class CountObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            knownCount = adapter.getItemCount();
        }
    }

    /**
     * The adapter reads its list as it stands and notifies 200 ms after a change (or never, when a
     * shown list is changed in place): a layout in between first tells the list the count changed,
     * else rows kept for the old count meet the one footer holder twice.
     */
    void syncCount() {
        if (adapter.getItemCount() != knownCount)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        syncCount();
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        syncCount();
        super.onLayout(changed, l, t, r, b);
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
