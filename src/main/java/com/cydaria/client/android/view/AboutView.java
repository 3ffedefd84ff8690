/*
 * Paints the about page as a light grey fill with the brand block drawn on top, until release
 * drops the block.
 */
package com.cydaria.client.android.view;

import android.graphics.Canvas;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.view.card.BrandView;

import dodo.scroll.Dimens;

/**
 * 关于: the app name and site, centred at the top of the page.
 */
public class AboutView extends GestureLinearLayout {
	BrandView brandView;

	public AboutView(AtYj activity, Navigator controller, int width, int height) {
		super(activity, width, height);
		brandView = new BrandView(controller, width, 0);
	}

	public void release() {
		brandView = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		canvas.drawColor(0xfffafafa);
		// After release, brandView is null, so later draws still fill the background but skip the
		// brand block.
		if (brandView != null) {
			brandView.draw(canvas);
		}
	}
}
