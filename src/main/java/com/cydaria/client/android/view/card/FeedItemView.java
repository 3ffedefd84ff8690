/*
 * Renders one feed card as a TextView: the body text with inline images flows inside the padding,
 * and onDraw paints a header and footer into the padding bands above and below it. One of
 * bindPost, bindNote or bindTopic sets the mode, stores the model, sizes the padding and rebuilds
 * the spannable body, and onDraw then branches on that mode. Touches in the header or footer bands
 * are handled here and reported to OnItemActionListener, while touches in the body go to TextView
 * for link and click handling. The Dimens paint and fields such as drawX, drawY, icon and name are
 * scratch state that is rewritten on every draw.
 */
package com.cydaria.client.android.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaria.client.android.R;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.JsonParser;
import com.cydaria.client.android.model.MenuIcon;
import com.cydaria.client.android.model.NamedItem;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.model.Topic;
import com.cydaria.client.android.view.Navigator;

import dodo.scroll.ActivityHelper;
import dodo.scroll.Dimens;
import dodo.scroll.ImageUtil;
import dodo.scroll.Logger;
import dodo.scroll.StreamUtils;
import dodo.scroll.TouchConfig;

import hz.dodo.util.Empties;

import java.util.HashMap;
import java.util.List;

/**
 * 帖子列表中的每一项. <br>
 * 
 * avatar nickname tags ......date <br>
 * body <br>
 * comment like fav
 */
public class FeedItemView extends TextView implements View.OnClickListener {

	/**
	 * The mode selects which bound model onDraw reads; MODE_NONE draws only the TextView text.
	 */
	public static final int MODE_NONE = 0;

	public static final int MODE_NOTE = 1;

	public static final int MODE_POST = 2;

	public static final int MODE_TOPIC = 3;

	/**
	 * Action codes sent as the second argument of onItemAction, after the index given at bind
	 * time.
	 */
	public static final int ACTION_TOP_TAP = 1;

	public static final int ACTION_CLICK = 2;

	public static final int ACTION_RIGHT = 3;

	public static final int ACTION_LEFT = 4;

	public static final int ACTION_MID_LEFT = 5;

	public static final int ACTION_MID_RIGHT = 6;

	public static final int AREA_NONE = 0;

	public static final int AREA_TOP = 1;

	public static final int AREA_CENTER = 2;

	public static final int AREA_BOTTOM = 3;

	public interface OnItemActionListener {
		void onItemAction(int tag, int action);
	}

	Navigator config;

	ActivityHelper imageLoader;

	Paint paint;

	protected int contentWidth, gap;

	protected int headerHeight, halfHeaderHeight;

	protected int footerHeight, halfFooterHeight;

	protected int lineHeight, halfLineHeight;

	protected int itemWidth, halfItemWidth;

	/**
	 * Raw touch positions; totalDx and totalDy add up absolute movement since ACTION_DOWN and
	 * decide when the touch counts as a drag.
	 */
	protected float moveX, moveY, lastX, lastY, downX, downY, upX, upY;

	protected float totalDx, totalDy;

	boolean touchInside, moved;

	/**
	 * Drawing cursors reused by onDraw and its helpers, so no values carry over between frames.
	 */
	protected int drawY, drawX, lineIndex;

	String name;

	TagDrawer tagDrawer;

	BubbleDrawer bubbleDrawer;

	/**
	 * index is passed back to the listener unchanged; in note mode, -1 also makes the favourite
	 * icon appear.
	 */
	protected int mode, index;

	Answer topic;

	Topic note;

	RichTextContent post;

	OnItemActionListener listener;

	protected int avatarSize;

	/**
	 * Scratch bitmap shared by drawActionBar and drawAuthorLine; in note mode the favourite icon
	 * is passed as a parameter, so drawActionBar can overwrite this field and still keep that
	 * icon.
	 */
	Bitmap icon;

	Rect avatarRect;

	/**
	 * Separate paint used only to wrap post titles at the small text size, so wrapping does not
	 * depend on the shared paint's current size.
	 */
	Paint textPaint;

	public FeedItemView(Context context, Navigator config,
			OnItemActionListener listener) {
		super(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(config.width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.config = config;
		this.listener = listener;

		imageLoader = ActivityHelper.from(context);

		// Width left for text and images after one unit of margin on each side, e.g. 720 - 2 * 20
		// = 680.
		this.contentWidth = config.width - Navigator.unitSize * 2; // padding
																		// left
																		// right

		textPaint = new Paint();
		textPaint.setTextSize(Dimens.smallTextSize);

		paint = Dimens.paint;
		tagDrawer = new TagDrawer(context);
		bubbleDrawer = new BubbleDrawer(context, Dimens.paint,
				this.imageLoader, null, config, this.contentWidth);

		// Each wrapped title line gets the small text height plus a scaled 10 of spacing.
		lineHeight = Dimens.smallTextSize + config.scaleHeight(10);

		halfLineHeight = lineHeight / 2;

		gap = config.scaleHeight(30);

		footerHeight = config.scaleHeight(120);
		halfFooterHeight = footerHeight / 2;

		headerHeight = config.scaleHeight(180);
		halfHeaderHeight = headerHeight / 2;

		avatarSize = config.scaleHeight(120);
		// The avatar is a square at the left margin, centered on the default header's middle; e.g.
		// with unitSize 20, header 180 and avatar 120 it spans x 20..140 and y 30..150.
		avatarRect = new Rect(Navigator.unitSize, halfHeaderHeight
				- avatarSize / 2, Navigator.unitSize + avatarSize,
				halfHeaderHeight + avatarSize / 2);

		this.setBackgroundColor(Color.WHITE);
		this.setGravity(Gravity.CENTER_VERTICAL);
		// Auto-linking makes URLs, emails, phone numbers and addresses clickable, and
		// LinkMovementMethod acts on them, which is why body touches are passed on to TextView.
		this.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
				| Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
		this.setMovementMethod(LinkMovementMethod.getInstance());
		this.setTextColor(-9011070);
		this.setFontSize(Dimens.textSize);
		// 设置行距
		this.setLineSpacing(config.scaleHeight(10) * 1.0f, 1.0f);

		this.setOnClickListener(this);
	}

	/**
	 * Sets the text size in pixels.
	 * 
	 * @param size
	 *            The size in pixels.
	 */
	public void setFontSize(float size) {
		// COMPLEX_UNIT_PX takes the size as raw pixels, so callers pass values that are already
		// scaled, like Dimens.textSize.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		// The body text is drawn first inside the padding; the header and footer are then painted
		// over the padding bands.
		super.onDraw(canvas);
		switch (mode) {
		case MODE_POST:
			// post.lines is filled by bindPost, so a post that was never bound draws no header.
			if (post != null && !Empties.isEmpty(post.lines)) {
				paint.setTextSize(Dimens.smallTextSize);
				paint.setColor(-13421773);
				drawY = gap;
				// A single line is centered: x = (contentWidth - textWidth) / 2, e.g. (680 - 200)
				// / 2 = 240.
				if (post.lines.length == 1) { // single line is centered
					canvas.drawText(post.lines[0], (contentWidth - paint
							.measureText(post.lines[0])) / 2,
							drawY + halfLineHeight + Dimens.smallTextOffset,
							paint);
					drawY += lineHeight;
				} else {
					for (lineIndex = 0; lineIndex < post.lines.length; lineIndex++) {
						canvas.drawText(post.lines[lineIndex],
								Navigator.unitSize, drawY
										+ halfLineHeight
										+ Dimens.smallTextOffset, paint);
						drawY += lineHeight;
					}
				}

				// A blank line's height before the author line; with gap at the start and gap
				// after the name, the divider lands at gap * 2 + (lines + 1) * lineHeight, exactly
				// the headerHeight set in bindPost.
				drawY += lineHeight;
				if ((post.author == null || Empties
						.isEmpty(post.author.nickName))) {
					// Falls back to the app name when there is no author or its nickName is empty.
					name = config.appName;
				} else {
					name = post.author.nickName;
				}
				if (!Empties.isEmpty(post.time)) {
					name = name + " " + post.time;
				}

				paint.setTextSize(Dimens.smallTextSize);
				paint.setColor(-9011070);
				// Unlike the title lines, the name uses drawY directly as its baseline.
				canvas.drawText(name, getPaddingLeft(), drawY, paint);
				drawY += gap;
				// 下面画分割线
				paint.setColor(-1841948);
				canvas.drawLine(getPaddingLeft(), drawY, getRight()
						- getPaddingRight() - Navigator.unitSize, drawY,
						paint);

				// 画底下的菜单文字
				drawActionBar(canvas, post.commentCount, post.zanCount,
						post.caiCount, post.disliked, post.liked, null);
			}
			break;
		case MODE_NOTE:
			if (note != null) {
				drawAuthorLine(canvas, note.anonymous, note.author, note.time);

				icon = null;
				// The favourite icon, filled or empty depending on note.collected, appears only
				// when the note was bound with index -1.
				if (index == -1) {
					icon = imageLoader
							.getBitmap(note.collected ? R.drawable.favoed
									: R.drawable.favo);
				}
				// In note mode, the first footer slot shows joinCount rather than a comment count.
				drawActionBar(canvas, note.joinCount, note.zanCount, note.caiCount,
						note.disliked, note.liked, icon);
			}
			break;
		case MODE_TOPIC:
			if (topic != null) {
				drawAuthorLine(canvas, topic.anonymous, topic.author, topic.time);
				drawActionBar(canvas, topic.replyCount, topic.likeCount, topic.dislikeCount, topic.disliked, topic.liked, null);
			}
			break;
		case MODE_NONE:
		default:
			break;
		}
	}

	/**
	 * Lays the footer out in slots of getItemWidth: comments in slot 0, likes in slot 1, dislikes
	 * in slot 2, and an optional icon near the right edge. Each icon is centered in the footer
	 * band with y = height - (footerHeight + iconHeight) / 2; e.g. 500 - (120 + 40) / 2 = 420 puts
	 * a 40 px icon at 420..460, centered on 440.
	 */
	private void drawActionBar(Canvas canvas, int commentCount, int likeCount,
			int dislikeCount, boolean disliked, boolean liked, Bitmap rightIcon) {
		drawX = getPaddingLeft();
		icon = imageLoader.getBitmap(R.drawable.cmt);
		canvas.drawBitmap(icon, drawX, getHeight()
				- (footerHeight + icon.getHeight()) / 2, null);
		paint.setColor(-9011070);
		paint.setTextSize(Dimens.smallTextSize);
		// The comment count is always shown and is not capped.
		canvas.drawText("" + commentCount, drawX + icon.getWidth()
				+ Navigator.unitSize, getHeight() - footerHeight / 2
				+ Dimens.smallTextOffset, paint);
		// drawX moves on even when the next slot is skipped, so each slot keeps its position.
		drawX += getItemWidth();
		// A negative count hides the like slot completely.
		if (likeCount >= 0) {
			icon = imageLoader
					.getBitmap(liked ? R.drawable.oo_s : R.drawable.oo_n);
			canvas.drawBitmap(icon, drawX, getHeight()
					- (footerHeight + icon.getHeight()) / 2, null);
			// Counts above 99 show as "99+", so 150 displays as "99+" and 99 as "99".
			canvas.drawText(likeCount > 99 ? "99+" : ("" + likeCount), drawX
					+ icon.getWidth() + Navigator.unitSize, getHeight()
					- footerHeight / 2 + Dimens.smallTextOffset, paint);
		}
		drawX += getItemWidth();
		if (dislikeCount >= 0) {
			icon = imageLoader.getBitmap(disliked ? R.drawable.xx_s
					: R.drawable.xx_n);
			canvas.drawBitmap(icon, drawX, getHeight()
					- (footerHeight + icon.getHeight()) / 2, null);
			canvas.drawText(dislikeCount > 99 ? "99+" : ("" + dislikeCount), drawX
					+ icon.getWidth() + Navigator.unitSize, getHeight()
					- footerHeight / 2 + Dimens.smallTextOffset, paint);
		}
		if (rightIcon != null) {
			// The right icon starts at eleven twelfths of the width minus the right padding, e.g.
			// 720 * 11 / 12 - 20 = 640.
			canvas.drawBitmap(rightIcon, getWidth() * 11 / 12 - getPaddingRight(),
					getHeight() - (footerHeight + rightIcon.getHeight()) / 2, null);
		}
	}

	/**
	 * Draws the avatar, a right-aligned date, the ellipsized name with a level tag, and a divider
	 * at the bottom edge; nothing at all is drawn when author is null.
	 */
	private void drawAuthorLine(Canvas canvas, int anonymous,
			ChatTemplate author, String date) {
		if (author != null) {
			// Anonymous authors get the default head image and a fixed label, and no level tag.
			if (anonymous == 1) { // anonymous
				icon = config.defaultHeadBitmap();
				name = "匿名";
			} else {
				// Falls back to the default head while the avatar bitmap is not yet available.
				icon = imageLoader.getBitmap(config.buildUrl(author.avatarPath), 0, 0);
				if (icon == null) {
					icon = config.defaultHeadBitmap();
				}
				name = (author == null || author.nickName == null) ? "" : author.nickName;
			}
			if (icon != null) {
				canvas.drawBitmap(icon, null, avatarRect, null);
			}
			// Starts at the right inner edge; drawing the date moves drawX left to the date's
			// start, which then limits the name.
			drawX = getRight() - getPaddingRight() - Navigator.unitSize;
			if (!Empties.isEmpty(date)) {
				paint.setColor(-9011070);
				paint.setTextSize(Dimens.smallTextSize);
				drawX -= paint.measureText(date);
				canvas.drawText(date, drawX, halfHeaderHeight
						+ Dimens.smallTextOffset, paint);
			}
			if (name != null) {
				paint.setColor(-9011070);
				paint.setTextSize(Dimens.textSize);
				// The name's maximum width runs from the avatar's right edge plus one unit to the
				// date minus tabHalf; e.g. 500 - 30 - (140 + 20) = 310 px.
				name = StreamUtils.ellipsize(name, drawX - config.tabHalf
						- (avatarRect.right + Navigator.unitSize),
						paint);
				if (!Empties.isEmpty(name)) {
					canvas.drawText(name, avatarRect.right
							+ Navigator.unitSize, halfHeaderHeight
							+ Dimens.textOffset, paint);
					// 绘制用户标签
					if (anonymous != 1) {
						// The tag starts right after the name's measured width, on the header's
						// middle line.
						tagDrawer
								.draw(canvas,
										(int) (avatarRect.right
												+ Navigator.unitSize + paint
												.measureText(name)),
										halfHeaderHeight, author.level);
					}
				}
			}
			// 下面画分割线
			paint.setColor(-1841948);
			// The divider sits on the last pixel row, at getHeight() - 1, so it stays inside the
			// view.
			canvas.drawLine(Navigator.unitSize, getHeight() - 1,
					getRight() - getPaddingRight(), getHeight() - 1, paint);
		}
	}

	/**
	 * Keeps a fifth of the inner width once it is nonzero, e.g. (720 - 20 - 20) / 5 = 136; before
	 * layout the width is 0, so it returns 0 and tries again on the next call.
	 */
	int getItemWidth() {
		if (itemWidth == 0) {
			itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 5;
		}
		return itemWidth;
	}

	/**
	 * Uses the cached itemWidth field directly and keeps the first nonzero half.
	 */
	int getHalfItemWidth() {
		if (halfItemWidth == 0) {
			halfItemWidth = itemWidth / 2;
		}
		return halfItemWidth;
	}

	/**
	 * postInvalidate schedules a redraw and can be called from any thread.
	 */
	public void refresh() {
		postInvalidate();
	}

	/**
	 * The title is wrapped once and cached on post.lines; the header then grows with the line
	 * count, e.g. 3 lines with lineHeight 40 and gap 30 give 4 * 40 + 60 = 220.
	 */
	public void bindPost(RichTextContent post, int index) {
		this.mode = MODE_POST;
		this.post = post;
		this.index = index;
		if (post != null) {
			// 解析文字行
			if (post.lines == null) {
				post.lines = StreamUtils.wrapLines(post.title, contentWidth,
						textPaint, true);
			}
			//配置高度~
			headerHeight = 0;
			if (!Empties.isEmpty(post.lines)) {
				headerHeight = (post.lines.length + 1) * lineHeight;
				headerHeight += gap * 2;
				halfHeaderHeight = headerHeight / 2;
			}
			// The padding reserves the header band at the top and the footer band at the bottom,
			// so the TextView body sits between the bands that onDraw paints.
			setPadding(Navigator.unitSize, headerHeight,
					Navigator.unitSize, footerHeight);
			appendContent(post.spannable, post.content, post.images,
					post.imageCache);
			setText(post.spannable);
		} else {
			setText("");
		}
		refresh();
	}

	public void bindNote(Topic note, int index) {
		this.mode = MODE_NOTE;
		this.note = note;
		this.index = index;
		if (this.note != null) {
			// Restores the fixed header size, since bindPost may have changed these shared fields
			// when this view was bound earlier.
			headerHeight = config.scaleHeight(180);
			halfHeaderHeight = headerHeight / 2;
			// The left padding clears the avatar column, and the bottom padding adds a gap above
			// the footer.
			setPadding(Navigator.unitSize * 2 + avatarSize,
					headerHeight, Navigator.unitSize, footerHeight
							+ gap);
			appendContent(note.body, note.text, note.images, note.icons);
			setText(note.body);
		} else {
			setText("");
		}
		refresh();
	}

	public void bindTopic(Answer topic, int index) {
		this.mode = MODE_TOPIC;
		this.topic = topic;
		this.index = index;
		if (topic != null) {
			headerHeight = config.scaleHeight(180);
			halfHeaderHeight = headerHeight / 2;
			setPadding(Navigator.unitSize * 2 + avatarSize,
					headerHeight, Navigator.unitSize, footerHeight
							+ gap);
			appendContent(topic.spannable, topic.content, topic.mediaItems, topic.imageCache);
			setText(topic.spannable);
		} else {
			setText("");
		}
		refresh();
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemAction(index, ACTION_CLICK);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so this view receives the whole gesture, including moves and
		// release.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			lastX = downX;
			lastY = downY;
			totalDx = 0;
			totalDy = 0;
			moved = false;
			// 在任意可滚动之外的区域开始
			if (downY < headerHeight || downY > getHeight() - footerHeight) {
				touchInside = false;
				onPressArea(downX, downY);
			} else {
				touchInside = true;
				super.onTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			super.onTouchEvent(event);
			moveX = event.getX();
			moveY = event.getY();
			// Adds up absolute steps, so back-and-forth motion also counts; +5 then -5 px gives a
			// total of 10.
			totalDx += Math.abs(moveX - lastX);
			totalDy += Math.abs(moveY - lastY);
			// A drag begins once either total passes touchSlop, and onDragStart runs only once per
			// gesture.
			if (!moved && (totalDx > TouchConfig.touchSlop || totalDy > TouchConfig.touchSlop)) {
				moved = true;
				onDragStart();
			}
			lastX = moveX;
			lastY = moveY;
			break;
		case MotionEvent.ACTION_CANCEL:
			super.onTouchEvent(event);
			onCancel();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();
			// Releases in the bands go to onReleaseArea; only releases in the body reach TextView.
			if (upY < headerHeight || upY > getHeight() - footerHeight) {
				onReleaseArea(moved, upX, upY);
			} else {
				super.onTouchEvent(event);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 处理触摸开始动作
	 */
	protected void onPressArea(float x, float y) {
		if (y < headerHeight) { // TOP
			Logger.log("DOEN 处理TOP部分");
		} else if (y > getHeight() - footerHeight) { // BTM
			Logger.log("DOWN 处理BTM部分");
		}
	}

	protected void onDragStart() {
		Logger.log("MOVED");
	}

	/**
	 * 处理当前触摸区域
	 */
	protected void onReleaseArea(boolean moved, float x, float y) {
		// A header tap is reported unless the note or topic is anonymous. A footer tap is mapped
		// by x; e.g. with the view at left 0, width 720, padding 20 and itemWidth 136: above 600
		// gives RIGHT, below 156 gives LEFT, below 292 gives MID_LEFT, below 428 gives MID_RIGHT,
		// and 428..600 reports nothing.
		boolean reportTap;
		if (listener != null) {
			if (y < headerHeight) { // TOP
				reportTap = true;
				switch (mode) {
				case FeedItemView.MODE_NOTE:
					reportTap = note == null || (0 == note.anonymous);
					break;
				case FeedItemView.MODE_TOPIC:
					reportTap = topic == null || (0 == topic.anonymous);
					break;
				case FeedItemView.MODE_POST:
					break;
				case FeedItemView.MODE_NONE:
				default:
					break;
				}
				if (reportTap) {
					listener.onItemAction(index, ACTION_TOP_TAP);
				}
			} else if (y > getHeight() - footerHeight) { // BTM
				if (x > getRight() - getWidth() / 6) { // rightBottom
					listener.onItemAction(index, ACTION_RIGHT);
				} else if (x < getPaddingLeft() + getItemWidth()) {
					listener.onItemAction(index, ACTION_LEFT);
				} else if (x < getPaddingLeft() + getItemWidth() * 2) {
					listener.onItemAction(index, ACTION_MID_LEFT);
				} else if (x < getPaddingLeft() + getItemWidth() * 3) {
					listener.onItemAction(index, ACTION_MID_RIGHT);
				}
			}
		}
	}

	protected void onCancel() {
		Logger.log("CANBEL");
	}

	/**
	 * Clears the builder and rebuilds it. When the text holds an image tag, each line is handled
	 * on its own: image lines go through appendImageLine, other lines are appended with a newline.
	 * Text without an image tag is appended whole.
	 */
	private void appendContent(SpannableStringBuilder spannable, String s,
			List<NamedItem> holder, HashMap<String, MenuIcon> cache) {
		if (spannable != null) {
			spannable.clear();
			if (s.contains("<img src=") && s.contains("/>")) {
				String[] sa = s.split("\n");
				if (!Empties.isEmpty(sa)) {
					for (int i = 0; i < sa.length; i++) {
						if (sa[i].contains("<img src=") && sa[i].contains("/>")) {
							appendImageLine(spannable, sa[i], cache);
						} else {
							spannable.append(sa[i]);
							spannable.append("\n");
						}
					}
				}
			} else {
				spannable.append(s);
			}
		}
	}

	/**
	 * The cache is keyed by the resolved URL; a missing entry is loaded at content width and half
	 * the screen height, but only when ImageUtil.find returns something. If no icon is available
	 * in the end, the line is dropped.
	 */
	private void appendImageLine(SpannableStringBuilder spannable, String s,
			HashMap<String, MenuIcon> cache) {
		String url = resolveImageUrl(s);
		MenuIcon item = cache.get(url);
		if (item == null || item.icon == null) {
			if (!Empties.isEmpty(url) && ImageUtil.find(url) != null) {
				Bitmap icon = imageLoader.loadBitmap(url, config.width
						- Navigator.unitSize * 2, config.height / 2);
				Drawable drawable = imageLoader.toDrawable(icon);
				if (drawable != null) {
					item = new MenuIcon();
					item.icon = drawable;
					item.width = drawable.getMinimumWidth();
					item.height = drawable.getMinimumHeight();
					cache.put(url, item);
				}
			}
		}
		item = cache.get(url);
		if (item != null && item.icon != null) {
			// Html.fromHtml turns the tag into a span backed by the cached drawable, through
			// PostImageGetter.
			Spanned spanned = Html.fromHtml(s.trim(), new PostImageGetter(this,
					item), null);
			spannable.append(spanned);
			spannable.append("\n");
		}
	}

	/**
	 * Takes the text before the first comma, maps it with JsonParser.toCacheName and builds a URL
	 * under the content image path; returns null for empty input.
	 */
	private String resolveImageUrl(String s) {
		String url = null; // return null if empty string
		if (!Empties.isEmpty(s)) {
			String[] array = s.split(",");
			if (!Empties.isEmpty(array)) {
				String name = JsonParser.toCacheName(array[0]);
				url = config.buildUrl("/.inYJ/img/content/" + name);
			}
		}
		return url;
	}
}
