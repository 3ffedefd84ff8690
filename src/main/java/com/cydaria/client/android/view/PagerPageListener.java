package com.cydaria.client.android.view;

import android.view.View;

import dodo.controls.DViewPager;

class PagerPageListener implements DViewPager.PageBoundListener {
    final ImagePagerView pagerView;

    PagerPageListener(ImagePagerView imagepagerview){
        this.pagerView = imagepagerview;
    }

    @Override
    public void onPageBound(View view, int position){
    }

}
