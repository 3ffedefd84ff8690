/*
 * A plain view that fills itself with a settable color and draws the white title "我是谁" centered in
 * the width and height it was given.
 */
package com.cydaria.client.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;

public class WhoAmIView extends View {
    ActivityHelper imageLoader;
    ActionListener listener;
    Paint paint;
    int bgColor;
    int reserved1, reserved2, reserved3, reserved4;
    int viewWidth, viewHeight;

    @Deprecated
    protected WhoAmIView(Context context) {
        super(context);
    }

    public WhoAmIView(Context context, ActionListener listener, int width, int height) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(0xFFFFFFFF);
        paint = Dimens.paint;
        imageLoader = ActivityHelper.from(context);
        this.listener = listener;
        viewHeight = height;
        viewWidth = width;
    }

    /**
     * The stored size only drives text centering; the view's layout size is not changed here.
     * postInvalidate lets this be called off the UI thread.
     */
    public void setSize(int width, int height) {
        viewHeight = height;
        viewWidth = width;
        redraw();
    }

    private void redraw() {
        postInvalidate();
    }

    //设置颜色
    public void setBgColor(int color) {
        // No redraw is requested, so the new color shows on the next draw, for example after
        // setSize.
        bgColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(Dimens.drawFilter);
        //背景色
        canvas.drawColor(bgColor);
        //文字: 我是谁, 白色
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(Dimens.titleTextSize);
        String label = "我是谁";
        canvas.drawText(label, (viewWidth - paint.measureText(label)) / 2,
                viewHeight / 2 + Dimens.titleTextOffset,
                paint);
    }

    public interface ActionListener {
        void onAction();
    }
}
