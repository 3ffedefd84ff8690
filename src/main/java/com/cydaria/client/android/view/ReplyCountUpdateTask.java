package com.cydaria.client.android.view;

import hz.dodo.util.Empties;

/**
 * Update item count changes.
 */
class ReplyCountUpdateTask implements Runnable {
    final QuestionListView listView;
    private final String postId;
    private final String type;

    ReplyCountUpdateTask(QuestionListView listView, String postId, String type) {
        this.listView = listView;
        this.postId = postId;
        this.type = type;
    }

    @Override
    public void run() {
        // An empty id or type changes nothing.
        if (Empties.isEmpty(postId) || Empties.isEmpty(type)) {
            return;
        }
        // Only the last selected item is updated, matched by id, and other rows keep their
        // counts. Unknown types still redraw.
        if (listView.selectedItem != null && listView.selectedItem.id.equals(postId)) {
            if ("1".equals(type)) {
            	listView.selectedItem.zanCount++;
            	listView.selectedItem.liked = true;
            } else if ("2".equals(type)) {
            	listView.selectedItem.caiCount++;
            	listView.selectedItem.disliked = true;
            }
            listView.refreshViews();
        }
    }
}
