package com.cydaria.client.android.view;

import com.cydaria.client.android.view.card.FeedItemView;

/**
 * Callbacks for Question header info
 */
class AnswerHeaderClickHandler implements FeedItemView.OnItemActionListener {
    final QuestionDetailView page;
    private final Navigator controller;

    AnswerHeaderClickHandler(QuestionDetailView page, Navigator controller) {
        this.page = page;
        this.controller = controller;
    }

    /**
     * User click actions, e.g. follow user.
     */
    @Override
    public void onItemAction(int row, int action) {
        // Only negative rows are handled here. Row 0 and above belong to AnswerItemClickHandler,
        // which rejects negatives.
        if (row >= 0 || page.currentMessage == null) {
            return;
        }
        switch (action) {
            case 1:
                controller.openUserView(6, page.currentMessage.author);
                break;
            case 3:
                // The current collected flag decides whether this tap uncollects or collects.
                if (page.currentMessage.collected) {
                    controller.uncollectTopic(page.currentMessage);
                } else {
                    controller.collectTopic(page.currentMessage);
                }
                break;
            // Question votes are keyed by the message id.
            case 5:
                controller.judgeQuestion(page.currentMessage.id, 1);
                break;
            case 6:
                controller.judgeQuestion(page.currentMessage.id, 2);
                break;

        }
    }
}
