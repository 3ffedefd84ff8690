/*
 * Feeds each value of PopupMenuView's opening animation into progress and backdrop alpha, redraws
 * each frame, and marks the menu shown at 1.
 */
package dodo.controls;

import android.animation.ValueAnimator;

class ShowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final PopupMenuView owner;

  ShowUpdateListener(PopupMenuView owner) {
    this.owner = owner;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    owner.progress = (Float) animation.getAnimatedValue();
    owner.backgroundPaint.setAlpha((int) (80 * owner.progress));
    if (owner.progress >= 1) {
      owner.state = PopupMenuView.STATE_SHOWN;
    }
    owner.postRedraw();
  }
}
