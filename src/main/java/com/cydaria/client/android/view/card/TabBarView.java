/*
 * Draws a row of equal-width tabs; the selected or pressed tab gets a filled rectangle, a downward
 * arrow and white text. A touch down marks the tab under the finger, a drag clears that mark, and
 * a release without a drag reports the tab to OnTabSelectedListener. Tabs are added one at a time,
 * and each addTab divides the width again.
 */
package com.cydaria.client.android.view.card;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;

import com.cydaria.client.android.model.AccountInfo;
import com.cydaria.client.android.view.BaseTouchView;
import com.cydaria.client.android.view.Navigator;

import dodo.scroll.Dimens;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 栏
 */
public class TabBarView extends BaseTouchView {
	
	public interface OnTabSelectedListener {
		void onTabSelected(AccountInfo info);
	}
	
	OnTabSelectedListener listener;
	
	List<AccountInfo> tabs;
	
	AccountInfo selectedTab, currentTab;
	
	Path arrowPath;
	
	Rect tabRect;
	
	int tabWidth, halfTabWidth, baseline, centerY, index, pressedIndex, height2, arrowWidth;
	
	public TabBarView(Activity activity, Navigator config, OnTabSelectedListener listener, int width, int height) {
		super(activity, width, height);
		this.listener = listener;
		// Until the first addTab, one tab takes the full width.
		centerY = height / 2;
		tabWidth = width;
		halfTabWidth = tabWidth / 2;
		baseline = centerY - config.scaleHeight(30);
		tabs = new ArrayList<AccountInfo>(1);
		// The vertical extent stays fixed at height minus a scaled 30; left and right are set for
		// each tab in onDraw.
		tabRect = new Rect(0, 0, 0, height - config.scaleHeight(30));
		arrowPath = new Path();
		height2 = height;
		arrowWidth = config.scaleHeight(25);
		pressedIndex = -1; // NO pressed
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		if (tabs != null) {
			paint.setTextSize(Dimens.textSize);
			for (index = 0; index < tabs.size(); index++) {
				currentTab = tabs.get(index);
				if (currentTab != null && currentTab.title != null) {
					// A tab is highlighted when its tagId matches the selected tab or when it is
					// pressed, so two tabs can be highlighted at once.
					if ((selectedTab != null && selectedTab.tagId == currentTab.tagId) || pressedIndex == index) {
						tabRect.left = index * tabWidth;
						tabRect.right = tabRect.left + tabWidth;
						paint.setColor(-13735728);
						canvas.drawRect(tabRect, paint);
						
						arrowPath.reset(); // 清空辅助多边形
						// The arrow is a triangle with its tip at the bottom center of the view
						// and its base, 2 * arrowWidth wide, on the rectangle's bottom edge.
						arrowPath.moveTo(tabRect.centerX(), height2);
						arrowPath.lineTo(tabRect.centerX() - arrowWidth, tabRect.bottom);
						arrowPath.lineTo(tabRect.centerX() + arrowWidth, tabRect.bottom);
						// draw the polygon
						canvas.drawPath(arrowPath, paint);
						
						paint.setColor(Color.WHITE);
					} else {
						paint.setColor(-13421773);
					}
					// The text is centered on (2i + 1) * halfTabWidth; with tabWidth 240 the
					// centers are 120, 360 and 600.
					canvas.drawText(currentTab.title, (index * 2 + 1) * halfTabWidth - paint.measureText(currentTab.title) / 2, baseline + Dimens.textOffset, paint);
				}
			}
		}
	}
	
	public void addTab(AccountInfo info) {
		if (info != null) {
			tabs.add(info);
			// e.g. width 720 with 3 tabs gives 240; integer division leaves any remaining pixels
			// at the right edge.
			tabWidth = width / tabs.size();
			halfTabWidth = tabWidth / 2;
			invalidateView();
		}
	}
	
	public void setSelectedTab(AccountInfo info) {
		selectedTab = info;
		invalidateView();
	}

	@Override
	protected void onTouchDown(float downX, float y) {
		// x divided by tabWidth gives the tab index, e.g. 500 / 240 = 2; the result is checked
		// against the tab list only on release.
		pressedIndex = (int) (downX / tabWidth);
		invalidateView();
	}

	@Override
	protected void onDragStart() {
		pressedIndex = -1;
		invalidateView();
	}

	@Override
	protected void onTouchUp(boolean moved, float upX, float upY) {
		// The index must fall within the list, so a press past the last tab selects nothing.
		if (!moved && pressedIndex >= 0 && pressedIndex < tabs.size() && listener != null) {
			listener.onTabSelected(tabs.get(pressedIndex));
		}
		pressedIndex = -1; // NO pressed
		invalidateView();
	}
	
}
