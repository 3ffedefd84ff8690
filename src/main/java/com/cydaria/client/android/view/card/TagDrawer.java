/*
 * Draws a level badge: a nine-patch background stretched around an icon and the level number. The
 * insets read from the background bitmap keep the content inside its padding area.
 */
package com.cydaria.client.android.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cydaria.client.android.R;
import com.cydaria.client.android.view.Navigator;
import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import hz.dodo.image.NinePatchReader;

public class TagDrawer {
    NinePatch background;
    Bitmap icon;
    int iconHalfHeight;
    int iconWidth;
    int padRight;

    int padTop;
    int padLeft;
    int padBottom;
    Paint paint;

    Rect bounds;

    public TagDrawer(Context context) {
        ActivityHelper helper = ActivityHelper.getInstance(context);
        icon = helper.getResourceBitmap(R.drawable.level);
        iconHalfHeight = icon.getHeight() / 2;
        iconWidth = icon.getWidth();
        Bitmap bitmap = helper.getResourceBitmap(R.drawable.level_bg);
        paint = Dimens.paint;
        background = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        // nine-patch padding: left, right, top, bottom
        int[] padding = (new NinePatchReader()).getPadding(bitmap);
        // With no padding data, all four insets stay 0 and the content reaches the background
        // edges.
        if (padding != null) {
            padLeft = padding[0];
            padRight = padding[1];
            padTop = padding[2];
            padBottom = padding[3];
        }

        bounds = new Rect();
    }

    public void draw(Canvas canvas, int left, int centerY, int level) {
        paint.setTextSize(Dimens.smallTextSize);
        paint.setColor(-1);

        // The height is the icon height plus top and bottom padding, centred on centerY. The width
        // fits padLeft, the icon, the level text at smallTextSize and padRight: 6 + 20 + 10 + 6 =
        // 42.
        bounds.top = centerY - iconHalfHeight - padTop;
        bounds.bottom = centerY + iconHalfHeight + padBottom;
        // Starts one unit right of the given left edge.
        bounds.left = left + Navigator.unitSize;
        bounds.right = (int)(bounds.left + padLeft + iconWidth + paint.measureText("" + level) + padRight);
        background.draw(canvas, bounds);
        canvas.drawBitmap(icon, bounds.left + padLeft, centerY - iconHalfHeight, null);
        canvas.drawText("" + level, bounds.left + padLeft + iconWidth, centerY + Dimens.smallTextOffset, paint);
    }
}
