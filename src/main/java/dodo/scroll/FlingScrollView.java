/*
 * A View that scrolls its content vertically under touch and draws a scrollbar. handleTouch tracks
 * finger positions and velocity, drags the scroll offset, and starts the Scroller on a fast
 * release. computeScroll advances that fling each frame and clamps it to the range from zero to
 * contentHeight minus viewHeight. onScrollChanged copies the offset into scrollPosition, which
 * drawScrollbar uses to size and place the thumb.
 */
package dodo.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

public class FlingScrollView extends View {
    /**
     * Minimum release speed, in pixels per second, for a vertical fling to start.
     */
    public static final int MIN_FLING_VELOCITY = 600;
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Total scrollable height; while it is 0, dragging and the scrollbar stay disabled.
     */
    protected int contentHeight;
    protected int scrollbarWidth;
    public Scroller scroller;
    public VelocityTracker velocityTracker;
    public VelocityTracker lastVelocityTracker;
    protected float downY;
    protected float currentY;
    protected float prevY;
    protected float upY;
    protected float downX;
    protected float currentX;
    protected float prevX;
    protected float upX;
    protected float totalMoveX;
    protected float totalMoveY;
    protected int velocityX;
    protected int velocityY;
    /**
     * True when the gesture stopped a running fling or moved past the touch slop.
     */
    protected boolean wasScrolling;
    protected RectF scrollbarRect;
    protected int scrollbarMargin;
    protected int scrollbarInset;
    protected int scrollbarCornerRadius;
    protected int scrollPosition;
    protected float scrollbarOffset;
    protected float scrollbarLength;
    protected int scrollbarTopMargin;
    protected int bottomInset;

    protected FlingScrollView(Context context) {
        super(context);
    }

    public FlingScrollView(Context context, int viewWidth, int viewHeight) {
        super(context);
        this.setWillNotDraw(false);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.scrollPosition = 0;
        this.contentHeight = 0;
        this.scrollbarTopMargin = viewHeight / 13;
        this.scroller = new Scroller(context);
        this.scrollbarRect = new RectF();
        // With a width of 1080, integer division gives an 8 px bar, 5 px from the right edge, with
        // 4 px corners.
        this.scrollbarWidth = viewWidth / 135;
        this.scrollbarMargin = viewWidth / 216;
        this.scrollbarInset = 0;
        this.scrollbarCornerRadius = scrollbarWidth / 2;
    }

    protected void drawScrollbar(Canvas canvas, Paint paint) {
        try {
            if (contentHeight > 0 && contentHeight > viewHeight) {
                // Thumb length is the track scaled by the visible fraction: with a track of 1200,
                // a view of 1300 and content of 2600, it is 1200 * 1300 / 2600 = 600.
                scrollbarLength = (viewHeight - scrollbarInset * 2 - scrollbarTopMargin - bottomInset) * viewHeight * 1.0f / contentHeight;
                // The offset uses the same ratio: at scrollPosition 1300 it is 1300 * 1200 / 2600
                // = 600, so the thumb ends at the track's bottom.
                scrollbarOffset = scrollPosition * (viewHeight - scrollbarTopMargin - bottomInset) * 1.0f / contentHeight;
                // scrollPosition is added because the canvas is translated by the scroll offset,
                // so this keeps the thumb fixed on screen.
                scrollbarRect.set(viewWidth - scrollbarWidth - scrollbarMargin,
                        scrollPosition + scrollbarTopMargin + scrollbarOffset + scrollbarInset,
                        viewWidth - scrollbarMargin,
                        scrollPosition + scrollbarTopMargin + scrollbarOffset + scrollbarLength - scrollbarInset);
                canvas.drawRoundRect(scrollbarRect, scrollbarCornerRadius, scrollbarCornerRadius, paint);
            }
        } catch (Exception e) {
            Logger.e("DSView draw scroller = " + e.toString());
        }
    }

    protected void handleTouch(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                prevX = downX;
                prevY = downY;
                totalMoveX = 0;
                totalMoveY = 0;
                wasScrolling = false;
                // Touching during a fling stops it where it is and marks the gesture as scrolling.
                if (scroller != null && !scroller.isFinished()) {
                    wasScrolling = true;
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                lastVelocityTracker = velocityTracker;
                lastVelocityTracker.computeCurrentVelocity(1000);
                velocityX = (int) lastVelocityTracker.getXVelocity();
                velocityY = (int) lastVelocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // On release, content dragged past either end snaps back to it; otherwise a mainly
                // vertical release faster than MIN_FLING_VELOCITY starts a fling.
                if (contentHeight <= viewHeight) {
                    this.scrollTo(0, 0);
                } else {
                    if (getScrollY() < 0) {
                        this.scrollTo(0, 0);
                    } else if (getScrollY() > contentHeight - viewHeight) {
                        scrollTo(0, contentHeight - viewHeight);
                    } else if (Math.abs(velocityY) > MIN_FLING_VELOCITY
                            && Math.abs(velocityY) > Math.abs(velocityX)
                            && Math.abs(upY - downY) > Math.abs(upX - downX)) {
                        // Velocity is negated because a downward finger motion lowers the scroll
                        // offset; the bounds are unlimited, which leaves clamping to
                        // computeScroll.
                        scroller.fling(0, getScrollY(), 0, -this.velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        postInvalidate();
                    }
                }
                if (totalMoveX > TouchConfig.touchSlop || totalMoveY > TouchConfig.touchSlop) {
                    wasScrolling = true;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                currentX = event.getX();
                currentY = event.getY();
                // Travel is summed as absolute steps, so moving back and forth still counts toward
                // the slop.
                totalMoveX += Math.abs(currentX - prevX);
                totalMoveY += Math.abs(currentY - prevY);
                // Nothing scrolls until vertical travel passes the slop, and those earlier steps
                // are dropped because prevY still advances. The int casts truncate, so at either
                // end a move of under 10 px per event does nothing.
                if (totalMoveY > TouchConfig.touchSlop && contentHeight > viewHeight) {
                    // Past either end the content follows the finger at a tenth of its speed
                    if (getScrollY() < 0) {
                        scrollBy(0, (int)((prevY - currentY) / 10.0f));
                    } else if (getScrollY() > contentHeight - viewHeight) {
                        scrollBy(0, (int)((prevY - currentY) / 10.0f));
                    } else {
                        scrollBy(0, (int) (prevY - currentY));
                    }
                }
                prevX = currentX;
                prevY = currentY;
            }
                break;
        }
    }

    @Override
    public void computeScroll() {
        // This returns false once the fling ends, which stops the redraw loop fed by
        // postInvalidate.
        if (scroller.computeScrollOffset()) {
            // A fling that overshoots either end is clamped there and cancelled, so no bounce
            // follows.
            if (getScrollY() < 0) {
                scrollTo(0,0);
                scroller.abortAnimation();
            } else if (getScrollY() > contentHeight - viewHeight) {
                scrollTo(0, contentHeight - viewHeight);
                scroller.abortAnimation();
            } else {
                scrollTo(0, scroller.getCurrY());
            }
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int currentX, int currentY, int prevX, int prevY) {
        super.onScrollChanged(currentX, currentY, prevX, prevY);
        this.scrollPosition = currentY;
    }

    /**
     * The argument is unused; the view takes focus and returns to the top.
     */
    protected void resetFocus(Object object) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        scrollTo(0, 0);
    }
}
