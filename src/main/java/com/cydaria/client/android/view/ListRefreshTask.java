package com.cydaria.client.android.view;

class ListRefreshTask implements Runnable {
    final AnswerListView listView;

    ListRefreshTask(AnswerListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        // Posted by showItems so the refresh starts after the data is set.
        listView.setRefreshing(true);
    }
}
