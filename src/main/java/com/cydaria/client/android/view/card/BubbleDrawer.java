/*
 * Draws one ChatTemplate row and reports taps on it. The row has a ringed avatar, a nickname with
 * a level tag and an attention icon in a top card, up to three medal chips in a band below, and a
 * divider at the bottom. Sizes are fixed in the constructor, and draw repositions the shared Rects
 * by the row's top offset, so one instance can draw many rows in turn. handleTap takes y relative
 * to the row top.
 */
package com.cydaria.client.android.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cydaria.client.android.R;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.view.Navigator;
import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import hz.dodo.util.Empties;

public class BubbleDrawer {

    int spareWidth;
    Paint paint;
    Navigator navigator;
    int width;
    int centerY;
    int cardHeight;
    int infoHeight;
    int totalHeight;
    int chipSize;
    int chipHalf;

    int ringPadding;
    int avatarSize;
    int avatarRadius;

    Bitmap bitmap;
    TagDrawer tagDrawer;
    Rect avatarRect;
    Rect chipRect;
    int textX;
    String key;
    int chipX;
    ActionListener listener;
    ActivityHelper helper;
    int chipIndex;

    public static final int ZONE_NONE = 0;
    public static final int ZONE_TOP_RIGHT = 1;
    public static final int ZONE_BOTTOM = 2;
    public static final int ZONE_TOP_LEFT = 3;

    public BubbleDrawer(Context context, Paint paint, ActivityHelper helper, ActionListener listener, Navigator navigator, int width) {
        this.paint = paint;
        this.helper = helper;
        this.navigator = navigator;
        this.listener = listener;
        this.width = width;

        cardHeight = navigator.scaleHeight(200);
        centerY = cardHeight / 2;
        infoHeight = navigator.scaleHeight(125);
        chipSize = navigator.scaleHeight(100);
        chipHalf = chipSize / 2;
        ringPadding = navigator.scaleHeight(8);
        totalHeight = cardHeight + infoHeight;

        avatarSize = navigator.scaleHeight(120);
        avatarRadius = avatarSize / 2;
        // Only left is fixed here, two units in, and right follows from avatarSize; top and bottom
        // are set on each draw.
        avatarRect = new Rect(Navigator.unitSize * 2, 0, 0, 0);
        avatarRect.right = avatarRect.left + avatarSize;

        chipRect = new Rect();
        textX = avatarRect.right + Navigator.unitSize * 2;

        tagDrawer = new TagDrawer(context);
    }

    public void draw(Canvas canvas, ChatTemplate data, int top) {
        if (data == null) {
            return;
        }

        // Centres the avatar vertically in this row's top card: cardHeight 200, top 400 and
        // avatarSize 120 give top 440 and bottom 560.
        avatarRect.top = centerY + top - avatarRadius;
        avatarRect.bottom = avatarRect.top + avatarSize;

        paint.setColor(-1);
        canvas.drawCircle(avatarRect.centerX(), avatarRect.centerY(), avatarRadius + ringPadding, paint);

        bitmap = null;
        // Uses the navigator's default head when the path is empty or the helper returns no
        // bitmap; the avatar is skipped only if that fallback is also null.
        if (data.avatarPath != null && data.avatarPath.length() > 0) {
            bitmap = helper.getBitmap(navigator.buildUrl(data.avatarPath), 0, 0);
            if (bitmap == null) {
                bitmap = navigator.defaultHeadBitmap();
            }
        } else {
            bitmap = navigator.defaultHeadBitmap();
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, avatarRect, null);
        }

        paint.setTextSize(Dimens.textSize);
        paint.setColor(-9011070);
        canvas.drawText(data.nickName, textX, avatarRect.top + avatarRect.height() / 5 + Dimens.textOffset, paint);
        // The tag starts one unit past the nickname width, measured at textSize, so the two do not
        // overlap.
        tagDrawer.draw(canvas, textX + (int) paint.measureText(data.nickName) + Navigator.unitSize, avatarRect.top + avatarRect.height() / 5, data.level);

        bitmap = helper.getResourceBitmap(data.attention ? R.drawable.unatt_n : R.drawable.att_n);
        canvas.drawBitmap(bitmap, width * 9 / 10 - bitmap.getWidth() / 2, centerY + top - bitmap.getHeight() / 2, null);

        if (!(data == null || Empties.isEmpty(data.medalTitles) || Empties.isEmpty(data.medalPaths))) {
            chipX = textX;

            // Tries at most three titles and maps each one through medalPaths to a path. An entry
            // with an empty title, an empty path or no bitmap is skipped without advancing chipX.
            for (chipIndex = 0; chipIndex < data.medalTitles.size() && chipIndex < 3; chipIndex++)
                if (!(Empties.isEmpty(key = data.medalTitles.get(chipIndex)) || Empties.isEmpty(key = data.medalPaths.get(key)))) {
                    bitmap = helper.loadScaledBitmap(navigator.buildUrl(key), chipSize);
                    if (bitmap != null) {
                        chipRect.top = cardHeight + top;
                        chipRect.bottom = chipRect.top + chipSize;
                        // A taller bitmap is scaled into a chipSize-high rect and keeps its aspect
                        // ratio: chipSize 100 and a 150x300 bitmap give width 50. A shorter one is
                        // drawn unscaled and centred in the chip band.
                        if (bitmap.getHeight() > chipSize) {
                            chipRect.left = chipX;
                            chipRect.right = chipRect.left + (chipSize * bitmap.getWidth()) / bitmap.getHeight();
                            canvas.drawBitmap(bitmap, null, chipRect, null);
                        } else {
                            canvas.drawBitmap(bitmap, chipX, chipRect.centerY() - bitmap.getHeight() / 2, null);
                        }
                        chipX += chipSize + Navigator.unitSize;
                    }
                }
        }

        paint.setColor(-1841948);
        canvas.drawLine(Navigator.unitSize, totalHeight + top, width - Navigator.unitSize, totalHeight + top, paint);
    }

    public int getHeight() {
        return totalHeight;
    }

    public void handleTap(ChatTemplate data, int x, int y) {
        // Taps at y 0, at totalHeight or beyond are ignored, and so is every tap when no listener
        // is set. A y at or below cardHeight gives ZONE_BOTTOM.
        if (listener == null || y <= 0 || y >= totalHeight) {
            return;
        }
        // the right fifth of the top card is the follow button
        int zone = ZONE_NONE;
        if (y < cardHeight) {
            // With width 1000, x below 800 gives ZONE_TOP_LEFT and 800 or more gives
            // ZONE_TOP_RIGHT.
            if (x < width - width / 5) {
                zone = ZONE_TOP_LEFT;
            } else {
                zone = ZONE_TOP_RIGHT;
            }
        } else {
            zone = ZONE_BOTTOM;
        }

        listener.onAction(data, zone);
    }

    public interface ActionListener {
        public abstract void onAction(final ChatTemplate data, int zone);
    }
}
