/*
 * Logs every animated value produced by the animator that AnimationHelper.animateAccelerate
 * starts.
 */
package dodo.controls;

import android.animation.ValueAnimator;
import dodo.scroll.Logger;

class AccelerateValueLogger implements ValueAnimator.AnimatorUpdateListener {
    final AnimationHelper host;
    AccelerateValueLogger(AnimationHelper host)
    {
        this.host=host;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because that animator is built with ofFloat.
        Float value = (Float) animation.getAnimatedValue();
        Logger.log("value:" + value);
    }
}
