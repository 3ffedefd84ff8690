/*
 * Handles taps on a reply card. It looks up the reply at the card's index in the shown answer's
 * replies and stores it as the view's selectedItem. It then turns the action code into opening the
 * author's profile or sending a vote tagged "cmt_cmt_cmt", which lets CommentCountUpdater find
 * this reply again through selectedItem.
 */
package com.cydaria.client.android.view;

import com.cydaria.client.android.view.card.FeedItemView;

import hz.dodo.util.Empties;

class CommentReplyActionListener implements FeedItemView.OnItemActionListener {
    final ReplyListAdapter adapter;
    private final Navigator controller;

    CommentReplyActionListener(ReplyListAdapter replylistadapter, Navigator controller){
        this.adapter = replylistadapter;
        this.controller = controller;
    }

    @Override
    public void onItemAction(int listIndex, int actionCode) {
        CommentDetailView inputView = adapter.inputView;
        // The index must fall inside the loaded replies; otherwise selectedItem keeps its old
        // value and nothing happens.
        if(inputView.currentItem != null
                && !Empties.isEmpty(inputView.currentItem.replies)
                && (listIndex >= 0 && listIndex < inputView.currentItem.replies.size())) {
            inputView.selectedItem = inputView.currentItem.replies.get(listIndex);
            if (inputView.selectedItem != null) {
                // Code 1 opens the author, 5 sends vote type 1 and 6 sends vote type 2; any other
                // code only leaves the reply selected.
                switch (actionCode) {
                    case 1: {
                        controller.openUserView(22, inputView.selectedItem.author);
                        break;
                    }

                    case 6: {
                        controller.judgeComment(inputView.selectedItem.id, 2, "cmt_cmt_cmt");
                        break;
                    }

                    case 5: {
                        controller.judgeComment(inputView.selectedItem.id, 1, "cmt_cmt_cmt");
                        break;
                    }
                }
            }
        }
    }

}
