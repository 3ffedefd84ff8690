/*
 * Logs each value of the bounce animation that AnimationHelper.bounceView starts; the Float cast
 * matches that animator's ofFloat values.
 */
package dodo.controls;

import android.animation.ValueAnimator;
import dodo.scroll.Logger;

class BounceValueLogger implements ValueAnimator.AnimatorUpdateListener {
    final AnimationHelper host;
    BounceValueLogger(AnimationHelper host)
    {
        this.host=host;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float v = (Float) animation.getAnimatedValue();
        Logger.log("value:" + v);
    }
}
