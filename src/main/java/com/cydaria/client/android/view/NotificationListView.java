/*
 * Shows a list of Topic items as feed cards on top of the base list widget, acting as its own
 * adapter delegate. setItems hands the list to the base adapter, and bindItem fills each recycled
 * card from the list by position. Each card reports taps back through onItemAction, which maps the
 * action type to a navigator call. The view does not fetch data itself: refresh only re-notifies
 * the adapter, and release and clearItems just drop the list reference.
 */
package com.cydaria.client.android.view;

import android.view.View;
import android.view.ViewGroup;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Topic;
import com.cydaria.client.android.view.card.FeedItemView;
import com.cydaria.client.android.view.card.FeedItemView.OnItemActionListener;
import hf.widget.BaseListView;
import hf.widget.recycler.HeaderFooterAdapter;
import hz.dodo.util.Empties;

import java.util.List;

public class NotificationListView extends BaseListView implements OnItemActionListener,HeaderFooterAdapter.Delegate {

    AtYj host;
    Navigator navigator;
    List<Topic> items;

    public NotificationListView(AtYj activity,Navigator helper,int viewWidth, int viewHeight) {
        super(activity, viewWidth, viewHeight);
        setBackgroundColor(0xfffafafa);
        setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
        // The view supplies its own item views and binding through the delegate callbacks below.
        setDelegate(this);
        this.host = activity;
        this.navigator = helper;
    }

    public void release() {
        items = null;
    }

    public void clearItems() {
        items = null;
    }


    public void onShow() {
    }

    public void onHide() {
    }

    public void onEmpty() {
    }

    public void refresh() {
        reloadItems();
    }

    public void reloadItems(){
        // No data is requested here. The adapter is only told to rebind whatever list it already
        // holds.
        notifyDataChanged();
    }
    
	public void setItems(List<Topic> data){
        // A null list is ignored, so the previous items and adapter data stay in place.
        if(data != null) {
            this.items = data;
            setData(items);
        }
	}

    @Override
    public View createItemView() {
        // Each card gets this view as its action listener, so taps on any card come back to
        // onItemAction with the card's position.
        return new FeedItemView(host,navigator,this);
    }
    @Override
    public void onRefresh() {
    }
    @Override
    public void bindItem(View convertView, int position, Object obj) {
        if(convertView instanceof FeedItemView){
            // With a null or empty list, nothing is bound, and the card keeps whatever content it
            // last showed.
            if(!Empties.isEmpty(items)){
                ((FeedItemView) convertView).bindNote(items.get(position), position);
            }
        }
    }

    @Override
    public void onItemAction(int position, int type) {
        // Positions outside the current list, which can happen after the list is replaced, are
        // ignored instead of throwing.
        if (items != null && position >= 0 && position < items.size()){
            Topic topic = items.get(position);
            if(topic != null){
                switch (type){
                    // Types 2 and 4 share one action: opening the topic on page 6. Type 1
                    // opens the author's space.
                    case 2:
                    case 4:
                        navigator.switchView(21,6,2,topic, "");
                        break;
                    case 1:
                        navigator.openUserView(21,topic.author);
                        break;
                    case 3:
                        // Collect toggles on the topic's current collected flag, so that flag must
                        // be up to date before the call.
                        if(topic.collected){
                            navigator.uncollectTopic(topic);
                        }else {
                            navigator.collectTopic(topic);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
