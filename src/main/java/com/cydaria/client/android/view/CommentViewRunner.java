package com.cydaria.client.android.view;

/**
 * Posted by CommentView.setItems to run refreshList on the UI thread.
 */
class CommentViewRunner implements Runnable {
    final CommentView owner;

    CommentViewRunner(CommentView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.refreshList();
    }
}
