package com.cydaria.client.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.ProfileInfo;

import dodo.controls.DScrollView;
import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import dodo.scroll.Logger;

import java.util.List;

/**
 * 常见问题: each item's question and answer, wrapped to the page width by
 * PersonalCenterView.setCollections.
 */
public class FaqView extends DScrollView {
    Navigator screen;
    int viewWidth, viewHeight;
    ActivityHelper imageLoader;
    Paint paint;
    int lineHeight, halfLineHeight;
    int lineSpacing, halfLineSpacing;
    int padding;
    List<ProfileInfo> items;

    // for drawing
    int drawTop, itemIndex, lineIndex;
    // 渲染对象
    ProfileInfo currentItem;
    Rect bubbleRect;

    public FaqView(AtYj context, Navigator container, int width, int height) {
        super(context, width, height);
        setBackgroundColor(0xFFFAFAFA);
        imageLoader = ActivityHelper.from(context);
        paint = Dimens.paint;
        screen = container;
        viewHeight = height;
        viewWidth = width;
        // lineHeight and lineSpacing are computed the same way, but they are kept apart:
        // lineSpacing for tag rows and lineHeight for content rows.
        lineHeight = Dimens.textSize + screen.scaleHeight(10);
        halfLineHeight = lineHeight / 2;
        lineSpacing = Dimens.textSize + screen.scaleHeight(10);
        halfLineSpacing = lineSpacing / 2;
        padding = container.scaleHeight(25);
        bubbleRect = new Rect(0, 0, width, 0);
    }

    /**
     * setItems keeps the caller's list object, so this empties the caller's list too.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    public void onScrollStart() {

    }

    public void onScrollEnd() {

    }

    //渲染
    @Override
    protected void drawContent(Canvas canvas) {
        canvas.setDrawFilter(Dimens.drawFilter);
        //没有数据
        if (items == null || items.size() <= 0) {
            return;
        }
        paint.setTextSize(Dimens.textSize);

        // Items are laid out top to bottom in content coordinates, and drawTop accumulates each
        // item's height. All items are walked even when only a few are visible.
        drawTop = 0;
        for (itemIndex = 0; itemIndex < items.size(); itemIndex++) {
            currentItem = items.get(itemIndex);
            // This uses the same skip condition as setItems. A skipped item adds no height here
            // and none to the content height, so positions and total height stay consistent.
            if (currentItem == null
                    || currentItem.titleLines == null
                    || currentItem.contentLines == null) {
                continue;
            }

            // check draw valid: 判断是否是可见区域
            if (drawTop + currentItem.height > -scrollOffset && drawTop < viewHeight - scrollOffset) {
                // The upper block has height titleHeight and holds the titleLines rows on a dark
                // background. The lower block, below it, holds the contentLines rows with no
                // background.
                bubbleRect.top = drawTop;
                bubbleRect.bottom = bubbleRect.top + currentItem.titleHeight;
                paint.setColor(0xCC000000);
                canvas.drawRect(bubbleRect, paint);
                //本体文字
                paint.setColor(0xFFFFFFFF);
                lineIndex = 0;
                bubbleRect.top += padding;
                while (lineIndex < currentItem.titleLines.length) {
                    // Each baseline is the row top plus half a row plus the text offset, which
                    // centres the text in its row.
                    canvas.drawText(currentItem.titleLines[lineIndex],
                            screen.unitSize, bubbleRect.top
                            + halfLineSpacing + Dimens.textOffset, paint);
                    bubbleRect.top += lineSpacing;
                    lineIndex++;
                }
                //内容本体
                bubbleRect.top = drawTop + currentItem.titleHeight;
                bubbleRect.bottom = bubbleRect.top + currentItem.contentHeight;
                paint.setColor(0xFF768082);
                lineIndex = 0;
                bubbleRect.top += padding;
                while (lineIndex < currentItem.contentLines.length) {
                    canvas.drawText(currentItem.contentLines[lineIndex],
                            screen.unitSize, bubbleRect.top
                            + halfLineHeight + Dimens.textOffset, paint);
                    bubbleRect.top += lineHeight;
                    lineIndex++;
                }
            } else {
                //未绘制
                Logger.warn("未绘制:" + itemIndex);
            }
            drawTop += currentItem.height;
        }
    }

    public void setItems(List<ProfileInfo> datas) {
        items = datas;
        //设置总高度
        int totalHeight = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                //计算各项高度
                ProfileInfo mark = items.get(i);
                if (mark == null || mark.titleLines == null || mark.contentLines == null)
                    continue;
                // Block height is rows × row size plus padding above and below. For example, 2
                // title lines, lineSpacing 50 and padding 25 gives titleHeight = 150.
                mark.titleHeight = mark.titleLines.length * lineSpacing + padding * 2;
                mark.contentHeight = mark.contentLines.length * lineHeight + padding * 2;
                mark.height = mark.titleHeight + mark.contentHeight;
                totalHeight += mark.height;
            }
            // The content height is the sum of item heights, so an empty list gives 0. A null list uses
            // viewHeight instead.
            setContentHeight(totalHeight);
            refreshContent();
        } else {
            setContentHeight(viewHeight);
            refreshContent();
        }
    }
}
