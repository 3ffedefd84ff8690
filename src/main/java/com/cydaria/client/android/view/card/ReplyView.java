/*
 * Draws one ChatTemplate through a HeaderDrawer at offset 0 and redraws when setComment replaces
 * it. onReply, the drawer's callback, has an empty body, so reply requests from the drawer have no
 * effect here.
 */
package com.cydaria.client.android.view.card;

import android.app.Activity;
import android.graphics.Canvas;

import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.view.BaseTouchView;
import com.cydaria.client.android.view.Navigator;

import dodo.scroll.Dimens;

public class ReplyView extends BaseTouchView implements HeaderDrawer.ReplyListener {
	ChatTemplate comment;
	HeaderDrawer renderer;
	
	/**
	 * This view is the renderer's ReplyListener. Its drawing is delegated entirely to HeaderDrawer.
	 */
	public ReplyView(Activity activity, Navigator container, int w, int h) {
		super(activity, w, h);
		renderer=new HeaderDrawer(activity, paint, fontManager, this,container,w,h);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		// Called even before setComment, so the drawer may receive a null comment.
		renderer.draw(canvas,comment,0);
	}

	public void setComment(ChatTemplate comm){
		comment=comm;
		invalidateView();
	}
	
	public ChatTemplate getComment(){
		return comment;
	}

	@Override
	public void onReply() {
	}
}
