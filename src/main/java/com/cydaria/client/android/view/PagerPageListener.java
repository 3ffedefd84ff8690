/*
 * Page-click listener that ImagePagerView.setup gives to the pager; it keeps a reference to that
 * view and ignores clicks.
 */
package com.cydaria.client.android.view;

import android.view.View;

import dodo.controls.DViewPager;

class PagerPageListener implements DViewPager.PageClickListener {
    final ImagePagerView pagerView;

    PagerPageListener(ImagePagerView imagepagerview){
        this.pagerView = imagepagerview;
    }

    @Override
    public void onPageClick(View view, int position){
    }

}
