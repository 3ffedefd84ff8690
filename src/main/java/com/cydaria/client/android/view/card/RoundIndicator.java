/*
 * Centres CircleIndicator's dots on a translucent white rounded rectangle, stepping left to right.
 * The index is used unmirrored. Nothing is drawn while count is zero.
 */
package com.cydaria.client.android.view.card;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.RectF;

import dodo.scroll.Dimens;

/**
 * Centered indicator dots on a translucent rounded background.
 */
public class RoundIndicator extends CircleIndicator {
	RectF rect;
	/**
	 * Field initialisers run after the super constructor, so itemWidth is already set; itemWidth
	 * 12 gives step 18.
	 */
	int step=(itemWidth+halfItemWidth),halfStep=step/2,radius;
	
	public RoundIndicator(Activity activity, int w, int h) {
		super(activity, w, h);
		rect=new RectF(0,0,w,h);
		radius=h/4;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(count>0){
			canvas.setDrawFilter(Dimens.drawFilter);
			// Width 200, step 18 and count 3 give offset 73.
			offset=(width-step*count)/2;
			rect.left=offset-halfItemWidth*2;
			rect.right=offset+step*count+halfItemWidth;
			// Alpha 0x7f is about half-transparent white.
			paint.setColor(0x7fffffff);
			canvas.drawRoundRect(rect, radius, radius, paint);
			for(index=0;index<count;index++){
				canvas.drawBitmap(index==selectedIndex?selectedBitmap:normalBitmap,offset,top, null);
				offset+=step;
			}
		}
	}
	
	@Override
	public void setSelectedIndex(int index){
		selectedIndex=index;
		invalidateView();
	}
}
