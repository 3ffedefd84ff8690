/*
 * Logs each focus gain or loss of the profile's nickname field as a debug message, leaving focus
 * behaviour itself unchanged.
 */
package com.cydaria.client.android.view;

import android.view.View;

import dodo.scroll.Logger;

class NicknameFocusListener implements View.OnFocusChangeListener {
    final ProfileEditView owner;

    NicknameFocusListener(ProfileEditView owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Logger.debug("EditText Focus:" + hasFocus);
    }
}
