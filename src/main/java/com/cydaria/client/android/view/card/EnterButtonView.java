/*
 * Draws a rounded button with centered text on a transparent background and, on a tap without a
 * drag, dismisses the BannerView it was given. Pressing turns the text white, releasing restores
 * the starting color, and each change is followed by a redraw.
 */
package com.cydaria.client.android.view.card;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.cydaria.client.android.view.BannerView;
import com.cydaria.client.android.view.Navigator;

import dodo.scroll.Dimens;
import dodo.scroll.StreamUtils;
import dodo.controls.DragView;

public class EnterButtonView extends DragView {
	
	BannerView host;
	
	RectF bounds;
	
	int textColor;
	
	public EnterButtonView(Activity activity, BannerView banner) {
		super(activity, 0, 0);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.host = banner;
		
		// Width is four text heights plus one unit of padding on each side; height is one text
		// height plus the same padding.
		this.width = Dimens.textSize * 4 + Navigator.unitSize * 2;
		this.height = Dimens.textSize + Navigator.unitSize * 2;
		
		this.bounds = new RectF(0, 0, width, height);
		this.textColor = -13735728;
	}
	
	public int getWidthPx() {
		return width;
	}
	
	public int getHeightPx() {
		return height;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		// 边框和底色
		paint.setColor(Integer.MAX_VALUE);
		canvas.drawRoundRect(bounds, bounds.height() / 4, bounds.height() / 4, paint);
		// 边框内文字内容
		paint.setTextSize(Dimens.textSize);
		paint.setColor(textColor);
		// The x position is the box center minus half the measured text width, so the text stays
		// centered at any font size.
		canvas.drawText("即刻进入", bounds.centerX() - paint.measureText("即刻进入") / 2, bounds.centerY() + Dimens.textOffset, paint);
	}
	
	@Override
	protected void onDown(float downX, float y) {
		textColor = Color.WHITE;
		refresh();
	}
	
	@Override
	protected void onUp(boolean moved, float x, float upY) {
		// A release after a drag only restores the color, and nothing is dismissed when host is
		// null.
		if (!moved && host != null) {
			host.dismiss();
		}
		textColor = -13735728;
		refresh();
	}
	
}
