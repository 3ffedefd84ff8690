/*
 * Draws text that a Timer moves, running AutoScrollTask every 20 ms from start until stop cancels
 * it. setText or setItems picks the mode and resets the positions. onDraw only reads offsetA and
 * offsetB, or top1 and top2, and refresh uses postInvalidate so it can be called from the timer
 * thread.
 */
package dodo.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;
import java.util.Timer;

/**
 * 自动滚动的文字条。mode 0：一行文字的两份拷贝向左循环滚动，maxLoops 大于 0 时滚完这么多圈就停；
 * mode 1：列表的两份拷贝上下相接向上滚动，每滚过一项停留 50 帧。由 AutoScrollTask 驱动。
 */
public class MarqueeView extends View {
	boolean running, scrolling;
	int mode, offsetA, offsetB, step, length, maxLoops, resetOffset, loopCount;
	int top1, top2, itemHeight, pauseCounter;
	List<String> items;
	String text;
	Timer timer;
	Paint paint;

	public MarqueeView(Context context, int width, int height, int textSize) {
		super(context);
		length = width;
		itemHeight = height;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(0xff333333);
	}

	public void setText(String text, int maxLoops) {
		mode = 0;
		this.text = text;
		this.maxLoops = maxLoops;
		// step is the text's width in pixels, and the second copy starts half a view width after
		// the first copy ends. For example, 600 px of text in a 400 px view puts offsetB and
		// resetOffset at 800.
		step = (int) paint.measureText(text);
		offsetA = 0;
		offsetB = resetOffset = step + length / 2;
		loopCount = 0;
	}

	public void setItems(List<String> items) {
		mode = 1;
		this.items = items;
		top1 = 0;
		// The second copy of the list starts just below the first: 5 items of 60 px put top2 at
		// 300.
		top2 = items.size() * itemHeight;
		scrolling = false;
		pauseCounter = 0;
	}

	public void start() {
		// While a timer exists, calling start again does nothing; stop clears it.
		if (timer == null) {
			running = true;
			timer = new Timer();
			timer.schedule(new AutoScrollTask(this), 20, 20);
		}
	}

	public void stop() {
		running = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	void refresh() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centres one line in a row of itemHeight: height 60 and text size 30 give 45 minus the
		// descent.
		float baseline = (itemHeight + paint.getTextSize()) / 2f - paint.descent();
		if (mode == 0 && text != null) {
			canvas.drawText(text, offsetA, baseline, paint);
			canvas.drawText(text, offsetB, baseline, paint);
		} else if (mode == 1 && items != null) {
			for (int i = 0; i < items.size(); i++) {
				canvas.drawText(items.get(i), 0, top1 + i * itemHeight + baseline, paint);
				canvas.drawText(items.get(i), 0, top2 + i * itemHeight + baseline, paint);
			}
		}
	}
}
