package com.cydaria.client.android.view;

import dodo.controls.SpinnerView;

class NoOpStringListener implements SpinnerView.CancelListener {
    final Navigator controller;

    NoOpStringListener(Navigator controller) {
        this.controller = controller;
    }

    /**
     * Ignores the back key closing the loading overlay.
     */
    @Override
    public void onCancelled(String tag) {

    }
}
