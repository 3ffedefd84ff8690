/*
 * Draws two horizontally centred text lines, the app name and a fixed site string, with the shared
 * Dimens paint. The constructor measures both strings once, so draw only sets the paint state and
 * places the text.
 */
package com.cydaria.client.android.view.card;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.cydaria.client.android.R;
import com.cydaria.client.android.view.Navigator;
import dodo.scroll.Dimens;

public class BrandView {
    final Paint paint = Dimens.paint;
    int top;
    String appName;
    int lineGap;
    int nameY;
    int nameX;
    int urlX;

    public BrandView(final Navigator navigator, int width, int top) {
        paint.setTextSize(Dimens.textSize);

        appName = "" + navigator.getStringRes(R.string.app_name);
        // Centring uses half the spare width: a width of 720 with a 200-pixel name gives x 260.
        nameX = (int) ((width - paint.measureText(appName)) / 2);
        urlX = (int) ((width - paint.measureText("app.example")) / 2);

        this.top = top;
        nameY = navigator.scaleHeight(30);
        lineGap = Dimens.titleTextSize;
    }

    public void draw(final Canvas canvas) {
        paint.setTextSize(Dimens.textSize);
        paint.setColor(-9011070);
        canvas.drawText(appName, nameX, nameY + lineGap, paint);
        canvas.drawText("app.example", urlX, nameY + lineGap * 2, paint);
    }
}
