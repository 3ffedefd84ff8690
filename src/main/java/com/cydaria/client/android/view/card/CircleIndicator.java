/*
 * Draws count indicator dots, with the selected one shown using a second bitmap. The first dot
 * sits two unitSize in from the right edge, and the dots step left by one dot width plus half a
 * dot width. setSelectedIndex mirrors its argument against count, so setCount must come first.
 */
package com.cydaria.client.android.view.card;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cydaria.client.android.R;
import com.cydaria.client.android.view.BaseTouchView;
import com.cydaria.client.android.view.Navigator;

import dodo.scroll.Dimens;

/**
 * Row of indicator dots laid out from the right edge towards the left.
 */
public class CircleIndicator extends BaseTouchView {
	Bitmap normalBitmap,selectedBitmap;
	int itemWidth;
	/**
	 * offset and index are fields reused as loop state by onDraw here and in RoundIndicator.
	 */
	int count,selectedIndex,offset,index,top;
	int halfItemWidth;
	
	public CircleIndicator(Activity activity,int w, int h){
		super(activity,w,h);
		setBackgroundColor(0);
		normalBitmap=fontManager.getBitmap(R.drawable.circel_0);
		selectedBitmap=fontManager.getBitmap(R.drawable.circel_1);
		itemWidth=normalBitmap.getWidth();
		halfItemWidth=normalBitmap.getWidth()/2;
		// Centres the dots vertically; for example h=40 and a 16-pixel dot gives top=12.
		top=(h-normalBitmap.getHeight())/2;
	}
	
	public void releaseBitmaps(){
		normalBitmap=null;
		selectedBitmap=null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		// For example, width 200, unitSize 10 and itemWidth 12 put the dots at x=168, 150 and 132.
		offset=width-Navigator.unitSize*2;
		for(index=0;index<count;index++){
			offset-=itemWidth;
			canvas.drawBitmap(index==selectedIndex?selectedBitmap:normalBitmap,offset,top, null);
			offset-=halfItemWidth;
		}
	}
	
	public void setCount(int tot){
		count=tot;
		invalidateView();
	}
	
	// dots are drawn right to left, so the index is mirrored
	public void setSelectedIndex(int index){
		// With count=3, caller index 0 becomes selectedIndex 2, the leftmost dot, so callers count
		// from left to right.
		selectedIndex=count-index-1;
		invalidateView();
	}
}
