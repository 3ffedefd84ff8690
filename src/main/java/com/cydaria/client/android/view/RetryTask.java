/*
 * Runnable that ends the detail page's load-more state by calling finishLoadMore(true) on its
 * editor.
 */
package com.cydaria.client.android.view;

/**
 * Retry task : reload data
 */
class RetryTask implements Runnable {
    final QuestionDetailView page;

    RetryTask(QuestionDetailView page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.editor.finishLoadMore(true);
    }
}
