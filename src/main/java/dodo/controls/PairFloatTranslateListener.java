/*
 * Moves two views horizontally together from one animated fraction, each from its own start over
 * its own distance, and tells the callback when the fraction reaches 1.
 */
package dodo.controls;

import android.animation.ValueAnimator;
import android.view.View;

class PairFloatTranslateListener implements ValueAnimator.AnimatorUpdateListener {
  final TransitionAnimator owner;
  private final View view;
  private final int viewStartX;
  private final int viewDistance;
  private final View view2;
  private final int view2StartX;
  private final int view2Distance;
  private final TransitionAnimator.AnimationListener callback;

  PairFloatTranslateListener(TransitionAnimator owner, View first, int firstX, int firstDistance,
      View second, int secondX, int secondDistance, TransitionAnimator.AnimationListener callback) {
    this.owner = owner;
    this.view = first;
    this.viewStartX = firstX;
    this.viewDistance = firstDistance;
    this.view2 = second;
    this.view2StartX = secondX;
    this.view2Distance = secondDistance;
    this.callback = callback;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    Float progress = (Float) animation.getAnimatedValue();
    // With start 0 and distance -480, a fraction of 0.5 puts the view at -240; the end check needs
    // the value to equal 1 exactly.
    view.setTranslationX(viewStartX + progress * viewDistance);
    view2.setTranslationX(view2StartX + progress * view2Distance);
    if (progress == 1 && null != callback) {
      callback.onUpdate(view, view2);
    }
  }
}
