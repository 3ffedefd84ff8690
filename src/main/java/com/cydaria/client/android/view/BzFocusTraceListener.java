package com.cydaria.client.android.view;

import android.view.View;

import dodo.scroll.Logger;

/**
 * Logs each focus change of the attached view; it keeps the register view but never reads it.
 */
class BzFocusTraceListener implements View.OnFocusChangeListener {
	final RegisterView owner;

	BzFocusTraceListener(RegisterView owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.log("EditText Focus:" + hasFocus);
	}
}
