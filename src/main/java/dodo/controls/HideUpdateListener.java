/*
 * Feeds each value of PopupMenuView's closing animation into its progress and backdrop alpha, and
 * redraws every frame; reaching 0 marks the menu hidden and tells its listener.
 */
package dodo.controls;

import android.animation.ValueAnimator;

class HideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final PopupMenuView owner;

  HideUpdateListener(PopupMenuView owner) {
    this.owner = owner;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    owner.progress = (Float) animation.getAnimatedValue();
    owner.backgroundPaint.setAlpha((int) (80 * owner.progress));
    if (owner.progress <= 0) {
      owner.state = PopupMenuView.STATE_HIDDEN;
      if (null != owner.listener) {
        owner.listener.onDismissed();
      }
    }
    owner.postRedraw();
  }
}
