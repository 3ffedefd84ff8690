/*
 * Draws up to three medal badges for a ChatTemplate, or a fixed placeholder line when it has no
 * medal titles or paths. Each badge is a rounded bar with the medal title, a ringed circle at the
 * bar's left end and the medal image inside, placed in equal thirds of the content width. Image
 * lookups go through a per-instance cache keyed by medal path, so a bitmap the helper returned is
 * reused on later draws.
 */
package com.cydaria.client.android.view.card;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.view.Navigator;
import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import hz.dodo.util.Empties;

import java.util.HashMap;
import java.util.List;

public class MedalDrawer {
    List<String> keys;
    HashMap<String, String> extraByKey;
    String key;
    String value;

    int contentWidth;
    int size;
    Paint paint;

    int outerRadius;

    int centerY;
    int gap;
    int baseX;
    int innerRadius;
    int midRadius;
    int quarterSize;

    RectF bgRect;

    int offsetX;
    int index;
    ActivityHelper helper;
    Navigator navigator;
    Bitmap image;

    Rect tmpRect;
    Rect imageRect;
    int margin;
    int innerDiameter;
    HashMap<String, Bitmap> imageCache;

    public MedalDrawer(Paint paint, ActivityHelper helper, Navigator navigator, int contentWidth, int size) {
        this.navigator = navigator;
        this.paint = paint;
        this.helper = helper;
        // Two units are removed from the given width, and draw splits the remainder into three
        // equal slots.
        this.contentWidth = (contentWidth - Navigator.unitSize * 2);
        this.size = size;
        centerY = (size / 2);
        margin = navigator.scaleHeight(20);
        quarterSize = (size / 4);
        gap = navigator.scaleHeight(10);
        // The three radii step in by gap each: size 200 and gap 10 give centerY 100, outerRadius
        // 80, midRadius 70, innerRadius 60 and baseX 100.
        outerRadius = (centerY - gap * 2);
        midRadius = (outerRadius - gap);
        innerRadius = (midRadius - gap);
        innerDiameter = (innerRadius * 2);

        baseX = outerRadius + gap * 2;
        imageRect = new Rect(0, centerY - innerRadius, 0, centerY + innerRadius);
        bgRect = new RectF(0, centerY - quarterSize, 0, centerY - quarterSize);

        imageCache = new HashMap<String, android.graphics.Bitmap>(1);
    }

    public void draw(Canvas canvas, final ChatTemplate template, int top) {
        if (template == null || (keys = template.medalTitles) == null || keys.size() <= 0 ||
                (extraByKey = template.medalPaths) == null || extraByKey.size() <= 0) {
            paint.setTextSize(Dimens.textSize);
            paint.setColor(-13421773);
            canvas.drawText("暂无可显示的勋章", Navigator.unitSize, centerY + top + Dimens.textOffset, paint);
            return;
        }

        offsetX = 0;
        paint.setTextSize(Dimens.smallTextSize);
        // at most three medals, each in a third of the content width
        for (index = 0; index < keys.size() && index < 3; index++)
            if ((key = keys.get(index)) != null) {
                paint.setColor(-4012346);
                bgRect.top = centerY + top - quarterSize;
                bgRect.bottom = centerY + top + quarterSize;
                bgRect.left = offsetX + baseX;
                // The bar runs from the circle centre to one unit short of the slot's end. With
                // contentWidth 900, slots start at 0, 300 and 600.
                bgRect.right = offsetX + contentWidth / 3 - Navigator.unitSize;
                canvas.drawRoundRect(bgRect, Navigator.unitSize, Navigator.unitSize, paint);

                canvas.drawCircle(offsetX + baseX, centerY + top, outerRadius, paint);
                paint.setColor(-1);
                // The title starts at the outer circle's right edge. The mid circle drawn next
                // covers the middle of the outer one and leaves a ring outerRadius - midRadius
                // wide in the bar colour.
                canvas.drawText("" + key, offsetX + baseX + outerRadius, centerY + top + Dimens.smallTextOffset, paint);
                paint.setColor(-1);
                canvas.drawCircle(baseX + offsetX, centerY + top, midRadius, paint);
                if ((value = extraByKey.get(key)) != null && value.length() > 0) {
                    // Checks the cache first, then the helper. A fallback default head is drawn
                    // but not cached, so that path is tried again on the next draw.
                    image = getCached(value);
                    if (image == null) {
                        image = helper.getBitmap(navigator.buildUrl(value), 0, 0);
                        if (image == null) {
                            image = navigator.defaultHeadBitmap();
                        } else {
                            cacheImage(value, image);
                        }
                    }
                    if (image != null) {
                        imageRect.top = centerY + top - innerRadius;
                        imageRect.bottom = imageRect.top + innerDiameter;
                        imageRect.left = baseX + offsetX - innerRadius;
                        imageRect.right = imageRect.left + innerDiameter;
                        canvas.drawBitmap(image, null, imageRect, null);
                    }
                }
                offsetX = offsetX + contentWidth / 3;
            }
    }

    private Bitmap getCached(final String id) {
        if (Empties.isEmpty(id)) {
            return null;
        }

        // Returns null both for an empty id and for an id that was never cached.
        return imageCache.get(id);
    }

    private void cacheImage(final String id, final Bitmap image) {
        if (Empties.isEmpty(id) || image == null) {
            return;
        }

        imageCache.put(id, image);
    }
}
