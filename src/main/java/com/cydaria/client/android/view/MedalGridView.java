/*
 * Draws a scrolling medal board on one canvas. At the top is a row of the medals whose shown flag
 * is set, packed from the left, then a divider with a title band, then a three-column grid of
 * every medal in the list. A tap in the top row asks the Navigator to take a medal off display
 * (editMedal with 0). A tap on a grid cell asks to put one on display (editMedal with 1), but only
 * while fewer than three are shown. The reply comes back through onEditMedal, which updates the
 * shown flags, recounts shownCount and redraws.
 */
package com.cydaria.client.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.TagItem;

import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import dodo.scroll.Logger;
import dodo.controls.DScrollView;

import java.util.List;

/**
 * Medal grid view
 * 
 */
public class MedalGridView extends DScrollView {
	Navigator config;
	int width;
	int height;
	int titleSpace;
	int titleHalfSpace;
	int rowHeight;
	int rowTop;
	int rowHalfHeight;
	int columnWidth;
	int columnHalfWidth;
	int columnX;
	Paint paint;
	/**
	 * All grid arithmetic divides by this; the % 3 tests in drawContent rely on the same value.
	 */
	private final int columns = 3;
	// current position x
	int nextX;
	int padding;
	int halfPadding;
	int iconSize;
	int iconHalfSize;
	int iconTop;
	Rect iconRect;
	ActivityHelper imageLoader;
	TagItem medal;
	Bitmap itemBitmap;
	List<TagItem> medals;
	TagItem tempMedal;
	int tappedIndex;
	int drawIndex;
	int scanIndex;
	int shownCount;

	public MedalGridView(AtYj context, Navigator config, int width, 
			int height) {
		super(context, width, height);
		setBackgroundColor(0xfffafafa);
		imageLoader = ActivityHelper.get(context);
		paint = Dimens.paint;
		this.config = config;
		this.width = width;
		this.height = height;
		titleSpace = config.scaleHeight(100);
		titleHalfSpace = titleSpace / 2;
		rowHeight = config.scaleHeight(400);
		rowHalfHeight = rowHeight / 2;
		columnWidth = width / columns;
		columnHalfWidth = columnWidth / 2;
		padding = Navigator.unitSize;
		halfPadding = padding / 2;
		// Icon size is half the larger of the usable row height and the column width; e.g.
		// rowHeight 400, padding 20 and columnWidth 360 give 380 > 360 and an iconSize of 190.
		if ((rowHeight - padding) > columnWidth) {
			iconSize = (int) (0.5f * ((rowHeight - padding)));
		} else {
			iconSize = (int) (0.5f * columnWidth);
		}
		iconHalfSize = iconSize / 2;
		// The icon centre sits halfway down the usable row height, leaving the bottom of the cell
		// for the name.
		iconTop = (rowHeight - padding) / 2;
		iconRect = new Rect();
	}

	/**
	 * The list passed to setMedals is cleared itself, so the caller's list is emptied too.
	 */
	public void clearMedals() {
		itemBitmap = null;
		medal = null;
		tempMedal = null;
		if (medals != null) {
			medals.clear();
			medals = null;
		}
	}

	public void onShow() {

	}

	public void onHide() {

	}

	@Override
	protected void drawContent(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		if (medals != null && medals.size() > 0) {
			paint.setColor(0xffff7d2f);
			// The divider sits at the bottom of the top row, and the title is centred in the
			// titleSpace band under it.
			canvas.drawLine(Navigator.unitSize, rowHeight, width - Navigator.unitSize,
					rowHeight, paint);
			paint.setTextSize(Dimens.titleTextSize);
			paint.setColor(0xff768082);
			canvas.drawText("我的勋章", (width - paint.measureText("我的勋章")) / 2f, rowHeight
					+ titleSpace / 2 + Dimens.titleTextOffset, paint);
			paint.setTextSize(Dimens.smallTextSize);
			// rowTop gains rowHeight at the first medal, so grid row k starts at titleSpace + (k +
			// 1) * rowHeight, matching the touch mapping in onTouchUp.
			rowTop = titleSpace;
			nextX = 0;
			columnX = 0;
			for (drawIndex = 0; drawIndex < medals.size(); drawIndex++) {
				if (drawIndex % 3 == 0) {
					columnX = 0;
				} else {
					columnX += columnWidth;
				}
				if (drawIndex % 3 == 0) {
					rowTop += rowHeight;
				}
				medal = medals.get(drawIndex);
				if (medal != null) {
					// A shown medal is drawn twice: in its top-row slot and in its grid cell.
					if (medal.shown) {
						drawObtainedMedal(canvas, medal);
					}
					drawMedal(canvas, medal, columnX, rowTop);
				}
			}
		}
	}

	public void refresh() {
		refreshContent();
	}

	private void drawObtainedMedal(Canvas canvas, TagItem medal) {
		drawMedal(canvas, medal, nextX, 0);
		nextX += columnWidth;
	}

	private void drawMedal(Canvas canvas, TagItem medal, int x, int y) {
		if (medal != null) {
			itemBitmap = imageLoader.loadBitmap(config.buildUrl(medal.iconUrl));
			if (itemBitmap != null) {
				// A bitmap larger than iconSize on either side is scaled into an iconSize square;
				// a smaller one is drawn at natural size, centred on the same point.
				if (itemBitmap.getWidth() > iconSize || itemBitmap.getHeight() > iconSize) {
					iconRect.top = iconTop + y - iconHalfSize;
					iconRect.bottom = iconRect.top + iconSize;
					iconRect.left = columnHalfWidth + x
							- iconHalfSize;
					iconRect.right = iconRect.left + iconSize;
					canvas.drawBitmap(itemBitmap, null, iconRect, null);
				} else {
					canvas.drawBitmap(itemBitmap, columnHalfWidth + x
							- itemBitmap.getWidth() / 2, iconTop + y
							- itemBitmap.getHeight() / 2, null);
				}
			}
			// The name baseline is half a padding above the cell bottom, in orange for a shown
			// medal and grey otherwise.
			paint.setColor(medal.shown ? 0xffff7d2f : 0xff768082);
			canvas.drawText(medal.name, columnHalfWidth + x
					- paint.measureText(medal.name) / 2f, rowHeight + y
					- halfPadding + Dimens.smallTextOffset, paint);
		}
	}

	@Override
	protected void onTouchDown(int x, int y) {
		refreshContent();
	}

	@Override
	protected void onDragStart() {
		tappedIndex = -1;
		refreshContent();
	}

	@Override
	protected void onTouchCancel() {
		tappedIndex = -1;
		refreshContent();
	}

	@Override
	protected void onTouchUp(int x, int y, boolean dragging) {
		if (!dragging) {
			if (medals != null) {
				if (y < rowHeight) {
					// The column index is checked against the whole list size, then the scan picks
					// the tappedIndex-th shown medal; e.g. flags false, true, false, true and a
					// tap in column 1 pick index 3. A column past the last shown medal sends
					// nothing.
					tappedIndex = x / columnWidth;
					if (tappedIndex >= 0 && tappedIndex < medals.size()) {
						int unshownIndex = -1;
						for (scanIndex = 0; scanIndex < medals.size(); scanIndex++) {
							tempMedal = medals.get(scanIndex);
							if (tempMedal != null && tempMedal.shown) {
								unshownIndex++;
								if (tappedIndex == unshownIndex) {
									config.editMedal(tempMedal.id, 0);
									break;
								}
							}
						}
					}
				} else if (y >= rowHeight + titleSpace) {
					// Grid cell from the touch. With rowHeight 400, titleSpace 100, columnWidth
					// 360, y 950 and x 500: (450 / 400) * 3 + 1 = 4. The title band above the
					// grid picks nothing.
					tappedIndex = ((y - rowHeight - titleSpace) / rowHeight) * columns
							+ (x / columnWidth);
					if (tappedIndex >= 0 && tappedIndex < medals.size()) {
						tempMedal = medals.get(tappedIndex);
						if (tempMedal != null) {
							if (tempMedal.shown) {
								config.showToast("已展示");
							} else {
								// The request is sent only while shownCount, the number of
								// medals shown in the top row's three places, is below 3.
								if (shownCount >= 3) {
									config.showToast("暂无空位");
								} else {
									config.editMedal(tempMedal.id, 1);
								}
							}
						}
					}
				}
			}
		}
	}

	public void setMedals(List<TagItem> medals) {
		this.medals = medals;
		countShown();
		int count = this.medals == null ? 0 : this.medals.size();
		if (count == 0) {
			setContentHeight(0);
		} else {
			// Height covers the top row, the title band and enough grid rows for all medals, a
			// partial row counted whole; e.g. 7 medals, rowHeight 400 and titleSpace 100 give 500
			// + 800 + 400 = 1700.
			setContentHeight(rowHeight + titleSpace + (count / columns) * rowHeight
					+ (count % columns == 0 ? 0 : rowHeight));
		}
		refreshContent();
	}
	
	private void countShown() {
		shownCount = 0;
		if (medals != null && medals.size() > 0) {
			for (int i = 0; i < medals.size(); i++) {
				tempMedal = medals.get(i);
				if (tempMedal != null && tempMedal.shown) {
					shownCount++;
				}
			}
		}
	}

	public void onEditMedal(String response) {
		// The response has the form ids&operation, e.g. 12,15&1, which marks medals 12 and 15
		// shown, while operation 0 clears the flag; input that does not split into exactly two
		// parts is ignored.
		if (response == null || medals == null || medals.size() <= 0 || !response.contains("&")) {
			return;
		}
		String[] arrays = response.split("&");
		if (arrays == null || arrays.length != 2) {
			return;
		}
		try {
			// A non-numeric operation throws here and is caught and logged, leaving every flag
			// unchanged.
			int operation = Integer.valueOf(arrays[1]);
			String[] ids = arrays[0].split(",");
			if (ids == null || ids.length <= 0) {
				return;
			}
			for (int i = 0; i < medals.size(); i++) {
				TagItem entity = medals.get(i);
				if (entity != null) {
					for (int j = 0; j < ids.length; j++) {
						if (entity.id.equals(ids[j])) {
							entity.shown = (operation != 0);
						}
					}
				}
			}
			countShown();
			refreshContent();
		} catch (Exception e) {
			Logger.e("onEditMedal() " + e.toString());
		}
	}
}
