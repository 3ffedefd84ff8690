package com.cydaria.client.android.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.cydaria.client.android.AtYj;

/**
 * 网页页面: a web view filling the page. Links open in place; BACK goes back in the page history
 * and, at its first page, goes to the listener.
 */
public class ContentPage extends RelativeLayout implements View.OnKeyListener {

	/**
	 * onEnabledChanged reports whether the page has history to go back to; onBack asks the owner to
	 * leave the page.
	 */
	public interface Listener {
		void onEnabledChanged(boolean enabled);

		void onBack();
	}

	Listener listener;
	WebView webView;
	String url;
	/**
	 * 0 before any load, 200 once a page finished, the WebViewClient error code after a failure.
	 */
	int statusCode;

	@SuppressLint("SetJavaScriptEnabled")
	public ContentPage(AtYj context, Listener listener, int width, int height) {
		super(context);
		setBackgroundColor(0xfffafafa);
		this.listener = listener;
		url = "";
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PageClient());
		webView.setOnKeyListener(this);
		addView(webView, new LayoutParams(width, height));
	}

	public void loadUrl(String url) {
		this.url = url == null ? "" : url;
		statusCode = 0;
		if (webView != null) {
			webView.loadUrl(this.url);
			webView.requestFocus();
		}
	}

	public String getUrl() {
		return url;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void refresh() {
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * Stops loading and forgets the history; the page stays usable.
	 */
	public void close() {
		if (webView != null) {
			webView.stopLoading();
			webView.clearHistory();
		}
	}

	public void release() {
		close();
		if (webView != null) {
			removeView(webView);
			webView.destroy();
			webView = null;
		}
		listener = null;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else if (listener != null) {
				listener.onBack();
			}
		}
		return true;
	}

	class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String link) {
			view.loadUrl(link);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String link, Bitmap favicon) {
			if (listener != null) {
				listener.onEnabledChanged(view.canGoBack());
			}
		}

		@Override
		public void onPageFinished(WebView view, String link) {
			if (statusCode == 0) {
				statusCode = 200;
			}
			if (listener != null) {
				listener.onEnabledChanged(view.canGoBack());
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			statusCode = errorCode;
		}
	}
}
