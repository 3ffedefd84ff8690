/*
 * Computes animated points for AnimationHelper.animatePath from the fraction alone, ignoring the
 * start and end points passed in.
 */
package dodo.controls;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

class PointEvaluator implements TypeEvaluator {
    final AnimationHelper host;
    private final int span;
    private final int speed;

    PointEvaluator(AnimationHelper host, int span, int speed) {
        this.host = host;
        this.span = span;
        this.speed = speed;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolatePoint(fraction, (PointF) startValue, (PointF) endValue);
    }

    public PointF interpolatePoint(float fraction, PointF startValue, PointF endValue) {
        PointF point = new PointF();
        point.x = span * (fraction);
        // The constants reduce to y = speed * fraction squared; with speed 100 and fraction 0.5, y
        // is 25 while x is span * 0.5.
        point.y = 0.5f * speed * (fraction * fraction) * 4 * 0.5f;
        return point;
    }
}
