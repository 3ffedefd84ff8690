/*
 * Routes taps on answer rows of the question detail page to the navigator. Each call checks the
 * row against the current message's comment list and stores that answer in the page's
 * pendingAnswer. It then dispatches on the action code: open the author, open the answer, or vote
 * on it. pendingAnswer stays set after the call, so other page code can read which answer was
 * tapped last.
 */
package com.cydaria.client.android.view;

import com.cydaria.client.android.view.card.FeedItemView;

import hz.dodo.util.Empties;

/**
 * Callbacks for {@link FeedItemView}
 */
class AnswerItemClickHandler implements FeedItemView.OnItemActionListener {
    final AnswerListAdapter adapter;
    private final Navigator controller;

    AnswerItemClickHandler(AnswerListAdapter adapter, Navigator controller) {
        this.adapter = adapter;
        this.controller = controller;
    }
    /**
     * Actions on rows.
     */
    @Override
    public void onItemAction(int row, int action) {
        // Out-of-range rows, a missing message or an empty comment list return before
        // pendingAnswer is touched.
        if (adapter.page.currentMessage == null
                || Empties.isEmpty(adapter.page.currentMessage.comments)
                || row < 0 || row >= adapter.page.currentMessage.comments.size()) {
            return;
        }
        adapter.page.pendingAnswer = adapter.page.currentMessage.comments.get(row);
        if (adapter.page.pendingAnswer == null) {
            return;
        }
        switch (action) {
            case 1:
                controller.openUserView(6, adapter.page.pendingAnswer.author);
                break;
            // Actions 2 and 4 share one route. The detailLoaded flag picks the data page or the detail
            // by id.
            case 2:
            case 4:
            	if (adapter.page.pendingAnswer.detailLoaded) {
            		controller.switchView(6, 22,
            				2, adapter.page.pendingAnswer, "");
            	}else{
            		controller.loadCommentDetail(adapter.page.pendingAnswer.id);
            	}
                break;
            case 5:
                // Answer votes pass 1 or 2 with the fixed "qst_cmt" tag, while question votes pass
                // only the id and the value.
                controller.judgeComment(adapter.page.pendingAnswer.id, 1, "qst_cmt");
                break;
            case 6:
                controller.judgeComment(adapter.page.pendingAnswer.id, 2, "qst_cmt");
                break;
        }
    }
}
