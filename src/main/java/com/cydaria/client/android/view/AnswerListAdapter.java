/*
 * Supplies rows and paging for the answer list of the question detail page. Rows are FeedItemView
 * cards bound to Answer objects, each with its own AnswerItemClickHandler. Loading more asks the
 * navigator for the comments that follow the last one shown.
 */
package com.cydaria.client.android.view;

import android.view.View;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.view.card.FeedItemView;

import java.util.List;

import hz.dodo.util.Empties;
import hf.widget.recycler.HeaderFooterAdapter;

/**
 * Adapter driven by the {@link QuestionDetailView} instance.
 */
class AnswerListAdapter implements HeaderFooterAdapter.Delegate {

    final QuestionDetailView page;
    private final Navigator controller;
    private final AtYj activity;

    AnswerListAdapter(QuestionDetailView page, Navigator controller, AtYj activity) {
        this.page = page;
        this.controller = controller;
        this.activity = activity;
    }

    /**
     * Load more data
     */
    @Override
    public void onRefresh() {
        if (page.currentMessage != null) {
            List<Answer> answers = page.currentMessage.comments;
            String id = "";
            if (!Empties.isEmpty(answers)) {
                // The last answer's id is the paging cursor, so answers [a1, a2] send a2's id.
                // With no answers, or a null last one, an empty id is sent.
                Answer last = answers.get(answers.size() - 1);
                if (last != null) {
                    id = last.id;
                }
            }
            controller.loadQuestionComments(page.currentMessage.id, id);
        } else {
            // With no message there is nothing to page, so the footer's load-more is ended at
            // once.
            page.editor.finishLoadMore(true);
        }
    }

    /**
     * Initialize row data
     */
    @Override
    public void bindItem(View v, int position, Object item) {
        if (v instanceof FeedItemView) {
            ((FeedItemView) v).bindTopic((Answer) item, position);
        }
    }

    /**
     * Create all row views used
     */
    @Override
    public View createItemView() {
        return new FeedItemView(activity, controller, new AnswerItemClickHandler(this, controller));
    }

}
