/*
 * Startup overlay that reads the cached splash JSON from preferences and shows it in a BannerView
 * above the Navigator. It then asks the Navigator for splash pages newer than the cached version.
 * fadeOut runs alpha from 1 to 0 over 500 ms, and its listener removes the banner and starts
 * services. showPanel stacks a ContentPage loaded from a URL on top, and back from that page
 * removes it again. onInputStateChanged sends a back press to the Navigator only while no panel is
 * attached to this overlay.
 */
package com.cydaria.client.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.JsonParser;
import com.cydaria.client.android.model.KeyValueTable;

import dodo.scroll.PrefsHelper;

/**
 * 启动页
 * 
 */
public class SplashOverlayView extends RelativeLayout {
	BannerView splashView;
	AtYj host;
	ContentPage panel;
	Navigator inputBar;
	int viewHeight;
	int viewWidth;
	int topOffset;

	/**
	 * This constructor leaves the host, Navigator, banner and sizes unset, so onLayout skips every
	 * null child.
	 */
	@Deprecated
	protected SplashOverlayView(Context context) {
		super(context);
	}

	public SplashOverlayView(AtYj host, Navigator inputBar,
			int width, int height, int topOffset) {
		super(host);
		setWillNotDraw(false);
		this.host = host;
		this.inputBar = inputBar;
		viewHeight = height;
		viewWidth = width;
		this.topOffset = topOffset;
		// null is the default when nothing is cached; a null parse result makes the version
		// request below send "".
		String value = PrefsHelper.getString(host, "SP_TABLE", "SP_KEY_SPLASH", null);
		KeyValueTable splash = JsonParser.parseSplash(value);
		this.splashView = new BannerView(host, this, inputBar, splash, width,
				height);
		addView(splashView);
		// Index 0 puts the Navigator first among the children, so it is drawn beneath the banner
		// added just before it.
		addView(inputBar, 0);
		// Asks for newer splash pages than the cached version.
		inputBar.requestSplash(splash == null ? "" : splash.version);
	}

	public void fadeOut() {
		ValueAnimator animator = ValueAnimator.ofFloat(1.f, 0.f);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(500).start();
		animator.addUpdateListener(new SplashFadeListener(this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (inputBar != null) {
			// All three children share one rectangle, shifted down by topOffset, and later
			// children draw over earlier ones.
			inputBar.layout(0, topOffset, viewWidth, topOffset + viewHeight);
		}
		if (splashView != null) {
			splashView.layout(0, topOffset, viewWidth, topOffset + viewHeight);
		}
		if (panel != null) {
			panel.layout(0, topOffset, viewWidth, topOffset + viewHeight);
		}
	}

	public void showPanel(String reqUrl) {
		if (reqUrl != null && reqUrl.length() > 0) {
			// An existing panel is reused and only given the new URL.
			if (panel == null) {
				panel = new ContentPage(host, new OverlayDismissListener(this),
						viewWidth, viewHeight);
			}
			panel.loadUrl(reqUrl);
			addView(panel);
		}
	}

	public void onInputStateChanged(int keyboardOffset) {
		// A panel that exists but is not attached here counts as absent.
		if (panel == null || panel.getParent() != this) {
			// 启动页弹窗不存在
			if (inputBar != null) {
				inputBar.pressBack(1);
			}
		}
	}
}
