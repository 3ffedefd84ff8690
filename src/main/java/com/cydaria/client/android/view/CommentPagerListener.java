/*
 * Receives page clicks from AskQuestionView's tag pager and ignores them; tag choice reaches
 * AskQuestionView through onTabSelected.
 */
package com.cydaria.client.android.view;

import android.view.View;

import dodo.controls.DViewPager;

class CommentPagerListener implements DViewPager.PageClickListener {
	final AskQuestionView owner;

	CommentPagerListener(AskQuestionView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageClick(View target, int newPosition) {
	}
}
