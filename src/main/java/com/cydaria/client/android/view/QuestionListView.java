/*
 * Refreshable list of topics for one thread, built on RefreshListView. showItems stores the thread
 * id and items and hands them to the list. Pull and load-more call back into onReload or
 * onRefresh, which ask the navigator for the first page or the page after the last item. Rows are
 * FeedItemView cards whose taps go through AnswerItemSelectHandler, which records the tapped topic
 * in selectedItem for later count updates.
 */
package com.cydaria.client.android.view;

import android.view.View;
import android.view.ViewGroup;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Topic;
import com.cydaria.client.android.view.card.FeedItemView;

import java.util.List;

import hf.widget.RefreshListView;
import hz.dodo.util.Empties;

public class QuestionListView extends RefreshListView {

    Navigator controller;
    AtYj activity;
    String threadId;
    List<Topic> items;

    public QuestionListView(AtYj activity, Navigator controller, int width, int height) {
        super(activity, width, height);
        setBackgroundColor(0xfffafafa);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        this.activity = activity;
        this.controller = controller;
    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void onRecycle() {

    }

    /**
     * Ends the header and footer refresh.
     */
    public void setRefreshing(boolean result) {
        finishRefresh(true);
        finishLoadMore(true);
    }

    /**
     * 是否已经加载了同一样一个帖子。
     *
     * @param threadId : 需要加载帖子的ID
     * @return 如果帖子ID相同，返回true，否则false。
     */
    public boolean isSameThread(String threadId) {

        if (threadId != null && threadId.length() > 0) {
            // A null or empty id never counts as the same thread. The concatenation turns a null
            // stored id into the text "null" rather than throwing.
            return threadId.equals("" + this.threadId);
        }
        return false;
    }

    public void showItems(String threadId, List<Topic> items) {
        if (items != null) {
            this.threadId = threadId;
            this.items = items;
            setData(items);
            notifyDataChanged();
            // Posting the refresh task ends any running refresh or load-more after the new data
            // has been set.
            post(refreshTask);
        }
    }

    public void clearItems() {
        // With items null, a later onRefresh asks for the first page again.
        items = null;
        resetList();
    }

    public void reload(boolean needLogin) {
        setRefreshing(true);
        // The arg tells whether more pages may come; without them load-more stops. The rows stay.
        if (!needLogin) {
            resetList();
        }
        notifyDataChanged();
    }

    public void refresh() {
        refreshViews();
    }

    public void refreshViews() {
        notifyDataChanged();
    }

    /**
     * Refresh single items if updated.
     * @param id the refresh item
     */
    public void updateReplyCount(String id, String type, String count) {
        post(new ReplyCountUpdateTask(this, id, type));
    }

    /**
     * Set by AnswerItemSelectHandler on each tap and read by ReplyCountUpdateTask. It keeps its
     * topic even after clearItems.
     */
    Topic selectedItem;

    @Override
    public View createItemView() {
        return new FeedItemView(activity, controller, new AnswerItemSelectHandler(this));
    }


    @Override
    public void bindItem(View datumView, int row, Object datumItem) {
        if (datumView instanceof FeedItemView) {
            ((FeedItemView) datumView).bindNote((Topic) datumItem, row);
        }
    }

    @Override
    public void onRefresh() {
        // The last item's id is the paging cursor. An empty list asks from the start, and a
        // null last item sends no request.
        if (Empties.isEmpty(items)) {
            controller.openTabPage(threadId, "");
        } else {
            Topic lastItem = items.get(items.size() - 1);
            if (lastItem != null) {
                controller.openTabPage(threadId, lastItem.id);
            }
        }
    }

    @Override
    public void onReload() {
        controller.openTabPage(threadId, "");
    }

    Runnable refreshTask = new ListRefreshTask(this);
}
