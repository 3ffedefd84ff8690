/*
 * Focus listener for the account input. It only logs each focus change through Logger.debug, and
 * its owner field is never read.
 */
package com.cydaria.client.android.view;

import android.view.View;

import dodo.scroll.Logger;

class UsernameFocusListener implements View.OnFocusChangeListener {
    final RegisterView owner;

    UsernameFocusListener(RegisterView owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.debug("EditText Focus:" + hasFocus);
    }
}
