/*
 * Moves the slideBack target view left as the animated distance grows, placing it at savedLeft
 * minus that distance.
 */
package dodo.controls;

import android.animation.ValueAnimator;
import android.view.View;
import dodo.scroll.Logger;

class ViewPositionListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimationHelper host;
    private final View targetView;

    ViewPositionListener(AnimationHelper host, View targetView) {
        this.host = host;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float distance = (Float) animation.getAnimatedValue();
        // x uses the fixed savedLeft, not the current x, so offset 50 from left 200 ends at x 150.
        targetView.setX(host.savedLeft - distance);
        Logger.log("V2 " + targetView.getLeft());
    }
}
