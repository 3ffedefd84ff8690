/*
 * Finishes a one-view slide from SlideAnimator.slideSingle, reporting target 0 to the
 * SlideCallback at start and end.
 */
package dodo.controls;

import android.view.View;
import android.view.animation.Animation;

class SingleSlideListener implements Animation.AnimationListener {
  final SlideAnimator owner;
  private final SlideAnimator.SlideCallback callback;
  private final View view;
  private final int offsetX;
  private final int offsetY;

  SingleSlideListener(SlideAnimator owner, SlideAnimator.SlideCallback callback, View view,
      int offsetX, int offsetY) {
    this.owner = owner;
    this.callback = callback;
    this.view = view;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    if (null != callback) {
      callback.onSlideStart(view, 0);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {}

  @Override
  public void onAnimationEnd(Animation animation) {
    // The view moves on both axes at once and keeps its size: offsets of (100, -50) on bounds (0,
    // 200, 480, 1000) give (100, 150, 580, 950).
    view.clearAnimation();
    int newLeft = view.getLeft() + offsetX;
    int newRight = newLeft + view.getWidth();
    int newTop = view.getTop() + offsetY;
    int newBottom = newTop + view.getHeight();
    view.layout(newLeft, newTop, newRight, newBottom);
    if (null != callback) {
      callback.onSlideEnd(view, 0);
    }
  }

}
