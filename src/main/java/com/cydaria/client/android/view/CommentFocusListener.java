/*
 * When the composer's text box loses focus, moves keyboardOffset back to the height given at
 * construction and redraws; gaining focus is only logged.
 */
package com.cydaria.client.android.view;

import android.view.View;

import dodo.scroll.Logger;

class CommentFocusListener implements View.OnFocusChangeListener {
	final AskQuestionView owner;
	private final int restoreHeight;

	CommentFocusListener(AskQuestionView owner, int restoreHeight) {
		this.owner = owner;
		this.restoreHeight = restoreHeight;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.log("EditText Focus:" + hasFocus);
		if (!hasFocus) {
			owner.keyboardOffset = restoreHeight;
			owner.invalidateView();
		}
	}
}
