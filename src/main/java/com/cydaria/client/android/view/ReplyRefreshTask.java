package com.cydaria.client.android.view;

class ReplyRefreshTask implements Runnable {
    final ReplyInputView3 inputView;

    ReplyRefreshTask(ReplyInputView3 replyinputview3){
        this.inputView = replyinputview3;
    }

    @Override
    public void run(){
        // Runs through post(), so the refresh happens after setItems has taken effect.
        inputView.replyList.refresh();
    }

}
