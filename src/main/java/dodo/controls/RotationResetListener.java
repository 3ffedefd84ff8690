/*
 * Sets the animated view's rotation back to 0 when the change-disappearing animator from
 * AnimationHelper ends; the animator's target must be a View.
 */
package dodo.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class RotationResetListener extends AnimatorListenerAdapter {
    final AnimationHelper host;
    RotationResetListener(AnimationHelper host)
    {this.host=host;}
    @Override
    public void onAnimationEnd(Animator anim) {
        View view = (View)((ObjectAnimator)anim).getTarget();
        view.setRotation(0f);
    }
}
