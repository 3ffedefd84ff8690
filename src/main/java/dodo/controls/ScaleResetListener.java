/*
 * Resets scaleX and scaleY to 1 on the animated view when the change-appearing animator ends,
 * undoing any mid-run dip to 0; the target must be a View.
 */
package dodo.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class ScaleResetListener extends AnimatorListenerAdapter {
    final AnimationHelper host;
    ScaleResetListener(AnimationHelper host)
    {
        this.host=host;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        View view = (View) ((ObjectAnimator)animation).getTarget();
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
