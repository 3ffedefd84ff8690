/*
 * Finishes the slide of the first view in a SlideAnimator pair. It reports start and end to the
 * SlideCallback with target 1. At the end it moves the view's real layout by the animated offset,
 * so the view stays where the animation left it.
 */
package dodo.controls;

import android.view.View;
import android.view.animation.Animation;

class FirstSlideListener implements Animation.AnimationListener {
  final SlideAnimator owner;
  private final SlideAnimator.SlideCallback callback;
  private final View view;
  private final int direction;
  private final int offset;

  FirstSlideListener(SlideAnimator owner, SlideAnimator.SlideCallback callback, View view,
      int direction, int offset) {
    this.owner = owner;
    this.callback = callback;
    this.view = view;
    this.direction = direction;
    this.offset = offset;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    if (null != callback) {
      callback.onSlideStart(view, 1);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {}

  @Override
  public void onAnimationEnd(Animation animation) {
    int newLeft;
    int newTop;
    int newRight;
    int newBottom;
    // Only the axis of the slide changes. For a horizontal offset of -200 on a view at left 0 with
    // width 480, the new bounds run from -200 to 280.
    if (direction == owner.DIRECTION_HORIZONTAL) {
      newLeft = view.getLeft() + offset;
      newRight = newLeft + view.getWidth();
      view.clearAnimation();
      view.layout(newLeft, view.getTop(), newRight, view.getBottom());
    }
    else if (owner.DIRECTION_VERTICAL == direction) {
      newTop = view.getTop() + offset;
      newBottom = newTop + view.getHeight();
      view.clearAnimation();
      view.layout(view.getLeft(), newTop, view.getRight(), newBottom);
    }
    if (null != callback) {
      callback.onSlideEnd(view, 1);
    }
  }
}
