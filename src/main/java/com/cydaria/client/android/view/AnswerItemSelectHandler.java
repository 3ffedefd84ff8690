/*
 * Handles taps on question list rows by storing the tapped topic in the list's selectedItem. It
 * then acts on that topic through the list's navigator: open its author, open it, toggle its
 * collected state, or vote on it. selectedItem is the same field ReplyCountUpdateTask later
 * matches by id when a vote count changes.
 */
package com.cydaria.client.android.view;

import com.cydaria.client.android.view.card.FeedItemView;

import hz.dodo.util.Empties;

class AnswerItemSelectHandler implements FeedItemView.OnItemActionListener {
    final QuestionListView listView;

    AnswerItemSelectHandler(QuestionListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemAction(int row, int action) {
        // A null or empty list, or a row outside it, returns before selectedItem changes.
        if (Empties.isEmpty(listView.items) || row < 0 || row >= listView.items.size()) {
            return;
        }
        listView.selectedItem = listView.items.get(row);
        if (listView.selectedItem == null) {
            return;
        }
        switch (action) {
            case 1:
                listView.controller.openUserView(12, listView.selectedItem.author);
                break;
            case 2:
            case 4:
                listView.controller.switchView(12, 6,
                        2, listView.selectedItem, "");
                break;
            case 3:
                if (listView.selectedItem.collected) {
                    listView.controller.uncollectTopic(listView.selectedItem);
                } else {
                    listView.controller.collectTopic(listView.selectedItem);
                }
                break;
            case 5:
                listView.controller.judgeQuestion(listView.selectedItem.id, 1);
                break;
            case 6:
                listView.controller.judgeQuestion(listView.selectedItem.id, 2);
                break;
        }
    }
}
