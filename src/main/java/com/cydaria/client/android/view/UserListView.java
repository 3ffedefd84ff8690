/*
 * Draws a scrolling list of users, where BubbleDrawer renders each row at a fixed height it
 * reports. Only rows that overlap the visible window are drawn. A tap is turned into a row index
 * and a row-local y and passed to the renderer, which calls back onAction with an action type. A
 * follow toggle records the user in usersById, so a later setFollowed can update that user's
 * attention flag and redraw. addUsers only appends, so the list grows with each page.
 */
package com.cydaria.client.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.view.card.BubbleDrawer;

import dodo.controls.DScrollView;
import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import dodo.scroll.Logger;
import hz.dodo.util.Empties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @detail 用户页面的用户视图
 */
public class UserListView extends DScrollView implements BubbleDrawer.ActionListener {
	BubbleDrawer renderer;// 绘图渲染器
	Navigator callback;
	int itemHeight;
	int itemIndex;
	int drawY;

	int selectedIndex;
	Paint paint;
	List<ChatTemplate> users;
	ChatTemplate drawnUser, selectedUser;
	Bitmap cachedBitmap;

	int labelHeight;
	/**
	 * This map holds only users whose follow control was tapped, so setFollowed can update just
	 * those users.
	 */
	HashMap<String, ChatTemplate> usersById;
	ActivityHelper imageLoader;

	int width, height;

	public UserListView(AtYj context, Navigator callback,
			int w, int h) {
		super(context, w, h);
		super.setBackgroundColor(-328966);
		imageLoader = ActivityHelper.get(context);
		paint = Dimens.paint;
		this.callback = callback;
		width = w;
		height = h;
		selectedIndex = -1;
		users = new ArrayList<ChatTemplate>(10);
		usersById = new HashMap<String, ChatTemplate>(2);
		
		renderer = new BubbleDrawer(context, paint, imageLoader, this, callback, w);
		// Every row has this one height, which both the drawing loop and tap lookup rely on.
		itemHeight = renderer.getHeight(); 
		
	}

	public void release() {
		cachedBitmap = null;
		if (usersById != null) {
			usersById.clear();
			usersById = null;
		}
		drawnUser = null;
		selectedUser = null;
	}

	public void onShow() {
	}

	public void onHide() {
	}

	@Override
	protected void drawContent(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		if (users.size() <= 0) {

		} else {
			paint.setTextSize(Dimens.textSize);
			paint.setColor(-1);

			for (drawY = 0, itemIndex = 0; itemIndex < users.size(); itemIndex++) {
				drawnUser = users.get(itemIndex);
				if (drawnUser == null)
					continue;
				// 只绘制可见范围内的条目
				if (drawY + itemHeight > -scrollOffset
						&& drawY < height - scrollOffset)
					renderer.draw(canvas,
							drawnUser, drawY);
				drawY += itemHeight;

			}
		}
	}

	public void refresh() {
		refreshContent();
	}

	@Override
	protected void onTouchDown(int x, int y) {
		refreshContent();
	}

	@Override
	protected void onDragStart() {
		selectedIndex = -1;
		refreshContent();
	}

	@Override
	protected void onTouchCancel() {
		selectedIndex = -1;
		refreshContent();
	}

	@Override
	protected void onTouchUp(int x, int y, boolean isDragging) {
		if (!isDragging) {
			// The renderer gets y relative to the row's top. With itemHeight 200, y 530 gives row
			// 2 and a local y of 130.
			selectedIndex = y / itemHeight;
			if (selectedIndex < 0 || selectedIndex >= users.size())
				;
			else {
				renderer.handleTap(
						users.get(selectedIndex), x,
						y - selectedIndex * itemHeight);
				Logger.log("" + users.get(selectedIndex).nickName);
			}
		}
	}

	/**
	 * Users are always appended, never replaced. The content height is recomputed even when nothing is
	 * added.
	 */
	public void addUsers(List<ChatTemplate> users) {
		if (!Empties.isEmpty(users))
			this.users.addAll(users);
		setContentHeight(this.users.size() * itemHeight);
		refreshContent();
	}

	public boolean hasUsers() {
		return users.size() > 0;
	}

	@Override
	public void onAction(ChatTemplate user, int type) {
		if (user != null) {
			switch (type) {
			case 1:
				Logger.log("关注与否:" + user.nickName);
				// Only the first instance seen for a userId is stored, and that is the object
				// setFollowed later changes.
				if (!usersById.containsKey(user.userId))
					usersById.put(user.userId, user);
				// The request depends on the current attention flag. The flag itself changes only
				// when setFollowed is called.
				if (user.attention)
					callback.unfollowUser(user.userId);
				else {
					callback.followUser(user);
				}
				break;
			case 2:
				Logger.log("勋章:" + user.nickName);
				break;
			case 3:
				callback.openUserView(0, user);
				break;
			default:
				Logger.log("无效点击用户信息");
				break;
			}
		}
	}

	public void setFollowed(boolean followed,String userId) {
		// Ids never recorded by a follow tap are ignored, and a redraw happens only when the user
		// is found.
		if (userId != null) {
			ChatTemplate user = usersById.get(userId);
			if (user != null) {
				user.attention = followed;
				refreshContent();
			}
		}
	}

}
