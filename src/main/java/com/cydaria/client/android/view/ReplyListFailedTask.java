/*
 * Ends the list's load-more state on the UI thread after onListLoaded gets no items.
 */
package com.cydaria.client.android.view;

class ReplyListFailedTask implements Runnable {
    final CommentDetailView inputView;

    ReplyListFailedTask(CommentDetailView page){
        this.inputView = page;
    }

    @Override
    public void run(){
        inputView.replyList.finishLoadMore(true);
    }

}
