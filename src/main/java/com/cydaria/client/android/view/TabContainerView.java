/*
 * Hosts a two-page pager below a painted header, with the topic cards on page 0 and the user list
 * on page 1. The header draws a bar split into two tabs, highlights the current page's tab and
 * points a small arrow down from it. Selecting a page, by swipe or by a tap in the header, updates
 * currentPage and asks the navigator for tags or users only when that page has none yet. The
 * public methods below forward data and refresh calls to the two pages, skipping any page that
 * release() has cleared.
 */
package com.cydaria.client.android.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.AccountInfo;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.Constants;
import com.cydaria.client.android.model.Topic;

import dodo.controls.DViewPager;
import dodo.scroll.Dimens;

import java.util.ArrayList;
import java.util.List;

public class TabContainerView extends GestureRelativeLayout 
implements ViewPager.OnPageChangeListener{

	int headerHeight;
	Navigator callback;
	DViewPager pager;
	Path arrowPath;// 小箭头路径
	Rect tabBarRect, selectedTabRect;// 主标签栏的边界
	int tabWidth, tabCenterOffset;// 每个标签的宽度以及标签中心点横偏移
	int contentHeight, halfContentHeight;// 标签高度以及半高
	int arrowTop, arrowHalfWidth;// 小箭头的绘制间距
	int padding, halfPadding;
	HotTopicView hotTopicView;
	UserListView userView;
	int currentPage;
	ViewPanelLayout provider;
	
	public TabContainerView(AtYj context,Navigator callback, ViewPanelLayout provider, int w, int h) {
		super(context, w, h);
		this.callback = callback;
		width = w;
		height = h;
		headerHeight = callback.scaleHeight(150);
		padding = callback.scaleHeight(20);
		halfPadding = padding / 2;
		arrowPath = new Path();
		// Width is split into quarters, and the bar covers the middle two, from tabWidth to
		// 3*tabWidth, one quarter per page. With w 1080, tabWidth is 270 and the bar spans 270 to
		// 810.
		tabWidth = w / 4;
		tabCenterOffset = tabWidth / 2;
		// Each tab is the header height minus a scaled 50, and the bar starts a scaled 15 from the
		// top.
		contentHeight = headerHeight - callback.scaleHeight(50);
		halfContentHeight = contentHeight / 2;
		tabBarRect = new Rect(tabWidth, callback.scaleHeight(15), tabWidth
				* 3, callback.scaleHeight(15)
				+ contentHeight);
		selectedTabRect = new Rect(tabBarRect);
		// The arrow's tip sits a scaled 30 below the bar, and its base lies on the bar's bottom
		// edge, so it points down toward the pager.
		arrowTop = tabBarRect.bottom + callback.scaleHeight(30);
		arrowHalfWidth = callback.scaleHeight(25);

		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The pager is given full-screen sizes, but onLayout places it below the header.
		pager = new DViewPager(context,
				new TabPageListener(this),// tab点击监听
				new ArrayList<View>(2),// 初始化2页
				rParams.width,// 视图宽高都是全屏
				rParams.height);
		pager.addOnPageChangeListener(this);
		super.addView(pager, rParams);

		// 话题页
		hotTopicView = new HotTopicView(context,callback,provider, w, h - headerHeight);
		pager.addPage(hotTopicView);
		// 用户页
		userView = new UserListView(context,callback, w, h - headerHeight);
		pager.addPage(userView);
		

	}

	public void release() {
		pager = null;
		if(userView!= null){
			userView.release();
			userView = null;
		}
		if(hotTopicView != null){
			hotTopicView.release();
			hotTopicView = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		canvas.drawColor(-1);
		paint.setColor(-4275517);
		canvas.drawRect(tabBarRect, paint);
		// The highlight moves one tab width per page. With tabWidth 270, page 0 is 270 to 540 and
		// page 1 is 540 to 810.
		selectedTabRect.left = (currentPage + 1) * tabWidth;
		selectedTabRect.right = selectedTabRect.left + tabWidth;
		paint.setColor(-13735728);
		canvas.drawRect(selectedTabRect, paint);
		arrowPath.reset();
		arrowPath.moveTo(selectedTabRect.centerX(), arrowTop);
		arrowPath.lineTo(selectedTabRect.centerX() - arrowHalfWidth,
				selectedTabRect.bottom);
		arrowPath.lineTo(selectedTabRect.centerX() + arrowHalfWidth,
				selectedTabRect.bottom);
		canvas.drawPath(arrowPath, paint);
		paint.setTextSize(Dimens.textSize);
		paint.setColor(-1);
		// tabCenterOffset*3 and *5 are 1.5 and 2.5 tab widths, the centres of the two tabs. With
		// tabWidth 270 these are 405 and 675, and each label is shifted left by half its measured
		// width.
		canvas.drawText(Constants.HOT_MENU_ITEMS[0],
				tabCenterOffset * 3 - paint.measureText(Constants.HOT_MENU_ITEMS[0])
						/ 2, tabBarRect.centerY() + Dimens.textOffset,
				paint);
		canvas.drawText(Constants.HOT_MENU_ITEMS[1],
				tabCenterOffset * 5 - paint.measureText(Constants.HOT_MENU_ITEMS[1])
						/ 2, tabBarRect.centerY() + Dimens.textOffset,
				paint);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pager != null) {
			// The pager fills everything under the header. Each page keeps its horizontal position
			// inside the pager and gets a pager-local top of 0 and a height of height -
			// headerHeight.
			pager.layout(0, headerHeight, width, height);
			if (userView != null) {
				userView.layout(userView.getLeft(), 0, userView.getRight(),
						height - headerHeight);
			}
			if (hotTopicView != null) {
				hotTopicView.layout(hotTopicView.getLeft(), 0,
						hotTopicView.getRight(), height - headerHeight);
			}
		}
	}

	

	///////////////////////////////////////////////////////////////////////////
	// OnPageChangeListener
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Scrolling only redraws the header. The highlight follows currentPage, not the scroll
		// offset.
		scrollPage(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		selectPage(position);
	}

	public void scrollPage(int position, float positionOffset, int positionOffsetPixels) {
		invalidateView();
	}

	public void selectPage(int state) {
		// currentPage is set before any load request, so the redraw below already moves the
		// highlight to the new tab.
		currentPage = state;
		switch (state) {
		case 0:
			// Tags are requested only when the topic page is empty, so swiping back to it does not
			// reload.
			if (hotTopicView != null && !hotTopicView.hasItems())
				callback.loadRecommendTags();
			break;
		case 1:
			if (!hasUsers()) {
				callback.loadRecommendUsers();
			}
			break;
		}
		invalidateView();
	}

	@Override
	protected void onTouchUp(boolean fromDoubleTap, float downX, float downY){
		if (!fromDoubleTap) {
			// Any tap at or above headerHeight counts, across the full width. The left half picks
			// page 0 and the right half picks page 1, and double taps are ignored.
			if (downY <= headerHeight) {
				if (downX < (width / 2)) {
					if (currentPage != 0 && pager != null)
						pager.setCurrentItem(0, true);
				} else {
					if (currentPage != 1 && pager != null)
						pager.setCurrentItem(1, true);
				}
			}
		}
		invalidateView();
	}


	//////////////////////////////////////////////////////////////////////////
	//// 外部函数
	//////////////////////////////////////////////////////////////////////////

	public boolean hasUsers() {
		return userView != null && userView.hasUsers();
	}

	public void setUsers(List<ChatTemplate> users) {
		if (userView != null)
			userView.addUsers(users);
	}

	public void setTopics(List<AccountInfo> topics) {
		if (hotTopicView != null)
			hotTopicView.setItems(topics);
	}

	/**
	 * lastPostId is the cursor that sendPosts passes on. It is empty for a refresh and holds the
	 * last known post id for a later page.
	 */
	public void addPosts(List<Topic> posts,String tagId,String lastPostId) {
		if (hotTopicView != null)
			hotTopicView.sendPosts(posts,tagId,lastPostId);
	}

	public void setFollowed( boolean followed, String userId) {
		if (userView != null)
			userView.setFollowed(followed,userId);
	}

	/**
	 * The header and both pages are redrawn, but no data is reloaded.
	 */
	public void refresh() {
		invalidateView();
		if (userView != null)
			userView.refresh();
		if (hotTopicView != null)
			hotTopicView.refresh();
	}

	public void loadMore(String topic) {
		if(hotTopicView != null)
			hotTopicView.loadMore(topic);
	}

}
