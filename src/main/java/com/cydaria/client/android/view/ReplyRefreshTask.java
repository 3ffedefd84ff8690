/*
 * Starts a refresh of the reply list, posted by CommentDetailView after an answer is set or a
 * reply is sent.
 */
package com.cydaria.client.android.view;

class ReplyRefreshTask implements Runnable {
    final CommentDetailView inputView;

    ReplyRefreshTask(CommentDetailView page){
        this.inputView = page;
    }

    @Override
    public void run(){
        inputView.replyList.refresh();
    }

}
