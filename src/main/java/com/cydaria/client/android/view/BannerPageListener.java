package com.cydaria.client.android.view;

import android.view.View;

import dodo.controls.DViewPager;

/**
 * Splash child click listener
 * 
 */
class BannerPageListener implements DViewPager.PageClickListener {
  /**
   * Handed to the banner's DViewPager as its item click listener; one per BannerView.
   */
  final BannerView banner;

  /**
   * Create new splash child click listener
   * 
   * @param banner
   *          the banner
   */
  BannerPageListener(final BannerView banner) {
    this.banner = banner;
  }


  @Override
  public void onPageClick(View view, int position) {

  }

}
