package com.cydaria.client.android.view;

import com.cydaria.client.android.model.Topic;

/**
 * Refresh item data.
 */
class ItemRefreshTask implements Runnable {
    final QuestionDetailView page;
    private final Topic question;

    ItemRefreshTask(QuestionDetailView page, Topic question) {
        this.page = page;
        this.question = question;
    }


    @Override
    public void run() {
        // Drops the update if the page now shows another message. Ids serve as the identity.
        if (page.currentMessage == null || !page.currentMessage.id.equals(question.id)) {
            return;
        }
        // Copies into the shown instance, then marks its detail loaded before redisplaying it.
        Topic.copyTopic(question, page.currentMessage);
        page.currentMessage.detailLoaded = true;
        page.setMessage(page.currentMessage);;
    }
}
