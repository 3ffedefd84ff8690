/*
 * Bottom tab bar drawn by hand: three built-in tabs (square, submit, forum), then any user tabs
 * from setTabs, all of equal width. A touch-down marks the tab under the finger as pressed, and a
 * drag or cancel clears it. A tap-up switches tabs through the panel's sendMessage or opens the
 * submit view through the Navigator. selectedTab uses its own codes: 1 is the first tab, 2 the
 * third and 100 + i user tab i; the submit tab is never selected. onDraw paints every tab, then
 * repaints the selected one on white.
 */
package com.cydaria.client.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.R;
import com.cydaria.client.android.model.TabItem;

import dodo.scroll.Dimens;

import java.util.List;

public class TabBarView extends BaseTouchView {
    //关联屏幕
    Navigator screen;
    //列表
    List<TabItem> tabs;
    //区块
    int tabWidth, halfTabWidth;

    //事件监听
    ViewPanelLayout listener;

    //当前选中标签
    int selectedTab;
    //正在点击的区块
    int pressedTab;

    //锚点图片
    Bitmap bitmap;
    /**
     * Size of the tab_space_n anchor image. User-tab icons are scaled into a rectangle of this
     * size, whatever their own size.
     */
    int bitmapWidth, halfBitmapWidth;
    /**
     * bitmapRect keeps a fixed vertical span centered in the bar. Only left and right are moved
     * for each tab.
     */
    Rect bitmapRect;

    //本地控件数量
    private final int fixedTabCount = 3;

    public TabBarView(AtYj context, Navigator container,
                      ViewPanelLayout panel, int width, int height) {
        super(context, width, height);
        setWillNotDraw(false);

        screen = container;
        listener = panel;
        // Until setTabs supplies a list, the bar is split among the three built-in tabs.
        tabWidth = width / 3;
        halfTabWidth = tabWidth / 2;
        // Starts on the square tab, code 1.
        selectedTab = 1;
        //锚点设置为广场图标
        bitmap = fontManager.loadBitmap(R.drawable.tab_space_n);

        bitmapWidth = bitmap.getWidth();
        halfBitmapWidth = bitmapWidth / 2;
        int halfBitmapHeight = bitmap.getHeight() / 2;
        bitmapRect = new Rect(0, (height / 2) - halfBitmapHeight, 0, (height / 2) + halfBitmapHeight);
        // -1 means no tab is pressed. It matches no tab index.
        pressedTab = -1;

    }

    //释放资源
    public void release() {
        bitmap = null;
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }
    }

    //当前标签
    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(Dimens.drawFilter);
        paint.setColor(0xFFE3E4E4);
        // Dividers at the right edges of the first and second tabs. Each user tab adds its own at
        // its left edge.
        canvas.drawLine(tabWidth, 0, tabWidth, height, paint);
        canvas.drawLine(tabWidth * 2, 0, tabWidth * 2, height, paint);
        //固定3个图标
        bitmap = null;
        // Each built-in icon is reloaded on every draw, taking the pressed variant when that tab
        // is under the finger. Centers are halfTabWidth and 3 and 5 times it: with tabWidth 360
        // that is x 180, 540 and 900.
        if (pressedTab == 0) {
            bitmap = fontManager.loadBitmap(R.drawable.tab_space_s);
        } else {
            bitmap = fontManager.loadBitmap(R.drawable.tab_space_n);
        }
        canvas.drawBitmap(bitmap, halfTabWidth - bitmap.getWidth() / 2,
                (height - bitmap.getHeight()) / 2, null);
        bitmap = null;
        if (pressedTab == 1) {
            bitmap = fontManager.loadBitmap(R.drawable.tab_submit_s);
        } else {
            bitmap = fontManager.loadBitmap(R.drawable.tab_submit_n);
        }
        canvas.drawBitmap(bitmap, halfTabWidth * 3 - bitmap.getWidth() / 2,
                (height - bitmap.getHeight()) / 2, null);
        bitmap = null;
        if (pressedTab == 2) {
            bitmap = fontManager.loadBitmap(R.drawable.tab_forum_s);
        } else {
            bitmap = fontManager.loadBitmap(R.drawable.tab_forum_n);
        }
        canvas.drawBitmap(bitmap, halfTabWidth * 5 - bitmap.getWidth() / 2,
                (height - bitmap.getHeight()) / 2, null);
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                // User tab i sits after the three built-in ones. With width 1080 and two user
                // tabs, tabWidth is 216 and tab 0 starts at x 648.
                int left = tabWidth * (i + fixedTabCount);
                TabItem item = tabs.get(i);
                if (item == null) continue;
                //竖线分隔
                paint.setColor(0xFFE3E4E4);
                canvas.drawLine(left, 0, left, height, paint);
                //绘制按下的项目
                if (pressedTab - fixedTabCount == i) {
                    if (item.selectedIconUrl != null
                            && item.selectedIconUrl.length() >= 0
                            && (bitmap = fontManager.loadBitmap(screen.buildUrl(item.selectedIconUrl))) != null) {
                        bitmapRect.left = left + halfTabWidth - halfBitmapWidth;
                        bitmapRect.right = bitmapRect.left + bitmapWidth;
                        canvas.drawBitmap(bitmap, null, bitmapRect, null);
                    } else {
                        paint.setColor(0xFFFF7D2F);
                        paint.setTextSize(Dimens.textSize);
                        canvas.drawText(item.label,
                                left + halfTabWidth - paint.measureText(item.label) / 2,
                                (height / 2) + Dimens.textOffset,
                                paint);
                    }
                } else {
                    //默认图标
                    if (item.iconUrl != null
                            && item.iconUrl.length() >= 0
                            && (bitmap = fontManager.loadBitmap(screen.buildUrl(item.iconUrl))) != null) {
                        bitmapRect.left = left + halfTabWidth - halfBitmapWidth;
                        bitmapRect.right = bitmapRect.left + bitmapWidth;
                        canvas.drawBitmap(bitmap, null, bitmapRect, null);
                    } else {
                        paint.setColor(0xFF768082);
                        paint.setTextSize(Dimens.textSize);
                        canvas.drawText(item.label,
                                left + halfTabWidth - paint.measureText(item.label) / 2,
                                (height / 2) + Dimens.textOffset,
                                paint);
                    }
                }

            } //end for
        }

        //最后绘制选中区块
        paint.setColor(0xFFFFFFFF);
        // Drawn last so the white block covers the divider and icon drawn for that tab earlier,
        // and shows the selected variant. Case 1 is the first tab and case 2 the third.
        switch (selectedTab) {
            case 1:
                //广场
                canvas.drawRect(0, 0, tabWidth, height, paint);
                bitmap = fontManager.loadBitmap(R.drawable.tab_space_s);
                canvas.drawBitmap(bitmap, halfTabWidth - bitmap.getWidth() / 2,
                        (height - bitmap.getHeight()) / 2, null);
                break;

            case 2:
                //论坛
                canvas.drawRect(tabWidth * 2, 0, tabWidth * 3, height, paint);
                bitmap = fontManager.loadBitmap(R.drawable.tab_forum_s);
                canvas.drawBitmap(bitmap, halfTabWidth * 5 - bitmap.getWidth() / 2,
                        (height - bitmap.getHeight()) / 2, null);
                break;

            default:
                if (tabs != null) {
                    // User tabs are coded as 100 plus their index. A code outside the list, such
                    // as after setTabs with fewer items, draws no selection.
                    int userTabIndex = selectedTab - 100;
                    if (userTabIndex >= 0 && userTabIndex < tabs.size()) {
                        int offset = tabWidth * (userTabIndex + fixedTabCount);
                        canvas.drawRect(offset, 0, offset + tabWidth, height, paint);
                        TabItem item = tabs.get(userTabIndex);
                        //绘制选中的项目
                        if (item != null) {
                            if (item.selectedIconUrl != null
                                    && item.selectedIconUrl.length() >= 0
                                    && (bitmap = fontManager.loadBitmap(screen.buildUrl(item.selectedIconUrl))) != null) {
                                bitmapRect.left = offset + halfTabWidth - halfBitmapWidth;
                                bitmapRect.right = bitmapRect.left + bitmapWidth;
                                canvas.drawBitmap(bitmap, null, bitmapRect, null);
                            } else {
                                paint.setColor(0xFFFF7D2F);
                                paint.setTextSize(Dimens.textSize);
                                canvas.drawText(item.label,
                                        offset + halfTabWidth - paint.measureText(item.label) / 2,
                                        (height / 2) + Dimens.textOffset,
                                        paint);
                            }
                        } //end if
                    }

                } //end if
                break;

        } //end switch

    } //end onDraw

    @Override
    protected void onTouchDown(float rawX, float rawY) {
        // Integer division gives the tab index: x 700 with tabWidth 216 gives 3, the first user
        // tab.
        pressedTab = (int) (rawX / tabWidth);
        invalidateView();
    }

    @Override
    protected void onDragStart() {
        pressedTab = -1;
        invalidateView();
    }

    @Override
    protected void onCancel() {
        pressedTab = -1;
        invalidateView();
    }

    @Override
    protected void onTouchUp(boolean isDragging, float rawX, float rawY) {
        //触发点击
        if (!isDragging) {
            // Built-in tabs are matched by the release position, while user tabs use pressedTab
            // from the down event.
            if (rawX < tabWidth) {
                //广场
                if (selectedTab != 1) {
                    // Arguments are evaluated left to right, so the first passes the previous code
                    // and the second assigns and passes the new one.
                    listener.sendMessage(selectedTab, selectedTab = 1, "");
                }

            } else if (rawX < tabWidth * 2) {
                //提交入口, 不改变列表
                if (screen.isLoggedIn()) {
                    // The submit tab only opens a view, with different arguments depending on
                    // login, and leaves selectedTab and the list as they are.
                    screen.switchView(0, 4, 2, "", "");
                } else {
                    screen.switchView(0, 8, 2, "", "");
                }

            } else if (rawX < tabWidth * 3) {
                //论坛
                if (selectedTab != 2) {
                    listener.sendMessage(selectedTab, selectedTab = 2, "");
                }

            } else {
                //用户自定义
                if (tabs != null && tabs.size() > 0) {
                    // A user tab needs an index inside the list and a non-empty target, which is
                    // passed along. Otherwise the tap changes nothing.
                    int itemIndex = pressedTab - fixedTabCount;
                    TabItem item;
                    if (itemIndex >= 0 && itemIndex < tabs.size()
                            && (item = tabs.get(itemIndex)) != null
                            && item.target != null
                            && item.target.length() > 0) {
                        listener.sendMessage(selectedTab,
                                selectedTab = 100 + itemIndex,
                                item.target);

                    } //end if

                } //end if

            } //end if else

        } //end if
        // Cleared after every release so no tab stays drawn as pressed.
        pressedTab = -1;
        invalidateView();
    }

    //设置列表
    public void setTabs(List<TabItem> list) {
        // A null or empty list is ignored, keeping the current tabs and widths. Otherwise tabWidth
        // is recomputed so all tabs fit the width.
        if (list != null && list.size() > 0) {
            tabs = list;
            if (tabs != null && tabs.size() > 0) {
                tabWidth = width / (tabs.size() + fixedTabCount);
                halfTabWidth = tabWidth / 2;
                invalidateView();
            }
        }
    }
}
