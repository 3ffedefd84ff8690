package hf.widget;

import android.content.Context;
import android.view.MotionEvent;

import hf.widget.recycler.HeaderFooterAdapter;

import java.util.List;

/**
 * {@link BaseListView} that is its own delegate, with pull to refresh: pulling the list down from
 * its top by a sixth of the screen height and letting go calls onReload. onRefresh loads the next
 * page. Once the server has no more pages (stopLoading, resetList) the footer stays hidden until
 * new rows are set or the list is pulled.
 */
public abstract class RefreshListView extends BaseListView implements HeaderFooterAdapter.Delegate {
    boolean refreshing, ended;
    float pullStartY;
    int pullDistance;

    public RefreshListView(Context context, int width, int height) {
        super(context, width, height);
        setDelegate(this);
        pullDistance = context.getResources().getDisplayMetrics().heightPixels / 6;
    }

    /** Pulled down: reload from the first page. */
    public void onReload() {
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing)
            this.refreshing = true;
        else
            finishRefresh(false);
    }

    /** Ends a pull refresh; the list then loads more again while more pages may come. */
    public void finishRefresh(boolean more) {
        refreshing = false;
        finishLoadMore(more);
    }

    /** The list has ended: refresh and load-more stop and the footer hides; the rows stay. */
    public void stopLoading() {
        refreshing = false;
        ended = true;
        finishLoadMore(false);
    }

    /** Rebinds the rows of a newly set list, which may have more pages: the footer shows. */
    public void refreshList() {
        refresh();
        finishLoadMore(true);
    }

    /** No more pages: refresh and load-more end and the footer goes; the rows stay (as stopLoading). */
    public void resetList() {
        stopLoading();
    }

    /** Checked again where a worker thread's call lands on the UI thread. */
    @Override
    public void setFooterVisible(boolean visible) {
        super.setFooterVisible(visible && !ended);
    }

    @Override
    public void setData(List<?> items) {
        ended = false;
        super.setData(items);
    }

    public void scrollToTop(boolean smooth) {
        if (smooth)
            smoothScrollToPosition(0);
        else
            scrollToPosition(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            pullStartY = event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // The list follows the finger at half speed while it is pulled down from its top.
            if (canScrollVertically(-1) || refreshing)
                pullStartY = event.getRawY();
            else
                setTranslationY(Math.max(0, event.getRawY() - pullStartY) / 2);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (getTranslationY() * 2 >= pullDistance && !refreshing) {
                refreshing = true;
                ended = false;
                onReload();
            }
            setTranslationY(0);
            break;
        }
        return super.dispatchTouchEvent(event);
    }
}
