/*
 * Transparent, padded TextView for simple labels, with clickable links and a pixel-based text size
 * taken from Dimens.
 */
package com.cydaria.client.android.view.card;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.cydaria.client.android.view.Navigator;

import dodo.scroll.Dimens;

public class LabelView extends TextView {

	public LabelView(Context context, Navigator config) {
		super(context);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
				| Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
		this.setMovementMethod(LinkMovementMethod.getInstance());
		this.setTextColor(-13421773);
		this.setPadding(Navigator.unitSize, Navigator.unitSize,
				Navigator.unitSize, Navigator.unitSize);
		this.setLabelSize(Dimens.textSize);
	}

	/**
	 * A null title is replaced by an empty string before setText.
	 */
	public void setLabel(String title) {
		this.setText(title == null ? "" : title);
	}

	/**
	 * COMPLEX_UNIT_PX uses the value as raw pixels, so callers pass sizes that are already scaled.
	 */
	public void setLabelSize(int size) {
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
