/*
 * Relays image-panel callbacks to AskQuestionView: selected text is only logged, and each new
 * index is passed to setMode as the mode.
 */
package com.cydaria.client.android.view;

import android.text.SpannableString;

import dodo.scroll.Logger;

class CommentEmojiListener implements ImagePagerView.PagerCallback {
	final AskQuestionView owner;

	CommentEmojiListener(AskQuestionView owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(SpannableString text) {
		Logger.log("选中的表情:" + text);
	}

	@Override
	public void onIndexChanged(int current) {
		owner.setMode(current);
	}
}
