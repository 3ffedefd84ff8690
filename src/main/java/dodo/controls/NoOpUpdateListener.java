/*
 * Update listener for AnimationHelper.animatePath whose callback does nothing with the computed
 * points.
 */
package dodo.controls;

import android.animation.ValueAnimator;

class NoOpUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimationHelper host;
    NoOpUpdateListener(AnimationHelper host){
        this.host=host;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

    }
}
