/*
 * Logs each focus change of a RegisterView input field and takes no other action.
 */
package com.cydaria.client.android.view;

import android.view.View;

import dodo.scroll.Logger;

class EmailFocusListener implements View.OnFocusChangeListener {
	final RegisterView owner;

	EmailFocusListener(RegisterView owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.log("EditText Focus:" + hasFocus);
	}
}
