/*
 * Handles taps on the header card that shows the topic answer itself. The header is bound with
 * index -1, so only negative indices are acted on. Code 1 opens the author's profile, and codes 5
 * and 6 send vote types 1 and 2 for currentItem, tagged "cmt_cmt" so that CommentCountUpdater
 * matches the result against currentItem.
 */
package com.cydaria.client.android.view;

import com.cydaria.client.android.view.card.FeedItemView;

class ReplyActionListener implements FeedItemView.OnItemActionListener {
    final CommentDetailView inputView;
    private final Navigator controller;

    ReplyActionListener(CommentDetailView page, Navigator controller){
        this.inputView = page;
        this.controller = controller;
    }

    @Override
    public void onItemAction(int listIndex, int actionCode) {
        if(listIndex < 0 && inputView.currentItem != null) {
            switch (actionCode) {
                case 1: {
                    controller.openUserView(22, inputView.currentItem.author);
                    break;
                }

                case 6: {
                    controller.judgeComment(inputView.currentItem.id, 2, "cmt_cmt");
                    break;
                }

                case 5: {
                    controller.judgeComment(inputView.currentItem.id, 1, "cmt_cmt");
                    break;
                }
            }
        }
    }

}
