/*
 * Hosts a bottom tab bar a tenth of the height tall and, above it, one content panel per tab. Tab
 * 1 shows the post list, tab 2 the tab-container grid, and each tab number of 100 or more a
 * ContentPage cached under that number. A tab change goes through sendMessage to a Handler on the
 * constructing thread's looper. handleMessage then shows the new panel, creating it on first use,
 * and hides the old one with GONE, so panels stay attached and keep their content. The setters
 * forward loaded data to the list or grid panel, and release tears everything down.
 */
package com.cydaria.client.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.AccountInfo;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.model.TabItem;
import com.cydaria.client.android.model.Topic;

import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import hz.dodo.util.Empties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * View panel layout
 *
 */
public class ViewPanelLayout extends RelativeLayout implements Handler.Callback {

	// controller
	Navigator config;
	// context
	AtYj context;
	// width
	int width;
	// height
	int height;
	// tab height
	int tabHeight;
	// image loader
	ActivityHelper imageLoader;
	// background bitmap
	Bitmap background;
	// paint
	Paint paint;
	// tab bar
	TabBarView tabBar;
	// selected tab index
	int selectedIndex;
	// list panel
	PostListView listPanel;
	// grid panel
	TabContainerView gridPanel;
	// template pages
	HashMap<String, ContentPage> pageCache;
	// current template page
	ContentPage currentPage;
	// ui handler
	Handler uiHandler;
	int retryCount;
	int pendingCount;

	/**
	 * Create new view panel layout
	 * 
	 * @param context
	 *            the context
	 * @param config
	 *            the controller
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	public ViewPanelLayout(AtYj context, Navigator config, int width, int height) {
		super(context);
		setWillNotDraw(false);
		setBackgroundColor(0xfffafafa);
		imageLoader = ActivityHelper.get(context);
		paint = Dimens.paint;
		this.context = context;
		this.config = config;
		this.width = width;
		this.height = height;
		selectedIndex = -1;
		// Every panel gets height - tabHeight, so it ends where the bar starts.
		tabHeight = height / 10;
		// new Handler(Callback) uses the current thread's looper, so the constructor must run on a
		// thread that has one.
		uiHandler = new Handler(this);
		ensureTabBar();
		ensureListPanel();
	}

	/**
	 * Ensure template tab bar
	 */
	void ensureTabBar() {
		if (tabBar == null) {
			tabBar = new TabBarView(context, config, this, width, tabHeight);
			addView(tabBar);
			// The bar is positioned here by hand because onLayout only places the panels and the
			// current page.
			tabBar.layout(0, height - tabHeight, width, height);
		}
	}

	/**
	 * Ensure list panel
	 */
	void ensureListPanel() {
		if (listPanel == null) {
			LayoutParams params = new LayoutParams(width, height - tabHeight);
			listPanel = new PostListView(context, config, this, params.width, params.height);
			addView(listPanel, params);
		}
		// Re-adds the panel if it has no parent, reusing its layout params with the sizes reset.
		if (listPanel.getParent() == null) {
			ViewGroup.LayoutParams params = listPanel.getLayoutParams();
			params.width = width;
			params.height = height - tabHeight;
			addView(listPanel, params);
		}
		// Making it visible undoes hideListPanel.
		listPanel.setVisibility(VISIBLE);
	}

	public void setListLoading(boolean loading) {
		if (listPanel != null) {
			listPanel.finishLoading(loading);
		}
	}

	/**
	 * Remove list panel
	 */
	void hideListPanel() {
		// A panel attached to another parent is left untouched.
		if (listPanel != null && listPanel.getParent() == this) {
			listPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Refresh listPanel or gridPanel
	 */
	public void refreshVisiblePanel() {
		// Only the list (1) and grid (2) tabs are refreshed; template-page tabs fall to the
		// default case.
		int selectedTab = tabBar.getSelectedTab();
		switch (selectedTab) {
		case 1:
			if (listPanel != null) {
				listPanel.refresh();
			}
			break;
		case 2:
			if (gridPanel != null) {
				gridPanel.refresh();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Ensure grid panel
	 */
	void ensureGridPanel() {
		if (gridPanel == null) {
			LayoutParams params = new LayoutParams(width,
					height - tabHeight);
			gridPanel = new TabContainerView(
					context, config, this, params.width,
					params.height);
			addView(gridPanel, params);
		}
		if (gridPanel.getParent() == null) {
			ViewGroup.LayoutParams params = gridPanel.getLayoutParams();
			params.width = width;
			params.height = height - tabHeight;
			addView(gridPanel, params);
		}
		gridPanel.setVisibility(VISIBLE);
	}

	/**
	 * Hide grid panel
	 */
	void hideGridPanel() {
		if (gridPanel != null && gridPanel.getParent() == this) {
			gridPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Refresh list panel
	 */
	public void refreshListPanel() {
		if (listPanel != null) {
			listPanel.refresh();
		}
	}

	/**
	 * Show webView page
	 * 
	 * @param id
	 *            the template id
	 */
	void showPage(int id) {
		if (pageCache == null) {
			pageCache = new HashMap<String, ContentPage>(1);
		}
		// Pages are keyed by the decimal id string, so id 105 uses key "105"; a first visit
		// creates a page whose callback forwards enable and back events to the Navigator.
		ContentPage page = pageCache.get("" + id);
		if (page == null) {
			page = new ContentPage(context, new PanelCallback(this), 
					width, height - tabHeight);
			pageCache.put("" + id, page);
		}
		currentPage = page;
		// Added without params; onLayout gives it the area above the tab bar.
		if (currentPage.getParent() == null) {
			addView(currentPage);
		}
		currentPage.setVisibility(VISIBLE);
	}

	/**
	 * Hide webView page
	 * 
	 * @param id
	 *            the template id
	 */
	void hidePage(int id) {
		if (pageCache == null || pageCache.size() <= 0) {
			return;
		}
		ContentPage page = pageCache.get("" + id);
		if (page != null && page.getParent() == this) {
			page.setVisibility(View.GONE);
		}
	}

	/**
	 * Send select message
	 */
	public void sendMessage(int prevTab, int selectedTab, String url) {
		// Message 0 carries the previous tab in arg1, the new tab in arg2 and the url in obj; it
		// is handled later on the handler's thread, not within this call.
		Message msg = uiHandler.obtainMessage(0);
		msg.arg1 = prevTab;
		msg.arg2 = selectedTab;
		msg.obj = url;
		msg.sendToTarget();
	}

	/**
	 * Refresh the current page
	 */
	public void playCurrentPage() {
		int selectedTab = tabBar.getSelectedTab();
		// Tabs below 100 have no ContentPage, so nothing is refreshed for them.
		if (selectedTab < 100) {
			return;
		}
		if (currentPage != null) {
			currentPage.refresh();
		}
	}

	@Override
	protected void onLayout(boolean chagned, int l, int t, int r, int b) {
		// Uses the stored width and height rather than the passed bounds, and only for children
		// attached to this layout.
		if (listPanel != null && listPanel.getParent() == this) {
			listPanel.layout(0, 0, width, height - tabHeight);
		}
		if (gridPanel != null && gridPanel.getParent() == this) {
			gridPanel.layout(0, 0, width, height - tabHeight);
		}
		if (currentPage != null && currentPage.getParent() == this) {
			currentPage.layout(0, 0, width, height - tabHeight);
		}
	}

	/**
	 * Release resources
	 */
	public void release() {
		// Each child is released before its reference is dropped; every cached page is released,
		// then the cache is emptied.
		background = null;
		uiHandler = null;
		if (listPanel != null) {
			listPanel.release();
			listPanel = null;
		}
		if (gridPanel != null) {
			gridPanel.release();
			gridPanel = null;
		}
		if (tabBar != null) {
			tabBar.release();
			tabBar = null;
		}
		if (pageCache != null && pageCache.size() > 0) {
			Set<Map.Entry<String, ContentPage>> entrys = pageCache.entrySet();
			for (Map.Entry<String, ContentPage> entry : entrys) {
				ContentPage page = entry.getValue();
				if (page != null) {
					page.release();
				}
			}
			pageCache.clear();
			pageCache = null;
		}
		currentPage = null;
	}

	public void onShow() {
	}

	public void onHide() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		// White covers the whole layout over the 0xfffafafa background colour set in the
		// constructor.
		canvas.drawColor(0xffffffff);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The menu is disabled at every tab switch; a ContentPage can turn it back on through
			// PanelCallback.
			config.setMenuEnabled(false);
			// show the newly selected panel
			int select = msg.arg2;
			switch (select) {
			case 1:
				ensureListPanel();
				break;
			case 2:
				ensureGridPanel();
				// Recommended users are requested only when the grid has none, so returning to the
				// tab does not reload them.
				if (!gridPanel.hasUsers()) {
					config.loadRecommendUsers();
				}
				break;
			default:
				if (select >= 100) {
					showPage(select);
					// load template url
					String url = "";
					if (msg.obj instanceof String) {
						url = (String) msg.obj;
						// A page with no URL loads the given one. A page that already has a URL is
						// not reloaded; its status code goes to pressBack instead. A non-String
						// obj loads nothing.
						if (Empties.isEmpty(currentPage.getUrl())) {
							currentPage.loadUrl(url);
						} else {
							config.pressBack(currentPage.getStatusCode());
						}
					}
				}
				break;
			}
			// hide the previously selected panel
			int prev = msg.arg1;
			// The old panel is hidden only after the new one has been shown.
			switch (prev) {
			case 1:
				hideListPanel();
				break;
			case 2:
				hideGridPanel();
				break;
			default:
				if (prev >= 100) {
					hidePage(prev);
				}
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Each setter forwards only when its panel exists; with no panel the items are dropped.
	 */
	public void setMedalItems(List<ChatTemplate> medals) {
		if (gridPanel != null) {
			gridPanel.setUsers(medals);
		}
	}

	public void setPlanItems(List<AccountInfo> plans) {
		if (gridPanel != null) {
			gridPanel.setTopics(plans);
		}
	}

	public void setRecordItems(List<Topic> records, String intro, String mogaikey) {
		if (gridPanel != null) {
			gridPanel.addPosts(records, intro, mogaikey);
		}
	}

	public void onHotLoveMessage(String uri, String name) {
		// Only the exact uri 热爱 loads more grid items; null or any other value is ignored.
		if (uri != null && "热爱".equals(uri)) {
			if (gridPanel != null) {
				gridPanel.loadMore(name);
			}
		}

	}

	public void setGridStatus(boolean isLoading, String message) {
		if (gridPanel != null) {
			gridPanel.setFollowed(isLoading, message);
		}
	}

	public void setListItems(List<RichTextContent> contents, String name) {
		if (listPanel != null) {
			listPanel.queueItems(contents, name);
		}
	}
	
	public void appendListItems(List<RichTextContent> contents) {
		if (listPanel != null) {
			listPanel.setItems(contents);
		}
	}

	public void setTabItems(List<TabItem> tabIndicatorItems) {
		// A null or empty tab list leaves the current tabs as they are.
		if (tabIndicatorItems != null && tabIndicatorItems.size() > 0) {
			if (tabBar != null) {
				tabBar.setTabs(tabIndicatorItems);
			}
		}
	}

	// 生成用户回答
	public String buildAnswerText(int seq) {
		// Builds 回答: followed by seq written 50 times; e.g. seq 7 gives fifty 7s, and seq 12 gives
		// 100 digits.
		StringBuilder sb = new StringBuilder();
		sb.append("回答:");
		for (int i = 0; i < 50; i++) {
			sb.append(seq);
		}
		return sb.toString();
	}
}
