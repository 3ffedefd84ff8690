package com.cydaria.client.android.view;

import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.view.card.ImageCardView;

import java.util.List;

/**
 * 推荐空间: one row of image cards above the post list, scrolled sideways.
 */
public class ItemList extends HorizontalScrollView implements Runnable {
	/**
	 * Gap between cards, also the height of each card's caption band.
	 */
	public static int spacing;
	AtYj context;
	Navigator config;
	LinearLayout row;
	int cardWidth, cardHeight;
	List<RichTextContent> items;

	public ItemList(AtYj context, Navigator config, int width, int height) {
		super(context);
		setBackgroundColor(0xfffafafa);
		setHorizontalScrollBarEnabled(false);
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		this.context = context;
		this.config = config;
		spacing = config.scaleHeight(80);
		// Two and a half cards show at once, so the row reads as scrollable.
		cardWidth = width * 2 / 5;
		cardHeight = height - spacing;
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
		addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
	}

	/**
	 * One card per item; a null list empties the row. The row is rebuilt on the UI thread.
	 */
	public void setItems(List<RichTextContent> items) {
		this.items = items;
		post(this);
	}

	@Override
	public void run() {
		row.removeAllViews();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				ImageCardView card = new ImageCardView(context, config, cardWidth, cardHeight);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, cardHeight);
				params.rightMargin = spacing / 2;
				row.addView(card, params);
				card.setPost(items.get(i));
			}
		}
	}

	/**
	 * Reloads the cards, so images saved since the last draw show up.
	 */
	public void onHide() {
		for (int i = 0; i < row.getChildCount(); i++) {
			((ImageCardView) row.getChildAt(i)).refresh();
		}
	}

	public void release() {
		items = null;
		row.removeAllViews();
	}
}
