/*
 * Shows a post as an auto-linking TextView. The post's first image, if any, appears as a drawable
 * above the text. Below the text is a footer band reserved by the bottom padding. onDraw paints
 * into that band, after the normal text drawing, a comment icon, the comment count, the time, and
 * a one-pixel divider. setPost binds a post, or clears the view for null. A click anywhere hands
 * the current post to the OnPostClickListener.
 */
package com.cydaria.client.android.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaria.client.android.R;
import com.cydaria.client.android.model.MenuIcon;
import com.cydaria.client.android.model.NamedItem;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.view.Navigator;

import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import hz.dodo.util.Empties;

public class PostTextView extends TextView implements View.OnClickListener{
	/**
	 * bottomPadding is the height of the footer band under the text, in which onDraw paints.
	 */
	protected int imageWidth,bottomPadding;
	OnPostClickListener listener;
	ActivityHelper imageLoader;
	protected int baseline;
	Navigator navigator;
	RichTextContent post;
	protected Bitmap commentIcon;
	Paint paint;
	MenuIcon imageInfo;
	
	public PostTextView(Context context, Navigator container, OnPostClickListener listener) {
	    super(context);
	    setBackgroundColor(0);
	    setGravity(Gravity.CENTER_VERTICAL);
	    // Linkify.ALL together with LinkMovementMethod makes detected links in the text tappable.
	    setAutoLinkMask(Linkify.ALL);
	    setMovementMethod(LinkMovementMethod.getInstance());
	    setTextColor(0xff333333);
	    setTextSizePx(Dimens.textSize);
	    setOnClickListener(this);
	    // -2 is WRAP_CONTENT, so the height follows the text, the image and the padding.
	    setLayoutParams(new ViewGroup.LayoutParams(container.width, -2));
	    this.listener=listener;
	    navigator=container;
	    paint=Dimens.paint;
	    imageLoader=ActivityHelper.getInstance(context);
	    imageWidth=container.width;
	    // Scaled from 120 by the container; baseline is half of this, the middle of the band.
	    bottomPadding=container.scaleHeight(120);
	    baseline=bottomPadding/2;
	    setPadding(Navigator.unitSize, Navigator.unitSize, Navigator.unitSize,bottomPadding);
	    commentIcon=imageLoader.getBitmap(R.drawable.cmt);
	    // Starts with empty text and no drawable until setPost is called.
	    clear();
	}
	
	public void setTextSizePx(int size){
		setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
	}
	
	/**
	 * Only images.get(0) is considered; a null list, an empty list, a null entry or an empty path
	 * each leave no drawable.
	 */
	public void setPost(RichTextContent p) {
		post=p;
		if (post == null) {
			clear();
		} else {
			String image=null;
			if(post.images!=null&&post.images.size()>0){
				NamedItem im=post.images.get(0);
				image=im!=null?im.localPath:null;
			}
			bindImage(post,image);
			invalidateContent();
		}
	}

	private void bindImage(RichTextContent item, String image) {
		setText(post.content==null?"":post.content);
		Drawable icon=null;
		// The assignment inside the condition keeps the loaded MenuIcon in imageInfo. loadEmoticon
		// is only called when the path is non-empty.
		if(!Empties.isEmpty(image)&&(imageInfo=post.loadEmoticon(imageLoader, navigator, image))!=null){
			icon=imageInfo.icon;
			if(icon!=null){
				// setCompoundDrawables draws with the bounds already set on the drawable, so they
				// must be set here.
				imageInfo.icon.setBounds(0, 0, imageInfo.width, imageInfo.height);
			}
		}
		// Passing a null icon removes any image left from a previous post.
		setCompoundDrawables(null, icon, null, null);
	}

	private void clear() {
		setText("");
		setCompoundDrawables(null, null, null, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		super.onDraw(canvas);
		if(post!=null){
			// Top is getHeight()-(bottomPadding+iconHeight)/2, which centres the icon in the band;
			// height 400, band 120 and icon 30 give 325, centre 340.
			canvas.drawBitmap(commentIcon, Navigator.unitSize, getHeight()-(bottomPadding+commentIcon.getHeight())/2, null);
			// The paint is the shared Dimens.paint, so colour and size are set again on
			// every draw.
			paint.setColor(0xff768082);
			paint.setTextSize(Dimens.smallTextSize);
			// The count starts one unitSize after the icon's right edge and sits on the band's
			// centre line, shifted by smallTextOffset.
			canvas.drawText(post.commentCount+"", Navigator.unitSize*2+commentIcon.getWidth(), getHeight()-bottomPadding/2+Dimens.smallTextOffset, paint);
			if(post.time!=null){
				paint.setColor(0xff768082);
				paint.setTextSize(Dimens.smallTextSize);
				// Right-aligned: the text's width is subtracted, so it ends unitSize before
				// getRight()-getPaddingRight().
				canvas.drawText(post.time, getRight()-getPaddingRight()-Navigator.unitSize-paint.measureText(post.time), getHeight()-bottomPadding/2+Dimens.smallTextOffset, paint);
			}
			paint.setColor(0xffe3e4e4);
			// Divider on the last pixel row, between the left and right padding.
			canvas.drawLine(getPaddingLeft(), getHeight()-1, getRight()-getPaddingRight(), getHeight()-1, paint);
		}
	}
	
	private void invalidateContent() {
		// postInvalidate, unlike invalidate, may be called from outside the UI thread.
		postInvalidate();
	}
	
	@Override
	public void onClick(View v) {
		if(listener!=null){
			// Hands over the current post, which is null after setPost(null).
			listener.onPostClick(post);
		}
	}
	
	public interface OnPostClickListener{
		public void onPostClick(RichTextContent post);
	}
	
}
