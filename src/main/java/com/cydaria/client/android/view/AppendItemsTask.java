package com.cydaria.client.android.view;

import java.util.List;

import com.cydaria.client.android.model.Answer;

import hz.dodo.util.Empties;

/**
 * Append items to the Answer list.
 */
class AppendItemsTask implements Runnable {
    final QuestionDetailView page;
    private final String threadId;
    private final List newItems;

    AppendItemsTask(QuestionDetailView page, String threadId, List newItems) {
        this.page = page;
        this.threadId = threadId;
        this.newItems = newItems;
    }


    @Override
    public void run() {
        List items = page.currentMessage.comments;

        // Without a list on the message, nothing is appended and the editor is not refreshed.
        if (items != null) {
            // An empty thread id appends the page as is. Otherwise it is appended only when it
            // continues from the last item's id, so a list emptied meanwhile drops it.
            if (Empties.isEmpty(threadId)) {
            	items.addAll(newItems);
            } else if (!items.isEmpty()) {
                Answer topic = (Answer) items.get(items.size() - 1);
                if (topic != null) {
                    if (threadId.equals(topic.id)) {
                    	items.addAll(newItems);
                    }
                }
            }
            // joinCount only grows: 12 items with joinCount 10 gives 12, while joinCount 20 stays 20.
            int total = items.size();
            if (total > page.currentMessage.joinCount) {
                page.currentMessage.joinCount = total;
            }
            page.editor.setFooterVisible(true);
            page.editor.notifyDataChanged();
        }
    }
}
