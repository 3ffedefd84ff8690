/*
 * Full-screen popup menu: a dimmed backdrop with a white list of text rows, pinned to the top
 * left, pinned to the top right, or rising from the bottom edge. show() and hide() run 200 ms
 * ValueAnimators whose listeners write progress, backdrop alpha and state, and each onDraw places
 * the panel from progress. A touch down picks the row under the finger, and moving past the slop
 * drops it. On release the menu reports that row through ItemListener, or starts hide() when the
 * tap was outside the panel.
 */
package dodo.controls;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import dodo.scroll.Dimens;
import dodo.scroll.Logger;
import dodo.scroll.TouchConfig;
import hz.dodo.util.KeyboardUtil;

public class PopupMenuView extends View {

  @Deprecated
  protected PopupMenuView(Context context) {
    super(context);
  }

  /**
   * onDismissed comes when a hide animation reaches 0, and also just before onItemSelected;
   * onItemSelected gets the requestId passed to setItems together with the chosen row's text.
   */
  public interface ItemListener {
    public void onItemSelected(int requestId, String item);

    public void onDismissed();
  }

  public static final int ANCHOR_LEFT = 0;
  public static final int ANCHOR_RIGHT = 1;
  public static final int ANCHOR_BOTTOM = 2;
  public static final int NO_SELECTION = -1;

  Context context;
  protected int viewWidth;
  protected int viewHeight;
  protected String[] items;
  /**
   * Row drawn highlighted and reported on release, or NO_SELECTION; it is set on touch down and
   * cleared on every release.
   */
  protected int selectedIndex;
  protected boolean moved;
  protected int itemWidth;
  protected int itemHeight;
  protected int offsetX;
  protected int offsetY;
  protected int contentHeight;
  protected int textInset;
  /**
   * Backdrop paint whose alpha runs from 0 to 80 through the animation listeners; setItems also
   * uses it to measure item text.
   */
  protected Paint backgroundPaint;
  /**
   * Same object as Dimens.paint, so the colors and text size set in onDraw change that shared
   * paint.
   */
  protected Paint textPaint;
  protected int margin;
  protected int halfItemWidth;
  protected int anchor;
  protected int requestId;
  protected float totalMoveX;
  protected float totalMoveY;
  protected float progress;
  ValueAnimator animator;
  protected ItemListener listener;
  protected float downX;
  protected float downY;
  protected float moveX;
  protected float moveY;
  protected float upX;
  protected float upY;
  protected float lastX;
  protected float lastY;
  protected int index;

  public static final int STATE_HIDDEN = 0;
  public static final int STATE_SHOWING = 1;
  public static final int STATE_SHOWN = 2;
  public static final int STATE_HIDING = 3;
  protected int state;

  public PopupMenuView(Context context, ItemListener listener, int width, int height) {
    super(context);
    this.context = context;
    this.listener = listener;
    textPaint = Dimens.paint;
    backgroundPaint = new Paint();
    backgroundPaint.setColor(0xcc000000);
    backgroundPaint.setAlpha(0);
    viewWidth = width;
    viewHeight = height;
    // Rows are a twelfth of the view height. On a 1080 by 1920 view that gives itemHeight 160,
    // textInset 80, margin 33 and a default width of 270.
    itemHeight = viewHeight / 12;
    textInset = itemHeight / 2;

    margin = width / 32;

    itemWidth = viewWidth / 4;
    halfItemWidth = itemWidth / 2;

    state = STATE_HIDDEN;
    selectedIndex = NO_SELECTION;
  }

  /**
   * The bottom menu spans all but four margins. The side menus are as wide as the widest item, at
   * least a quarter of the view, plus one text size of padding on each side. A null array leaves
   * only the backdrop to draw.
   */
  public void setItems(String[] items, int anchor, int requestId) {
    this.items = items;
    this.anchor = anchor;
    this.requestId = requestId;
    if (null == this.items) {
      contentHeight = itemHeight;
      itemWidth = viewWidth / 4;
      halfItemWidth = itemWidth / 2;
    }
    else {
      if (anchor == ANCHOR_BOTTOM) {
        // With offsetX of two margins this centers the panel: at width 1080, a margin of 33 gives
        // a panel 948 wide, running from 66 to 1014.
        itemWidth = viewWidth - margin * 4;
        halfItemWidth = itemWidth / 2;
      }
      else {
        // menu is as wide as its longest item, at least a quarter of the view
        backgroundPaint.setTextSize(Dimens.textSize);
        int maxTextWidth = viewWidth / 4;
        for (int i = 0; i < items.length; ++i) {
          if (null != items[i]) {
            float pw = backgroundPaint.measureText(items[i]);
            if (pw > maxTextWidth) {
              maxTextWidth = (int) pw;
            }
          }
        }
        itemWidth = maxTextWidth + Dimens.textSize * 2;
        halfItemWidth = itemWidth / 2;
      }
      contentHeight = items.length * itemHeight;
    }
    postRedraw();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.setDrawFilter(Dimens.drawFilter);
    canvas.drawRect(0, 0, viewWidth, viewHeight, backgroundPaint);

    if (null == items) {
      return;
    }

    if (anchor == ANCHOR_BOTTOM) {
      // Rises from below the bottom edge. With a height of 1920, three rows of 160 and progress
      // 0.5, the top sits at 1920 - 240 = 1680; at progress 1 the panel's bottom meets the view's.
      offsetY = (int) (viewHeight - contentHeight * progress);
      offsetX = margin * 2;
    }
    else {
      if (anchor == ANCHOR_LEFT) {
        offsetX = margin;
      }
      else {
        offsetX = viewWidth - margin - itemWidth;
      }
      // Side menus drop from above: offsetY runs from -contentHeight at progress 0 to 0 at
      // progress 1.
      offsetY = (int) (contentHeight * (progress - 1));
    }

    textPaint.setColor(0xffffffff);
    canvas.drawRect(offsetX, offsetY, offsetX + itemWidth, offsetY + contentHeight, textPaint);
    textPaint.setColor(0xff768082);

    textPaint.setTextSize(Dimens.textSize);
    for (index = 0; index < items.length; index++) {
      if (selectedIndex == index) {
        textPaint.setColor(0xfff8f8f8);
        canvas.drawRect(offsetX, offsetY, offsetX + itemWidth, offsetY + itemHeight, textPaint);
        textPaint.setColor(0xff768082);
      }
      // Appending an empty string turns a null entry into the text null instead of throwing.
      canvas.drawText(items[index] + "", offsetX + Dimens.textSize,
          offsetY + textInset + Dimens.textOffset, textPaint);
      // A divider is drawn at the top of every row but the first; offsetY then steps down to the
      // next row.
      if (index > 0) {
        canvas.drawLine(offsetX, offsetY, offsetX + itemWidth, offsetY, textPaint);
      }
      offsetY += itemHeight;
    }
  }

  protected void postRedraw() {
    postInvalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        lastX = downX;
        lastY = downY;
        totalMoveX = 0;
        totalMoveY = 0;
        moved = false;
        // The row index is the distance below the panel top divided by itemHeight. For the bottom
        // menu with its top at 1440, a down at y 1700 gives 260 / 160 = 1.
        if (state == STATE_SHOWN) {
          if (anchor == ANCHOR_BOTTOM) {
            if (downY > viewHeight - contentHeight && downX > margin * 2
                && downX < viewWidth - margin * 2) {
              selectedIndex = (int) (downY - (viewHeight - contentHeight)) / itemHeight;
            }
          }
          else if (downY < contentHeight) {
            if (anchor == ANCHOR_LEFT) {
              if (downX < margin + itemWidth) {
                selectedIndex = (int) (downY / itemHeight);
              }
            }
            else if (anchor == ANCHOR_RIGHT) {
              if (downX > viewWidth - margin - itemWidth) {
                selectedIndex = (int) (downY / itemHeight);
              }
            }
          }
        }
        postRedraw();
        break;

      case MotionEvent.ACTION_MOVE:
        moveX = event.getX();
        moveY = event.getY();
        totalMoveX += Math.abs(moveX - lastX);
        totalMoveY += Math.abs(moveY - lastY);
        // Slop is compared with the path travelled on each axis, summed over all moves, not with
        // the straight distance from the down point.
        if (!moved && (totalMoveY > TouchConfig.touchSlop || totalMoveX > TouchConfig.touchSlop)) {
          moved = true;
          selectedIndex = NO_SELECTION;
          postRedraw();
        }
        lastX = moveX;
        lastY = moveY;
        break;

      case MotionEvent.ACTION_UP:
        upX = event.getX();
        upY = event.getY();
        if (state == STATE_SHOWN) {
          // Only a tap counts, and the outside test uses the down point, not the release point.
          if (!moved) {
            // a tap outside the menu closes it
            if (anchor == ANCHOR_LEFT) {
              if (downY > contentHeight || downX > margin + itemWidth) {
                hide();
              }
            }
            else if (anchor == ANCHOR_RIGHT) {
              if (downY > contentHeight || downX < viewWidth - margin - itemWidth) {
                hide();
              }
            }
            else if (anchor == ANCHOR_BOTTOM) {
              if (downY < viewHeight - contentHeight || downX < margin * 2
                  || downX > viewWidth - margin * 2) {
                hide();
              }
            }
            // Choosing a row closes the menu at once and skips the hide animation. Progress and
            // state drop straight to hidden, onDismissed runs, and then onItemSelected.
            if (selectedIndex >= 0 && null != items && selectedIndex < items.length
                && null != listener) {
              progress = 0;
              state = STATE_HIDDEN;
              listener.onDismissed();
              listener.onItemSelected(requestId, items[selectedIndex]);
            }
          }
        }
        selectedIndex = NO_SELECTION;
        postRedraw();
        break;
    }
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        hide();
        return true;

      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  @SuppressLint("NewApi")
  public void show() {
    // Ignored while any part of the menu is on screen, including mid-hide, until progress is back
    // to 0.
    if (progress > 0) {
      return;
    }
    KeyboardUtil.hideKeyboard(context);

    selectedIndex = NO_SELECTION;
    this.setFocusable(true);
    this.setFocusableInTouchMode(true);
    this.requestFocus();
    Logger.debug("show() ");
    // Cancelling the old animator stops its listener from writing progress alongside the new one.
    if (null != animator) {
      animator.cancel();
    }
    state = STATE_SHOWING;
    animator = ValueAnimator.ofFloat(0, 1);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.setDuration(200).start();
    animator.addUpdateListener(new ShowUpdateListener(this));
  }

  @SuppressLint("NewApi")
  public void hide() {
    // Also allowed from SHOWING. The animation then restarts from 1, so a half-shown menu jumps
    // fully open before it closes.
    if (state == STATE_HIDING || state == STATE_HIDDEN) {
      return;
    }
    Logger.debug("hide() ");
    state = STATE_HIDING;
    if (null != animator) {
      animator.cancel();
    }
    animator = ValueAnimator.ofFloat(1, 0);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.setDuration(200).start();
    animator.addUpdateListener(new HideUpdateListener(this));
  }

  public int getState() {
    return state;
  }
}
