/*
 * Resets the input bar's bottomY to the height it was built with when the edit field loses focus,
 * undoing the keyboard offset from onInputResize.
 */
package com.cydaria.client.android.view;

import android.view.View;

import dodo.scroll.Logger;

class EditFocusListener implements View.OnFocusChangeListener{
	final InputBar owner;
	private final int initialY;

	EditFocusListener(InputBar inputBar, int height) {
		owner=inputBar;
		initialY=height;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		Logger.log("EditText Focus:"+hasFocus);
		if(!hasFocus){
			owner.bottomY=initialY;
			owner.invalidateView();
		}
	}
}
