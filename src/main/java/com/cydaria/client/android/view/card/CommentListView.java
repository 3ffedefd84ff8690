/*
 * Shows one ChatTemplate drawn by a BubbleDrawer and turns taps into item actions. A release
 * without a drag is handed to the drawer's handleTap. The drawer reports a hit back through
 * onAction, which forwards the item and action type to the OnItemSelectListener.
 */
package com.cydaria.client.android.view.card;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.view.Navigator;

import dodo.controls.DragView;
import dodo.scroll.Dimens;

public class CommentListView extends DragView implements BubbleDrawer.ActionListener{
	BubbleDrawer renderer;
	ChatTemplate comment;
	OnItemSelectListener listener;
	int rendererHeight;
	
	public CommentListView(Activity activity, Navigator container, OnItemSelectListener l, int w, int h) {
		super(activity, w, h);
		listener=l;
		// Passes itself as the drawer's ActionListener, closing the loop from handleTap back to
		// onAction.
		renderer=new BubbleDrawer(activity, paint,helper,this,container,w);
		rendererHeight=renderer.getHeight();
		// The layout height comes from the renderer, not from h.
		setLayoutParams(new ViewGroup.LayoutParams(w, rendererHeight));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		// Draws nothing until setComment supplies an item.
		if(comment!=null){
			renderer.draw(canvas,comment,0);
		}
	}
	
	public void setComment(ChatTemplate comm){
		comment=comm;
		refresh();
	}
	
	@Override
	protected void onUp(boolean moved, float x, float y){
		// Touch coordinates are truncated to ints before hit testing.
		if(!moved) renderer.handleTap(comment,(int)x,(int)y);;
	}

	@Override
	public void onAction(ChatTemplate item, int type) {
		if(listener!=null){
			listener.onItemSelected(item, type);
		}
	}
	
	public interface OnItemSelectListener{
		void onItemSelected(ChatTemplate item, int type);
	}
}
