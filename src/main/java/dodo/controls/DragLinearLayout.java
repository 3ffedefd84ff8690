/*
 * A LinearLayout that turns raw touch events into tap-or-drag callbacks for subclasses.
 * ACTION_DOWN resets the gesture state and calls onDown. ACTION_MOVE sums the finger's travel
 * until it passes TouchConfig.touchSlop, then calls onDragStart once. ACTION_UP calls onUp with
 * whether a drag happened. The empty hooks are meant to be overridden, and the recorded
 * coordinates stay in protected fields for them to read. Width, height and their centers come from
 * the constructor, not from layout measuring.
 */
package dodo.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import dodo.scroll.TouchConfig;

public class DragLinearLayout extends LinearLayout
{
	protected int width;
	protected int height;
	protected Paint paint;

	protected int centerX;
	protected int centerY;
	protected boolean dragging; //是否发生拖动
	protected float downX;
	protected float downY;
	protected float upX;
	protected float upY;
	protected float currX;
	protected float currY;
	protected float lastX;
	protected float lastY;
	protected float accumulatedDx; //拖动累积偏移
	protected float accumulatedDy; //拖动累积偏移
	protected ActivityHelper helper;

	public DragLinearLayout(Activity activity, int width, int height)
	{
		super(activity);
		// A LinearLayout skips its own drawing by default; clearing that flag lets onDraw run for
		// subclasses that paint.
		this.setWillNotDraw(false);
		this.setBackgroundColor(0xfffdfdfd);

		Dimens.init(activity.getWindowManager());
		// This is the same Paint object Dimens holds, so changes made to it here are seen wherever
		// Dimens.paint is used.
		this.paint = Dimens.paint;

		this.helper = ActivityHelper.getInstance(activity);

		this.width = width;
		this.height = height;
		// Integer division: a width of 101 gives a centerX of 50.
		this.centerX = this.width/2;
		this.centerY = this.height/2;
	}

	public void refresh(){
		postInvalidate(); //refresh in UI thread
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				lastX = downX;
				lastY = downY;
				accumulatedDx = 0;
				accumulatedDy = 0;

				dragging = false;

				onDown(downX, downY);
				break;

			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();

				onUp(dragging, upX, upY);
				break;
			case MotionEvent.ACTION_MOVE:
				currX = event.getX();
				currY = event.getY();
				// This measures path length, not displacement. Back-and-forth motion adds up.
				accumulatedDx += Math.abs(currX - lastX);
				accumulatedDy += Math.abs(currY - lastY);

				if (!dragging && (accumulatedDx > TouchConfig.touchSlop || accumulatedDy > TouchConfig.touchSlop)) {
					//超过静态阈值，拖动开始
					dragging = true;
					onDragStart();
				}

				lastX = currX;
				lastY = currY;
				break;
			case MotionEvent.ACTION_CANCEL:
				onCancel();
				break;
		}

		return true;
	}

	protected void onDown(float downX, float downY)
	{}
	protected void onDragStart()
	{}
	protected void onUp(boolean isDrag, float upX, float upY)
	{}
	protected void onCancel()
	{}
}
