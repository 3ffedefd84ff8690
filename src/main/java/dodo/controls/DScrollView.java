package dodo.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import dodo.scroll.Logger;
import dodo.scroll.TouchConfig;
import hz.dodo.util.FlingScroller;

/**
 * Base view keeping a vertical offset scrollOffset. It is 0 at the top and goes negative as content
 * moves up, never below viewHeight - contentHeight. Subclasses draw in drawContent, in content
 * coordinates, and get the touch hooks with content y. Handler codes 0 (redraw) and 1 (clamp the
 * offset to the content height, then redraw) are taken here; subclasses use other codes.
 */
public class DScrollView extends View implements Handler.Callback {
  protected Activity activity;
  protected int viewWidth;

  protected int viewHeight;
  protected int scrollOffset;

  protected int contentHeight;
  protected int scrollbarLength;
  protected int scrollbarOffset;
  protected int trackTop;
  protected RectF scrollbarRect;
  protected int scrollbarWidth;
  protected int cornerRadius;
  protected int topInset;
  protected int rightInset;

  protected int touchSlop;
  protected int totalDx;
  protected int totalDy;
  protected boolean isDragging;

  protected int downX;
  protected int downY;
  protected int moveX;
  protected int moveY;
  protected int upX;
  protected int upY;

  protected int lastX;
  protected int lastY;
  protected int velocityX;
  protected int velocityY;

  protected VelocityTracker velocityTracker;
  protected VelocityTracker lastVelocityTracker;
  /**
   * Compared against velocities in pixels per second.
   */
  protected static final int MIN_FLING_VELOCITY = 600;

  FlingScroller flingHelper;
  protected int bottomInset;
  protected Handler handler;
  Paint scrollbarPaint;

  protected DScrollView(Context context) {
    super(context);
  }

  public DScrollView(Activity activity, int width, int height) {
    super(activity);
    setWillNotDraw(false);
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
    this.activity = activity;
    viewWidth = width;
    viewHeight = height;
    scrollOffset = 0;
    contentHeight = 0;
    trackTop = 0;
    scrollbarRect = new RectF();
    // For example, a 1080-wide view gets an 8-pixel bar with corner radius 4.
    scrollbarWidth = width / 135;
    rightInset = 0;
    topInset = 0;
    cornerRadius = scrollbarWidth / 2;
    touchSlop = TouchConfig.touchSlop;
    handler = new Handler(this);
    scrollbarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    scrollbarPaint.setColor(0x66000000);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.save();
    canvas.translate(0, scrollOffset);
    drawContent(canvas);
    canvas.restore();
    drawScrollbar(canvas, scrollbarPaint);
  }

  protected void drawContent(Canvas canvas) {}

  protected void onTouchDown(int x, int y) {}

  protected void onDragStart() {}

  protected void onTouchCancel() {}

  protected void onTouchUp(int x, int y, boolean dragging) {}

  /** Height of the content the view scrolls over. */
  public void setContentHeight(int height) {
    contentHeight = height;
  }

  public void refreshContent() {
    if (handler != null) {
      handler.sendEmptyMessage(1);
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        if (scrollOffset < viewHeight - contentHeight) {
          scrollOffset = Math.min(0, viewHeight - contentHeight);
        }
      case 0:
        invalidate();
        break;
    }
    return true;
  }

  public void postRedraw() {
    postInvalidate();
  }

  protected void drawScrollbar(Canvas canvas, Paint paint) {
    try {
      // thumb length and position are proportional to the visible part of the content
      if (contentHeight > viewHeight) {
        // Thumb length is the visible share of the track. For example, a view of 1000 over content
        // of 4000, with zero insets, gives 250. A scrollOffset of -2000 then puts the thumb 500 down.
        scrollbarLength =
            (int) ((viewHeight - 2 * topInset - trackTop - bottomInset) * viewHeight * 1.0f / contentHeight);
        scrollbarOffset = (int) (-scrollOffset * (viewHeight - trackTop - bottomInset) * 1.0f / contentHeight);
        scrollbarRect.set(viewWidth - scrollbarWidth - rightInset, trackTop + scrollbarOffset +
            topInset, viewWidth - rightInset,
            trackTop + scrollbarOffset + scrollbarLength - topInset);
        canvas.drawRoundRect(scrollbarRect, cornerRadius, cornerRadius, paint);
      }
    } catch (Exception ex) {
      Logger.error("VS draw scroller = " + ex.toString());
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = (int) event.getX();
        downY = (int) event.getY();
        lastX = downX;
        lastY = downY;
        totalDx = 0;
        totalDy = 0;
        // A touch that stops a running fling counts as dragging from the start.
        isDragging = stopFling();
        onTouchDown(downX, downY - scrollOffset);

        break;

      case MotionEvent.ACTION_MOVE:
        moveX = (int) event.getX();
        moveY = (int) event.getY();

        totalDx += Math.abs(moveX - lastX);
        totalDy += Math.abs(moveY - lastY);


        if (!isDragging && (totalDx > touchSlop || totalDy > touchSlop)) {
          isDragging = true;
          onDragStart();
        }

        // Scrolling waits for vertical slop and needs content at least as tall as the view.
        // scrollOffset is then clamped to the range from viewHeight - contentHeight to 0.
        if (totalDy > touchSlop && contentHeight >= viewHeight) {
          scrollOffset += moveY - lastY;
          if (scrollOffset > 0) {
            scrollOffset = 0;
          }
          else if (scrollOffset < viewHeight - contentHeight) {
            scrollOffset = viewHeight - contentHeight;
          }
          postRedraw();
        }
        // Called on every move, even before the slop is passed.
        onScrolled(moveX, lastX, moveY, lastY);

        lastX = moveX;
        lastY = moveY;

        break;

      case MotionEvent.ACTION_UP:

        upX = (int) event.getX();
        upY = (int) event.getY();


        // Velocity is in pixels per second. The tracker is recycled and dropped, so the next DOWN
        // obtains a fresh one.
        lastVelocityTracker = velocityTracker;
        lastVelocityTracker.computeCurrentVelocity(1000);
        this.velocityX = (int) lastVelocityTracker.getXVelocity();
        this.velocityY = (int) lastVelocityTracker.getYVelocity();
        velocityTracker.recycle();
        velocityTracker = null;
        onTouchUp(upX, upY - scrollOffset, isDragging);
        
        // Short content is only pulled back to the top and never flings.
        if(contentHeight <= viewHeight)
        {
          if(scrollOffset > 0)
          {
            scrollOffset = 0;
          }
          
          break;
        }
        if (scrollOffset > 0) {
          scrollOffset = 0;
        }
        else if (scrollOffset < viewHeight - contentHeight) {
          scrollOffset = viewHeight - contentHeight;
        }
        else {
          // fling only on a fast, mainly vertical swipe
          if (Math.abs(velocityY) > MIN_FLING_VELOCITY
              && (Math.abs(velocityY) > Math.abs(this.velocityX))
              && (Math.abs(upY - downY) > Math.abs(upX - downX))) {
            isDragging = true;
            startFling(velocityY);
          }
        }
        break;

      case MotionEvent.ACTION_CANCEL:
        onTouchCancel();
        break;
    }

    return true;
  }

  @SuppressWarnings("unused")
  protected void onScrolled(float moveX, float lastX, float moveY, float lastY) {}

  /**
   * FlingCallback calls this when a fling stops: run out, or clamped at either end.
   */
  protected void onScrollStopped() {}

  protected void startFling(int velocity) {
    if (null == this.flingHelper) {
      this.flingHelper = new FlingScroller(this.activity);
    }
    flingHelper.fling(new FlingCallback(this), velocity);
  }

  protected boolean stopFling() {
    return null != this.flingHelper && this.flingHelper.cancelIfRunning();
  }
}
