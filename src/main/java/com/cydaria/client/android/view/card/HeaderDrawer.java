/*
 * Draws a profile header for a ChatTemplate. The avatar URL supplies a backdrop, cropped to the
 * header's aspect ratio and covered by an overlay, and a circled avatar sits at the left. The
 * nickname, a level tag and up to three medal chips follow to its right. Geometry is fixed in the
 * constructor, and draw only shifts the vertical edges of the shared Rects by top.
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

public class HeaderDrawer {
    public int circleRadius;
    public int chipSize;
    public int chipHalf;
    public int centerX;
    public int imageSize;
    public int imageRadius;
    public int textX;
    public int margin;
    public int chipIndex;
    String avatarUrl;
    Bitmap image;
    TagDrawer tagDrawer;
    public int bitmapWidth;
    public int bitmapHeight;
    public int cropInset;

    ReplyListener listener;
    Bitmap headBitmap;
    Bitmap backdrop;

    Rect imageRect;
    public int viewWidth;
    public int viewHeight;
    public int textY;
    public int chipX;
    Navigator navigator;
    Paint paint;
    Rect chipRect;
    Rect cropRect;
    Rect bounds;
    ActivityHelper helper;
    ChatTemplate template;
    String chipKey;

    public HeaderDrawer(Context context, Paint paint, ActivityHelper helper, ReplyListener listener, Navigator navigator, int viewWidth, int viewHeight) {
        this.navigator = navigator;
        this.listener = listener;
        this.paint = paint;
        this.helper = helper;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // The backing circle's radius is a third of the header height, and the avatar inside is
        // margin smaller: viewHeight 450 and margin 15 give circleRadius 150, imageRadius 135 and
        // imageSize 270.
        circleRadius = (viewHeight / 3);
        margin = navigator.scaleHeight(15);
        imageRadius = (circleRadius - margin);
        imageSize = (imageRadius * 2);
        centerX = circleRadius + Navigator.unitSize * 2;

        textX = centerX + circleRadius + Navigator.unitSize;
        textY = centerX - imageRadius + navigator.scaleHeight(80);

        chipSize = navigator.scaleHeight(120);
        chipHalf = chipSize / 2;
        chipX = textX;

        bounds = new Rect(0, 0, viewWidth, viewHeight);
        // Left and right stay fixed; top and bottom are replaced on each draw.
        imageRect = new Rect(centerX - imageRadius, 0, centerX + imageRadius, viewHeight);
        cropRect = new Rect(0, 0, 0, 0);
        chipRect = new Rect();

        tagDrawer = new TagDrawer(context);
    }

    public void draw(Canvas canvas, final ChatTemplate data, int top) {
        if (data == null)
            return;

        headBitmap = null;
        backdrop = null;
        avatarUrl = data.avatarPath;
        // The backdrop and the head bitmap come from the same URL through two different helper
        // calls. With no path, neither is loaded.
        if (avatarUrl != null && avatarUrl.length() > 0) {
            backdrop = helper.loadBitmap(navigator.buildUrl(avatarUrl));
            headBitmap = helper.getBitmap(navigator.buildUrl(avatarUrl), 0, 0);
            if (headBitmap == null) {
                headBitmap = navigator.defaultHeadBitmap();
            }
        }
        // This value only gates drawing: when the head bitmap and the default_head resource are
        // both null, nothing is drawn for this template.
        image = headBitmap == null ? helper.getResourceBitmap(R.drawable.default_head) : headBitmap;
        if (image == null) {
            return;
        }

        bounds.top = top;
        bounds.bottom = bounds.top + viewHeight;

        if (backdrop != null) {
            bitmapHeight = backdrop.getHeight();
            bitmapWidth = backdrop.getWidth();
            // crop the backdrop vertically to the header's aspect ratio
            cropInset = (bitmapHeight - ((bounds.height() * bitmapWidth) / (bounds.width() + 1))) / 2;
            cropRect.set(0, cropInset, bitmapWidth, bitmapHeight - cropInset);
            canvas.drawBitmap(backdrop, cropRect, bounds, null);
        }

        // The overlay covers the whole header. It is drawn after the backdrop and before the
        // circle and text, so it sits between them.
        paint.setColor(1275068416);
        canvas.drawRect(bounds, paint);

        paint.setColor(-1);
        canvas.drawCircle(centerX, viewHeight / 2 + top, circleRadius, paint);
        imageRect.bottom = viewHeight / 2 + top + imageRadius;
        imageRect.top = imageRect.bottom - imageSize;
        image = headBitmap == null ? navigator.defaultHeadBitmap() : headBitmap;
        canvas.drawBitmap(image, null, imageRect, null);

        if (!Empties.isEmpty(data.nickName)) {
            paint.setColor(-1);
            paint.setTextSize(Dimens.titleTextSize);
            canvas.drawText(data.nickName, textX, textY + top + Dimens.titleTextOffset, paint);
        }
        // The level tag goes one unit past the nickname's measured width and is drawn whether or
        // not a nickname was shown.
        tagDrawer.draw(canvas, (int) (textX + (paint.measureText("" + data.nickName)) + Navigator.unitSize), textY + top, data.level);

        if (!(data == null || Empties.isEmpty(data.medalTitles) || Empties.isEmpty(data.medalPaths))) {
            chipX = textX;

            for (chipIndex = 0; chipIndex < data.medalTitles.size() && chipIndex < 3; chipIndex++)
                if (!(Empties.isEmpty(chipKey = data.medalTitles.get(chipIndex)) || Empties.isEmpty(chipKey = data.medalPaths.get(chipKey)))) {
                    image = helper.loadScaledBitmap(navigator.buildUrl(chipKey), chipSize);
                    if (image != null) {
                        // Chips are bottom-aligned with the avatar image. A taller bitmap is
                        // scaled to chipSize height with its aspect ratio kept, a shorter one is
                        // drawn unscaled and centred, and only a drawn chip moves chipX on.
                        chipRect.bottom = imageRect.bottom;
                        chipRect.top = chipRect.bottom - chipSize;
                        if (image.getHeight() > chipSize) {
                            chipRect.left = chipX;
                            chipRect.right = chipRect.left + (chipSize * image.getWidth()) / image.getHeight();
                            canvas.drawBitmap(image, null, chipRect, null);
                        } else {
                            canvas.drawBitmap(image, chipX, chipRect.centerY() - image.getHeight() / 2, null);
                        }
                        chipX += chipSize + Navigator.unitSize;
                    }
                }
        }
    }

    public interface ReplyListener {
        public abstract void onReply();
    }
}
