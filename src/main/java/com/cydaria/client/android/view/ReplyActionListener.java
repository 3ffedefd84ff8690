package com.cydaria.client.android.view;

import com.cydaria.client.android.view.card.FeedItemView;

class ReplyActionListener implements FeedItemView.OnItemActionListener {
    final ReplyInputView3 inputView;
    private final Navigator controller;

    ReplyActionListener(ReplyInputView3 replyinputview3, Navigator controller){
        this.inputView = replyinputview3;
        this.controller = controller;
    }

    @Override
    public void onItemAction(int listIndex, int actionCode) {
        // The header is bound with index -1, so only its actions pass here. Votes are tagged
        // "cmt_cmt" so the updater targets currentItem.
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
