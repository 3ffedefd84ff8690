/*
 * Relays emoji panel callbacks to the input bar: a page index becomes the bar's state directly,
 * while text changes are only logged.
 */
package com.cydaria.client.android.view;

import android.text.SpannableString;

import dodo.scroll.Logger;

class PanelListener implements ImagePagerView.PagerCallback{
	final InputBar owner;

	PanelListener(InputBar inputBar) {
		owner=inputBar;
	}

	@Override
	public void onTextChanged(SpannableString selText) {
		Logger.log("选中的表情:"+selText);
	}

	@Override
	public void onIndexChanged(int index) {
		owner.setState(index);
	}
}
