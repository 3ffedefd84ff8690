/*
 * Slides one view, or a pair of views, with 250 ms accelerate-decelerate TranslateAnimations. The
 * listeners attached here re-lay out each view by the same offset when its animation ends, so the
 * move outlasts the animation. The SlideCallback hears start and end for each view, tagged 0 for a
 * single view, 1 for the first view of a pair and 2 for the second.
 */
package dodo.controls;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class SlideAnimator {
  final int ANIMATION_DURATION = 250;
  final int DIRECTION_HORIZONTAL = 0;
  final int DIRECTION_VERTICAL = 1;
  AccelerateDecelerateInterpolator interpolator;

  public SlideAnimator() {
    this.interpolator = new AccelerateDecelerateInterpolator();
  }

  public void slideHorizontal(SlideCallback listener, View first, int firstFrom, View second,
      int secondFrom) {
    animatePair(listener, DIRECTION_HORIZONTAL, first, firstFrom, second, secondFrom);
  }

  public void slideVertical(SlideCallback listener, View first, int firstFrom, View second,
      int secondFrom) {
    animatePair(listener, DIRECTION_VERTICAL, first, firstFrom, second, secondFrom);
  }

  /**
   * firstFrom and secondFrom are each view's travel in pixels along the chosen axis, animated from
   * 0. A null view is skipped, so a pair call can move just one view.
   */
  private void animatePair(final SlideCallback listener, final int orientation, final View first,
      final int firstFrom, final View second, final int secondFrom) {

    TranslateAnimation amin = null;
    if (null != first) {
      // Any animation already on the view is cleared before the new one starts.
      first.clearAnimation();
      if (orientation == DIRECTION_HORIZONTAL) {
        amin = new TranslateAnimation(0, firstFrom, 0, 0);
      }
      else if (DIRECTION_VERTICAL == orientation) {
        amin = new TranslateAnimation(0, 0, 0, firstFrom);
      }
      amin.setInterpolator(interpolator);
      amin.setDuration(ANIMATION_DURATION);
      amin.setStartOffset(0);
      amin.setAnimationListener(new FirstSlideListener(this, listener, first, orientation, firstFrom));
      first.startAnimation(amin);
    }
    if (null != second) {
      second.clearAnimation();
      if (orientation == DIRECTION_HORIZONTAL) {
        amin = new TranslateAnimation(0, secondFrom, 0, 0);
      }
      else if (DIRECTION_VERTICAL == orientation) {
        amin = new TranslateAnimation(0, 0, 0, secondFrom);
      }
      amin.setInterpolator(interpolator);
      amin.setDuration(ANIMATION_DURATION);
      amin.setStartOffset(0);
      amin.setAnimationListener(new SecondSlideListener(this, listener, second, orientation,
          secondFrom));
      second.startAnimation(amin);
    }
  }

  public void slideSingle(final SlideCallback listener, final View target, final int offsetX,
      final int offsetY) {
    if (null != target) {
      target.clearAnimation();
      TranslateAnimation amin = new TranslateAnimation(0, offsetX, 0, offsetY);
      amin.setInterpolator(interpolator);
      amin.setDuration(ANIMATION_DURATION);
      amin.setStartOffset(0);
      amin.setAnimationListener(new SingleSlideListener(this, listener, target, offsetX, offsetY));
      target.startAnimation(amin);
    }
  }

  /**
   * Called once for each animated view, so a pair slide gives two starts and two ends.
   */
  public static interface SlideCallback {
    public void onSlideStart(final View view, final int target);

    public void onSlideEnd(final View view, final int target);
  }
}
