/*
 * Html.ImageGetter that returns the same cached drawable for every source, sized to the owner's
 * content width.
 */
package com.cydaria.client.android.view.card;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.cydaria.client.android.model.MenuIcon;

// 处理图片
class PostImageGetter implements Html.ImageGetter {

	private final MenuIcon image;
	final FeedItemView owner;

	PostImageGetter(FeedItemView owner, MenuIcon image) {
		this.owner = owner;
		this.image = image;
	}

	@Override
	public Drawable getDrawable(String source) {
		// The height keeps the aspect ratio: a 400x300 image at content width 600 gets height 450.
		image.icon.setBounds(0, 0, owner.contentWidth,
				owner.contentWidth * image.height / image.width);
		return image.icon;
	}
}
