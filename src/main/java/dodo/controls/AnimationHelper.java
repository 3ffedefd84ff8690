/*
 * Builds and starts one-shot property animations for views: value animators that drive logging, a
 * point path or a view's x position, object animators that pulse or fade a view, and a
 * layout-transition setup. Each public method creates its own animator, starts it and then
 * attaches a listener class from this package that keeps this helper as its host. Listeners read
 * state back through that host, as ViewPositionListener reads savedLeft, which slideBack sets just
 * before starting its animator.
 */
package dodo.controls;

import android.animation.Keyframe;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import dodo.scroll.Logger;

/**
 * 动画辅助类，封装各种动画效果
 */
public class AnimationHelper {
    int originX;
    int originY;
    int span;
    public AnimationHelper(int originX,int originY,int span)
    {
        this.originX=originX;
        this.originY=originY;
        this.span=span;
    }

    @SuppressLint("NewApi")
    public void animateAccelerate(int offset)
    {
        // Animates a float from 0 to offset over 1000 ms, speeding up and then slowing down; with
        // offset 200 the value at 500 ms is 100.
        ValueAnimator anim= ValueAnimator.ofFloat(0,offset);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(1000).start();
        anim.addUpdateListener(new AccelerateValueLogger(this));

    }

    /**
     * Left edge of the target view captured by slideBack, read by ViewPositionListener as the base
     * from which each animated distance is subtracted.
     */
    int savedLeft;
    @SuppressLint("NewApi")
    public void slideBack(int offset,int duration,View layout,final View targetView)
    {
        Logger.log("distance "+offset);
        // Saved once so every frame is computed from the same base: with savedLeft 300 and offset
        // 120 the view ends at x 180.
        savedLeft=targetView.getLeft();
        ValueAnimator anim= ValueAnimator.ofFloat(0,offset);
        // DecelerateInterpolator makes the slide fast at first and slow at the end.
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration).start();
        anim.addUpdateListener(new ViewPositionListener(this,targetView));
    }

    /**
     * 沿轨迹移动的动画
     * @param image
     * @param total
     * @param span
     * @param speed
     */
    @SuppressLint("NewApi")
    public void animatePath(View image,int total,int span,int speed){
        ValueAnimator valueAnimator = null;
          // The evaluator ignores the start and end values, so the lone PointF(0, 0) does not
          // shape the path; each point comes from the fraction, span and speed.
          valueAnimator = ValueAnimator.ofObject(new PointEvaluator(this,span,speed), new PointF(0, 0));
          valueAnimator.setDuration(total);
          // Linear timing keeps the fraction proportional to elapsed time, so x advances evenly
          // while y grows with its square, tracing a parabola.
          valueAnimator.setInterpolator(new LinearInterpolator());
          valueAnimator.start();
          valueAnimator.addUpdateListener(new NoOpUpdateListener(this));
    }

    /**
     * 弹跳
     * @param image
     * @param total
     * @param distance
     */
    @SuppressLint("NewApi")
    public void bounceView(View image,int total,int distance)
    {
         // Values run from 0 to distance; BounceInterpolator reaches distance early and dips back
         // several times before settling there.
         ValueAnimator anim=
         ValueAnimator.ofFloat(0,distance);
         anim.setTarget(image);
         anim.setInterpolator(new BounceInterpolator());
         anim.setDuration(total).start();
        // This listener only logs each value; no view property is changed by this animator.
        anim.addUpdateListener(new BounceValueLogger(this));
    }
    /**
     * A pulse is a look and feel where the animating view scales down to 0 and back up to 1.
     * @param targetView
     */
    @SuppressLint("NewApi")
    public void pulseView(View targetView){
        // Alpha, scaleX and scaleY move together through 1, 0, 1 over 1000 ms, so at 500 ms the
        // view is invisible and collapsed before returning to full size.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(targetView,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f)
        );
        anim.setDuration(1000);
        anim.start();
    }
    /**
     * 渐隐动画
     * @param view
     */
    @SuppressLint("NewApi")
    public void fadeOut(View view)
    {
        // Alpha goes from 1 to 0 over 1000 ms and stays at 0 when the animator ends.
        ObjectAnimator anim=ObjectAnimator.ofFloat(view,"alpha",new float[]{1f,0f});
        anim.setDuration(1000);
        anim.start();
    }
    public void release() {

    }

    /**
     * 元素过渡动画
     */
    // Custom animation on layout changing events
    @SuppressLint("NewApi")
    private void runTransitionAnimations() {
        // Each of the four transition types gets its own animator, each taking the transition's
        // default duration for that type.
        LayoutTransition transition = new LayoutTransition();
        PropertyValuesHolder pvhLeft =  PropertyValuesHolder.ofInt("left", 0, 1);
        PropertyValuesHolder pvhTop =   PropertyValuesHolder.ofInt("top", 0, 1);
        PropertyValuesHolder pvhRight = PropertyValuesHolder.ofInt("right", 0, 1);
        PropertyValuesHolder pvhBottom= PropertyValuesHolder.ofInt("bottom", 0, 1);
        PropertyValuesHolder pvhScaleX =PropertyValuesHolder.ofFloat("scaleX",1f,0f,1f);
        PropertyValuesHolder pvhScaleY =PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f);
        // Spins from 0 to 360 degrees by fraction .9999 and then jumps back to 0 at the end, so
        // the view completes one turn and finishes unrotated.
        final PropertyValuesHolder pvhRotation=PropertyValuesHolder.ofKeyframe("rotation",
                Keyframe.ofFloat(0f, 0f),Keyframe.ofFloat(.9999f, 360f),
                Keyframe.ofFloat(1f, 0f));
        // 0 change appearing
        final ObjectAnimator changeIn=ObjectAnimator.ofPropertyValuesHolder(this,
                pvhLeft,pvhTop,pvhRight,pvhBottom,pvhScaleX,pvhScaleY
                ).setDuration(
                transition.getDuration(LayoutTransition.CHANGE_APPEARING));
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, changeIn);
        // Restores scale to 1 when the run ends, since the scale holders dip to 0 mid-run; end is
        // also reported after a cancel.
        changeIn.addListener(new ScaleResetListener(this));
        // 1 change disappearing
        final ObjectAnimator changeOut = ObjectAnimator.ofPropertyValuesHolder(this,
                pvhLeft,pvhTop,pvhRight,pvhBottom,pvhRotation
        ).setDuration(transition.getDuration(LayoutTransition.CHANGE_DISAPPEARING));
         transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, changeOut);
         // Sets rotation back to 0 at the end, matching the final keyframe even when the run is
         // cancelled mid-spin.
         changeOut.addListener(new RotationResetListener(this));
        // 2 appearing
        final ObjectAnimator changeIn2 = ObjectAnimator.ofFloat(null, "rotationY", 90f, 0f).setDuration(transition.getDuration(LayoutTransition.APPEARING));
        transition.setAnimator(LayoutTransition.APPEARING, changeIn2);
        changeIn2.addListener(new RotationYResetListener(this));
        // 3 disappearing
        final ObjectAnimator changeOut2 = ObjectAnimator.ofFloat(null, "rotationX", 0f, 90f).setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
        transition.setAnimator(LayoutTransition.DISAPPEARING, changeOut2);
       changeOut2.addListener(new RotationXResetListener(this));
    }

}
