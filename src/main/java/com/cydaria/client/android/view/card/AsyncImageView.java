/*
 * Shows one banner image stretched over the whole view and reports presses and taps to a
 * BannerView. The constructor posts an AsyncImageLoadTask to the view's own queue, which fills
 * bitmap and calls refresh. Until then, and after recycle, the view paints plain white.
 */
package com.cydaria.client.android.view.card;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.cydaria.client.android.view.BannerView;

import dodo.controls.DragView;
import dodo.scroll.Dimens;

public class AsyncImageView extends DragView {
	Bitmap bitmap;
	BannerView listener;
	Rect bounds;
	/**
	 * Holds the click URL, not the image URL; it is what onPanelSelected receives.
	 */
	String url;
	
	public AsyncImageView(Activity activity, BannerView l, String imageUrl, String clickUrl, int w, int h) {
		super(activity, w, h);
		listener=l;
		url=clickUrl;
		bounds=new Rect(0,0,w,h);
		post(new AsyncImageLoadTask(this, imageUrl));
	}
	
	public void recycle(){
		// Clearing bitmap after recycling makes onDraw fall back to white instead of drawing a
		// recycled bitmap, and makes a second call do nothing.
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
			bitmap=null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		if(bitmap!=null){
			canvas.drawBitmap(bitmap,null,bounds,null);
		}else{
			// -1 is opaque white (0xffffffff).
			canvas.drawColor(-1);
		}
	}
	
	@Override
	protected void onDown(float x, float y){
		if(listener!=null){
			// Runs on every press, before it is known whether the gesture becomes a tap or a drag.
			listener.restartAutoScroll();
		}
	}

	@Override
	protected void onUp(boolean moved, float x, float y){
		// An onUp after a drag (moved set) is not treated as a click.
		if(!moved&&listener!=null){
			listener.onPanelSelected(url);
		}
	}
}
