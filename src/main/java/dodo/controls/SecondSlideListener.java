/*
 * Mirror of the first-view listener for the second view of a SlideAnimator pair, reporting target
 * 2 to the SlideCallback at start and end.
 */
package dodo.controls;

import android.view.View;
import android.view.animation.Animation;

class SecondSlideListener implements Animation.AnimationListener {
  final SlideAnimator owner;
  private final SlideAnimator.SlideCallback callback;
  private final View view;
  private final int direction;
  private final int offset;

  SecondSlideListener(SlideAnimator owner, SlideAnimator.SlideCallback callback, View view,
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
      callback.onSlideStart(view, 2);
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
    // Clearing the animation and laying the view out shifted by offset makes the slide permanent.
    // For a vertical offset of 300 on a view with top 0 and height 800, the bounds become 300 to
    // 1100. Other direction values change nothing but still report the end.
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
      callback.onSlideEnd(view, 2);
    }
  }

}
