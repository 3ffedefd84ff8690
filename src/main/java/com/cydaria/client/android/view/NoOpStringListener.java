package com.cydaria.client.android.view;

import dodo.controls.SpinnerView;

class NoOpStringListener implements SpinnerView.SelectionListener {
    final Navigator controller;

    NoOpStringListener(Navigator controller) {
        this.controller = controller;
    }

    /**
     * Ignores every selected value.
     */
    @Override
    public void onSelected(String value) {

    }
}
