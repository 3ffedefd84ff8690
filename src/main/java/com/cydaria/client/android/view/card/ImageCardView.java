/*
 * Shows one grid cell: the first image of a RichTextContent stretched into the cell, and a band at
 * the bottom with the ellipsized title. Setting a post queues an ImageLoadTask on the view; it
 * loads the image when none is held and redraws. A tap hands the post to Navigator.switchView.
 */
package com.cydaria.client.android.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.cydaria.client.android.model.NamedItem;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.view.Navigator;
import com.cydaria.client.android.view.ItemList;

import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import dodo.scroll.StreamUtils;

import hz.dodo.util.Empties;

/**
 * 图片列表中的每一项
 */
public class ImageCardView extends ImageView implements View.OnClickListener {

	Navigator config;

	Runnable loadTask;

	int width, height, gap, halfGap;

	Rect bounds, imageRect;

	Paint paint;

	ActivityHelper imageLoader;

	String text;

	RichTextContent post;

	Bitmap image;

	public ImageCardView(Context context, Navigator config, int width,
			int height) {
		super(context);
		this.loadTask = new ImageLoadTask(this);
		this.config = config;
		this.width = width;
		this.height = height;
		// The gap comes from ItemList.spacing and sets the height of the title band.
		this.gap = ItemList.spacing;
		this.halfGap = gap / 2;
		this.bounds = new Rect(0, 0, width, height);
		this.imageRect = new Rect(bounds);
		this.paint = Dimens.paint;

		imageLoader = ActivityHelper.from(context);

		setScaleType(ScaleType.FIT_XY);
		setOnClickListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		if (image != null) {
			canvas.drawBitmap(image, null, imageRect, null);
		}
		// Only the top edge moves, leaving a band of gap height at the bottom, e.g. 300 - 40 gives
		// a band from 260 to 300.
		bounds.top = getHeight() - gap;
		paint.setColor(Integer.MAX_VALUE);
		canvas.drawRect(bounds, paint);
		if (post != null && post.title != null) {
			paint.setTextSize(Dimens.smallTextSize);
			paint.setColor(-13421773);

			// The title may use the band width minus tabWidth before it is ellipsized.
			text = StreamUtils.ellipsize(post.title, bounds.width()
					- config.tabWidth, paint);
			if (!Empties.isEmpty(text)) {
				canvas.drawText(text, bounds.left
						+ Navigator.unitSize,
						bounds.centerY() + Dimens.smallTextOffset, paint);
			}
		}
	}

	public void setPost(RichTextContent post) {
		this.post = post;
		refresh();
	}

	public void refresh() {
		this.post(loadTask);
		postInvalidate();
	}

	final void loadImage() {
		// load post image
		if (image == null && post != null && post.images != null
				&& post.images.size() > 0) {
			NamedItem item = post.images.get(0);
			if (item != null && !Empties.isEmpty(item.localPath)) {
				image = imageLoader.loadBitmap(config.buildUrl(item.localPath),
						width, height);
				postInvalidate();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (post != null) {
			// Passes the post to the navigator's switchView together with its current view.
			config.switchView(config.currentView, 19, 2, post, "");
		}
	}
}
