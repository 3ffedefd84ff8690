/*
 * Base view that tracks a single touch gesture and turns it into four hooks for subclasses: touch
 * down, drag start, touch up and cancel. Down resets the gesture state. Each move adds to the
 * distance travelled until it passes TouchConfig.touchSlop; the gesture is then marked moved and
 * onDragStart fires once. Up reports whether that happened. The gesture's coordinates stay in
 * protected fields for subclasses to read.
 */
package com.cydaria.client.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import dodo.scroll.TouchConfig;

/**
 * Base class for touch-handling views.
 */
public class BaseTouchView extends View {
    protected ActivityHelper fontManager;
    protected float downX;
    protected float downY;
    protected float currentX;
    protected float currentY;
    protected float lastX;
    protected float lastY;
    protected float upX;
    protected float upY;
    protected float moveDistanceX;
    protected float moveDistanceY;
    protected boolean moved;
    protected int width;
    protected int height;
    protected boolean touchEnabled;
    protected Paint paint;

    public BaseTouchView(Activity context, int width, int height) {
        super(context);
        this.setWillNotDraw(false);
        this.setBackgroundColor(0xfffafafa);

        touchEnabled = true;
        // paint refers to the shared Dimens.paint object, so a text size or colour set by one
        // subclass stays on it for every other user.
        paint = Dimens.paint;

        fontManager = ActivityHelper.getInstance(context);
        this.width = width;
        this.height = height;
    }

    public void invalidateView() {
        postInvalidate();
    }

    /**
     * Handle moves by user actions.
     *
     * @param event : User touch action type.
     * @return if handled.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While touch is enabled every event is consumed, so this view keeps receiving the moves
        // and the up of any gesture whose down it got.
        boolean consume = true;
        if (!touchEnabled) {
            consume = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    lastX = downX;
                    lastY = downY;
                    moveDistanceX = 0;
                    moveDistanceY = 0;
                    moved = false;
                    onTouchDown(downX, downY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentX = event.getX();
                    currentY = event.getY();
                    // This sums path length, not displacement, so back-and-forth movement adds up.
                    moveDistanceX += Math.abs(currentX - lastX);
                    moveDistanceY += Math.abs(currentY - lastY);
                    // Example: with a slop of 8, x moves of 5 and then 4 pixels sum to 9, so the
                    // second move starts the drag. moved then keeps onDragStart from firing again.
                    if (!moved && (moveDistanceX > TouchConfig.touchSlop || moveDistanceY > TouchConfig.touchSlop)) {
                        moved = true;
                        onDragStart();
                    }
                    lastX = currentX;
                    lastY = currentY;
                    break;
                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    upY = event.getY();
                    // dragged is true once the slop was passed anywhere in the gesture, which lets
                    // subclasses tell a tap from a drag.
                    onTouchUp(moved, upX, upY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onCancel();
                    break;
            }
        }
        return consume;
    }

    protected void onTouchDown(float x, float y) {
    }

    protected void onDragStart() {
    }

    protected void onTouchUp(boolean dragged, float x, float y) {
    }

    protected void onCancel() {
    }

}
