/*
 * Shows a full-screen splash banner. When every image URL built from the key table is already
 * cached, it pages through one AsyncImageView per key and adds a dot indicator and a close button;
 * otherwise it shows a single bundled splash image. A Handler on the main looper drives it:
 * message 2 fires after 3000 ms and moves the pager one page forward, and once past the last page
 * it calls dismiss. dismiss queues message 1, which makes the SplashOverlayView fade out.
 * Selecting a page restarts the countdown, and release stops both messages and recycles the pages.
 */
package com.cydaria.client.android.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.KeyValueTable;
import com.cydaria.client.android.view.card.AsyncImageView;
import com.cydaria.client.android.view.card.EnterButtonView;
import com.cydaria.client.android.view.card.RoundIndicator;

import dodo.scroll.ImageUtil;
import dodo.controls.DViewPager;
import hz.dodo.util.Empties;

import java.util.ArrayList;
import java.util.List;

/**
 * Functions for splash controller
 * 
 * 
 */
public class BannerView extends GestureRelativeLayout implements
		Handler.Callback, ViewPager.OnPageChangeListener {

	DViewPager viewPager;
	RoundIndicator pageIndicator;
	List<View> pageViews;
	Navigator config;
	EnterButtonView closeButton;
	int currentPageIndex;
	int pageCount;
	Handler uiHandler;
	SplashOverlayView listener;
	AtYj context;
	/**
	 * Delay in milliseconds before each pending msgDismiss tick is delivered.
	 */
	private final int autoScrollDelay = 3000;
	/**
	 * Message codes: msgNextPage makes handleMessage call listener.fadeOut, and msgDismiss
	 * advances the page or, past the last page, dismisses.
	 */
	private final int msgNextPage = 1;
	private final int msgDismiss = 2;

	public BannerView(AtYj context, SplashOverlayView listener,
			Navigator config, KeyValueTable kv, int width,
			int height) {
		super(context, width, height);
		this.context = context;
		this.listener = listener;
		this.config = config;
		// Bound to the main looper so handleMessage runs on the UI thread whichever thread builds
		// the view.
		uiHandler = new Handler(Looper.getMainLooper(), this);

		// Paged mode needs every image already cached; a single missing one selects the fallback
		// branch.
		if (hasAllImages(kv)) {
			List<String> images = kv.keys;
			pageCount = images.size();
			pageViews = new ArrayList<View>(pageCount);
			for (int i = 0; i < images.size(); i++) {
				String key = images.get(i);
				AsyncImageView page = new AsyncImageView(context, this,
						config.buildUrl(key), kv.getExtra(key), width, height);
				pageViews.add(page);
			}
			pageIndicator = new RoundIndicator(context, width,
					config.scaleHeight(50));
			pageIndicator.setCount(pageCount);

			closeButton = new EnterButtonView(context, this);

		} else {
			// Fallback: pageCount stays 0 and neither indicator nor close button is made, so the
			// first msgDismiss tick gives 1 >= 0 and dismisses after 3000 ms.
			pageViews = new ArrayList<View>(1);
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			pageViews.add(iv);
			// The drawable is set in a posted Runnable, so it is applied on the UI thread after
			// the constructor returns.
			post(new SplashImageSetter(this, iv));
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		viewPager = new DViewPager(context, 
				new BannerPageListener(this), pageViews, params.width,params.height);
		viewPager.addOnPageChangeListener(this);
		addView(viewPager, params);

		if (pageIndicator != null) {
			RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(width, config.scaleHeight(50));
			addView(pageIndicator, indicatorParams);
		}
		if (closeButton != null) {
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeButton.getWidthPx(),
					closeButton.getHeightPx());
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(closeButton, closeParams);
		}

		// Starts the countdown; each later page selection resets it through restartAutoScroll.
		uiHandler.sendEmptyMessageDelayed(msgDismiss, autoScrollDelay);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pageIndicator != null) {
			// Puts the indicator's bottom at nine tenths of the height; e.g. height 1920 and an
			// indicator 50 high give translationY 1728 - 50 = 1678.
			pageIndicator.setTranslationY(height * 9 / 10 - pageIndicator.getHeight());
		}
		if (closeButton != null) {
			// The button is aligned to the parent's right edge, so these shifts move it inward
			// from the top-right corner by the scaled 20-unit margins.
			closeButton.setTranslationX(-config.scaleWidth(20));
			closeButton.setTranslationY(config.scaleHeight(20));
		}
	}

	public void release() {
		// Both messages are removed first so no pending tick advances or fades out a released
		// view.
		uiHandler.removeMessages(msgNextPage);
		uiHandler.removeMessages(msgDismiss);
		uiHandler = null;
		if (viewPager != null) {
			// Pages are read back from the pager; only AsyncImageView pages are recycled.
			List<View> pageViews = viewPager.getPages();
			if (!Empties.isEmpty(pageViews)) {
				for (int i = 0; i < pageViews.size(); i++) {
					View pageView = pageViews.get(i);
					if (pageView != null && pageView instanceof AsyncImageView) {
						((AsyncImageView) pageView).recycle();
					}
				}
			}
			viewPager = null;
		}
		if (pageViews != null) {
			pageViews.clear();
			pageViews = null;
		}
	}

	/**
	 * Return whether has all splash images
	 * 
	 * @param kv
	 *            the images table
	 * @return whether has all splash images
	 */
	private boolean hasAllImages(KeyValueTable kv) {
		boolean result = false;
		// False for a null table or no keys, and false as soon as ImageUtil.find returns null for
		// any built URL; true only when all are found.
		if (kv != null && !Empties.isEmpty(kv.keys)) {
			List<String> images = kv.keys;
			for (int i = 0; i < images.size(); i++) {
				String url = config.buildUrl(images.get(i));
				if (ImageUtil.find(url) == null) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPageIndex = position;
		if (pageIndicator != null) {
			pageIndicator.setSelectedIndex(position);
		}
		restartAutoScroll();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case msgNextPage:
			if (listener != null) {
				listener.fadeOut();
			}
			break;
		case msgDismiss:
			// Counts ticks from the shown page; with 3 pages the index goes to 1, then 2, and the
			// third tick gives 3 >= 3 and dismisses.
			currentPageIndex++;
			if (currentPageIndex >= pageCount) {
				dismiss();
			} else {
				if (viewPager != null) {
					viewPager.setCurrentItem(currentPageIndex, true);
				}
			}
			break;
		default:
			break;
		}
		// Returning true marks every message as handled, unknown codes included.
		return true;
	}

	public void restartAutoScroll() {
		// Removing before re-sending keeps at most one pending tick, so the next advance comes a
		// full 3000 ms after the latest selection.
		uiHandler.removeMessages(msgDismiss);
		uiHandler.sendEmptyMessageDelayed(msgDismiss, autoScrollDelay);
	}

	public void onPanelSelected(String url) {
		if (listener != null) {
			listener.showPanel(url);
		}
		// The panel is requested before the banner starts its fade-out.
		dismiss();
	}

	public void dismiss() {
		// uiHandler is null after release, so dismiss then does nothing; removing msgNextPage
		// first keeps repeated calls from queueing more than one fade-out.
		if (uiHandler != null) {
			uiHandler.removeMessages(msgNextPage);
			uiHandler.sendEmptyMessage(msgNextPage);
		}
	}

}
