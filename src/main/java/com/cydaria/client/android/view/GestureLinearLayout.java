/*
 * Base LinearLayout that turns raw touch events into four hooks for subclasses: press on down, one
 * drag notice once movement passes the touch slop, release with whether a drag happened, and
 * cancel. Positions of the current gesture are kept in protected fields so subclasses can read
 * them.
 */
package com.cydaria.client.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import dodo.scroll.TouchConfig;

/**
 * 自定义触摸视图基类, 带触摸事件响应
 */
public class GestureLinearLayout extends LinearLayout {
    protected float downX, downY, upX, upY;
    //累计拖拽距离
    protected float totalDx, totalDy;
    protected float prevX, prevY, currentX, currentY;
    //是否正在拖拽
    protected boolean dragging;
    protected int viewWidth;
    protected int viewHeight;
    protected Paint paint;
    protected ActivityHelper imageLoader;
    protected boolean enabled;

    public GestureLinearLayout(Activity context, int width, int height) {
        super(context);
        // LinearLayout skips onDraw by default. Clearing this flag lets subclasses draw.
        setWillNotDraw(false);
        setBackgroundColor(0xFFFAFAFA);
        enabled = true;
        paint = Dimens.paint;
        imageLoader = ActivityHelper.from(context);
        viewWidth = width;
        viewHeight = height;
    }

    public void refresh() {
        postInvalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while enabled claims the gesture, so the view keeps getting the move and
        // up events that follow the down.
        boolean result = true;
        if (!enabled) {
            result = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // getX and getY are relative to this view, so the hooks' rawX and rawY
                    // parameters receive view coordinates.
                    downX = event.getX();
                    downY = event.getY();
                    prevX = downX;
                    prevY = downY;
                    // Resetting here makes each gesture start with no distance and no drag, so
                    // onDrag fires at most once per gesture.
                    totalDx = totalDy = 0;
                    dragging = false;
                    onPress(downX, downY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    currentX = event.getX();
                    currentY = event.getY();
                    // This sums the absolute movement of each event, which is path length rather
                    // than net displacement, so back-and-forth jitter can still pass the slop.
                    totalDx += Math.abs(currentX - prevX);
                    totalDy += Math.abs(currentY - prevY);
                    // Example with a slop of 8: moves of 5 and then 4 pixels in x give totalDx 9,
                    // so the second move starts the drag.
                    if (!dragging && (totalDx > TouchConfig.touchSlop
                            || totalDy > TouchConfig.touchSlop)) {
                        dragging = true;
                        onDrag();
                    }
                    prevX = currentX;
                    prevY = currentY;
                    break;

                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    upY = event.getY();
                    // Release gets this gesture's drag flag, so a subclass can treat it as a tap
                    // only when the flag is false. Cancel gets no coordinates.
                    onRelease(dragging, upX, upY);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    onCancel();
                    break;
            }
        }
        return result;
    }

    protected void onPress(float rawX, float rawY) { }

    protected void onDrag() { }

    protected void onRelease(boolean isDragging, float rawX, float rawY) { }

    protected void onCancel() { }
}
