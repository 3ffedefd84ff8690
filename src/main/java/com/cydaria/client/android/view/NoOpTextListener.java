/*
 * Dialog result listener that ignores every choice and text. It holds the controller but never
 * reads it.
 */
package com.cydaria.client.android.view;

import dodo.controls.DialogView;

class NoOpTextListener implements DialogView.ResultListener {
    final Navigator controller;

    NoOpTextListener(Navigator controller) {
        this.controller = controller;
    }


    @Override
    public void onResult(int choice, String text) {

    }
}
