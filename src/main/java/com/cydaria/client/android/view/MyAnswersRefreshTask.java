package com.cydaria.client.android.view;

/**
 * Posted by MyAnswersView.setItems to run refreshList on the UI thread.
 */
class MyAnswersRefreshTask implements Runnable {
    final MyAnswersView owner;

    MyAnswersRefreshTask(MyAnswersView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.refreshList();
    }
}
