/*
 * Shifts two views horizontally by the same animated integer, each added to its own starting
 * translation, and tells the callback once the value equals endValue.
 */
package dodo.controls;

import android.animation.ValueAnimator;
import android.view.View;

class PairIntTranslateListener implements ValueAnimator.AnimatorUpdateListener {
  final TransitionAnimator owner;
  private final View view;
  private final int viewStartX;
  private final View view2;
  private final int view2StartX;
  private final int endValue;
  private final TransitionAnimator.AnimationListener callback;

  PairIntTranslateListener(TransitionAnimator owner, View view, int viewStartX, View view2,
      int view2StartX, int endValue, TransitionAnimator.AnimationListener callback) {
    this.owner = owner;
    this.view = view;
    this.viewStartX = viewStartX;
    this.view2 = view2;
    this.view2StartX = view2StartX;
    this.endValue = endValue;
    this.callback = callback;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    int value = (Integer) animation.getAnimatedValue();
    // Starts of 0 and 480 with a value of -240 give translations of -240 and 240, so the pair
    // keeps its 480 spacing.
    view.setTranslationX(viewStartX + value);
    view2.setTranslationX(view2StartX + value);
    if (value == endValue && null != callback) {
      callback.onUpdate(view, view2);
    }
  }
}
