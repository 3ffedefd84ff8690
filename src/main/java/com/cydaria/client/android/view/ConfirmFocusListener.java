/*
 * Logs each focus change of an input on a RegisterView and takes no other action.
 */
package com.cydaria.client.android.view;

import android.view.View;

import dodo.scroll.Logger;

class ConfirmFocusListener implements View.OnFocusChangeListener {
	final RegisterView owner;

	ConfirmFocusListener(RegisterView owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.log("EditText Focus:" + hasFocus);
	}
}
