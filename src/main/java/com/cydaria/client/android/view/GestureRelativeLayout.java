/*
 * Base layout that turns raw touch events into four hooks for subclasses: press, drag start,
 * release and cancel. Travel since the press is summed per axis. Once either sum passes the touch
 * slop, the gesture counts as a drag, and that flag is handed to onTouchUp so a subclass can tell
 * a tap from a drag. Subclasses draw with the shared paint and use width and height as given, not
 * as measured.
 */
package com.cydaria.client.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import dodo.scroll.TouchConfig;

public class GestureRelativeLayout extends RelativeLayout {
	protected Paint paint ;
    protected ActivityHelper imageLoader;
    protected int width, height;
    
    protected boolean moved;
    protected float lastX,lastY,upX,upY,prevX,prevY,downX,downY;	
    protected float totalDx,totalDy;
    
    public GestureRelativeLayout(Activity activity,int viewWidth,int viewHeight) {
        super(activity);
        // ViewGroups skip onDraw by default, and subclasses paint their rows in onDraw.
        setWillNotDraw(false);
        setBackgroundColor(0xfffafafa);
        paint = Dimens.paint;
        imageLoader = ActivityHelper.getInstance(activity);
        width = viewWidth;
        height = viewHeight;
    }
    
    /**
     * postInvalidate can be called from worker threads, such as the avatar threads, and the redraw
     * is queued onto the UI thread.
     */
    public void invalidateView(){
    	postInvalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			prevX = downX;
			prevY = downY;
			// Resetting on every press keeps each gesture's travel and drag state separate from
			// the previous one.
			totalDx = 0;
			totalDy = 0;
			moved = false;
			onTouchDown(downX, downY);
			break;
		case MotionEvent.ACTION_MOVE:
			
			lastX = event.getX();
			lastY = event.getY();
			
			// Absolute deltas add up, so back-and-forth motion counts too: 5px right then 5px left
			// gives 10, not 0.
			totalDx += Math.abs(lastX - prevX);
			totalDy += Math.abs(lastY - prevY);
			
			// With a slop of 8, moves of 3, 3 and 3 px give 9 after the third move, so the drag
			// starts there and fires once per gesture.
			if ((!moved) && (totalDx > TouchConfig.touchSlop || totalDy > TouchConfig.touchSlop)) {
				moved = true;
				onDragStart();
			}
			
			prevX = lastX;
			prevY = lastY;
			
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();
			onTouchUp(moved, upX, upY);
			break;
		case MotionEvent.ACTION_CANCEL:
			onTouchCancel();
			break;
		default:
			break;
		}
		// Returning true for every action, including the press, keeps the move and release events
		// of the gesture coming to this view.
		return true;
	}
    protected void onTouchDown(float x, float y) {
    }

    protected void onDragStart() {
    }

    protected void onTouchUp(boolean moved, float x, float y) {
    }

    protected void onTouchCancel() {
	}
}
