/*
 * Receives page clicks from the tab pager and ignores them, since each page handles its own
 * touches.
 */
package com.cydaria.client.android.view;

import android.view.View;

import dodo.controls.DViewPager;

class TabPageListener implements DViewPager.PageClickListener {

	final TabContainerView container;

	TabPageListener(TabContainerView tabcontainerview) {
		container = tabcontainerview;
	}

	@Override
	public void onPageClick(View view, int i) {
	}
}
