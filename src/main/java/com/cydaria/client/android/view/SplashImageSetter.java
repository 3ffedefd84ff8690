package com.cydaria.client.android.view;

import android.widget.ImageView;

import com.cydaria.client.android.R;

/**
 * Splash image setter
 * 
 */
class SplashImageSetter implements Runnable {
  final BannerView banner;
  private final ImageView imageView;

  /**
   * Create new splash image setter
   * 
   * @param banner
   *          the banner
   * @param imageView
   *          the image view
   */
  SplashImageSetter(final BannerView banner, final ImageView imageView) {
    this.banner = banner;
    this.imageView = imageView;
  }

  @Override
  public void run() {
    // Sets the bundled splash on the fallback page. BannerView posts this only when some images
    // are not cached.
    imageView.setImageResource(R.drawable.splash);
  }
}
