package com.cydaria.client.android.view;

class ReplyListFailedTask implements Runnable {
    final ReplyInputView3 inputView;

    ReplyListFailedTask(ReplyInputView3 replyinputview3){
        this.inputView = replyinputview3;
    }

    @Override
    public void run(){
        // Posted after a null page result, and reloads the list on the view's thread.
        inputView.replyList.finishLoadMore(true);
    }

}
