/*
 * Shows items in a RecyclerView with an optional header row before them and an optional loading
 * footer after them. When the header is visible, item positions shift by one, and the footer
 * always takes the last position. Data changes end in a 200 ms debounced notifyDataSetChanged, run
 * through a Handler on the main looper. showFooter builds its footer there lazily from the two
 * sizes it is given.
 */
package hf.widget.recycler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import hf.widget.LoadingView;

import java.util.List;

/**
 * RecyclerView adapter with an optional header view and an optional footer view.
 * Item views are created and bound by a {@link Delegate}.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {
    
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_FOOTER = 2;
    
    /**
     * These are the message codes for the main-looper handler: footer creation, a refresh request
     * and the delayed notify itself.
     */
    final private int MSG_FOOTER = 1;
    final private int MSG_SCHEDULE = 2;
    final private int MSG_NOTIFY = 3;
    
    /**
     * Creates and binds the item views.
     */
    public interface Delegate {
        public void onRefresh();
        public View createItemView();
        public void bindItem(View itemView, int position, Object item);
    }
    
    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        
        public ItemViewHolder(View view) {
            super(view);
        }
    }
    
    Context context;
    Handler handler;
    Delegate delegate;
    List<?> items;
    
    RecyclerView.ViewHolder headerHolder;
    boolean headerVisible;
    RecyclerView.ViewHolder footerHolder;
    boolean footerVisible;
    
    public HeaderFooterAdapter(Context context) {
        this.context = context;
        this.headerVisible = false;
        this.handler = new Handler(Looper.getMainLooper(), this);
        // Starts with no footer, and also queues a first refresh through the handler.
        hideFooter();
    }
     
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }
    
    public void setItems(List<?> items) {
        this.items = items;
        scheduleRefresh();
    }
    
    public void setHeader(View view) {
        this.headerVisible = true;
        this.headerHolder = new ItemViewHolder(view);
    }
    
    /**
     * Marks the footer visible at once, but its LoadingView is built on the main looper. The sizes
     * travel in arg1 and arg2 and are used only the first time, because an existing footer holder
     * is kept.
     */
    public void showFooter(int viewSize, int textSize) {
        this.footerVisible = true;
        Message msg = handler.obtainMessage(MSG_FOOTER);
        msg.arg1 = viewSize;
        msg.arg2 = textSize;
        msg.sendToTarget();
    }
    
    public void hideFooter() {
        this.footerVisible = false;
        handler.sendEmptyMessage(MSG_SCHEDULE);
    }
    
    public boolean isFooterShown() {
        return footerVisible;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(viewType) {
        case TYPE_HEADER:
            return headerHolder;
        case TYPE_ITEM:
            return delegate != null ? new ItemViewHolder(delegate.createItemView()) : null;
        case TYPE_FOOTER:
            return footerHolder;
        default:
            break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null || delegate == null)
            return;
        // Position 0 binds the first item only when there is no header; with a header it is the
        // header row, which the delegate never binds.
        if (position <= 0) {
            if (!headerVisible && items.size() > 0)
                delegate.bindItem(holder.itemView, position, items.get(0));
        } else {
            // Shifts rows to item indices. With a header, 3 items and a footer there are 5 rows:
            // rows 1 to 3 map to items 0 to 2, and row 4 maps to 3, which fails the bounds check,
            // so the footer stays unbound.
            if (headerVisible) --position;
            if (position >= 0 && position < items.size()) {
                delegate.bindItem(holder.itemView, position, items.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = items != null ? items.size() : 0;
        // The header and footer each add one row to the item count.
        if (headerVisible)
            count += 1;
        if (footerVisible)
            count += 1;
        return count;
    }
    
    @Override
    public int getItemViewType(int position) {
        if (headerVisible && position == 0) return TYPE_HEADER;
        // The footer is the last row. For example, with 4 rows and a visible footer, row 3 is the
        // footer and every other non-header row is TYPE_ITEM.
        return footerVisible && (position+1) == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }
    
    public void scheduleRefresh() {
        // Debounces refreshes: any pending notify is dropped and a new one is set for 200 ms
        // later, so a burst of calls ends in a single notifyDataSetChanged.
        handler.removeMessages(MSG_NOTIFY);
        handler.sendEmptyMessageDelayed(MSG_NOTIFY, 200);
    }
    
    public void insertItem(int position) {
        // Only signals the RecyclerView; the items list must already hold the change, and the
        // position counts the header row when it is shown.
        notifyItemInserted(position);
    }
    
    public void removeItem(int position) {
        notifyItemRemoved(position);
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
        case MSG_FOOTER:
            // The footer holder is created once and reused, so later showFooter calls only
            // schedule a refresh.
            if (footerHolder == null)
                footerHolder = new ItemViewHolder(new LoadingView(context, msg.arg1, msg.arg2));
            scheduleRefresh();
            break;
        case MSG_SCHEDULE:
            scheduleRefresh();
            break;
        case MSG_NOTIFY:
            notifyDataSetChanged();
            break;
        }
        return true;
    }

}
