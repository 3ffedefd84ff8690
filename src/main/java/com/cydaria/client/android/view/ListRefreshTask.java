/*
 * Runnable that calls setRefreshing(true) on its list, ending header and footer refresh.
 */
package com.cydaria.client.android.view;

class ListRefreshTask implements Runnable {
    final QuestionListView listView;

    ListRefreshTask(QuestionListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.setRefreshing(true);
    }
}
