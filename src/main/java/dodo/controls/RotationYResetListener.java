/*
 * Returns rotationY to 0 on the animated view when the appearing animator ends; the animator must
 * be an ObjectAnimator whose target is a View.
 */
package dodo.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class RotationYResetListener extends AnimatorListenerAdapter {
    final AnimationHelper host;
    RotationYResetListener(AnimationHelper host)
    {this.host=host;}
    @Override
    public void onAnimationEnd(Animator anim) {
        View view = (View)((ObjectAnimator)anim).getTarget();
        view.setRotationY(0f);
    }
}
