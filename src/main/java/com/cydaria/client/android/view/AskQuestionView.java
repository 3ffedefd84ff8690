/*
 * Builds a composer screen in three stacked regions: a paged row of tags at the top, a multi-line
 * text box in the middle, and a one-line summary of mentioned users below it, with an image panel
 * anchored to the bottom. Tags come from the controller's tagList, or from setPageItems while that
 * list is null; each page holds three tags. The panel's index callbacks call setMode, and the
 * focus listener and onInputResize set keyboardOffset; onLayout uses both to place the panel.
 * submit gathers the text, image, anonymous flag, tag and mention ids into an argument map, stores
 * a Topic draft under a timestamp key for getDraft, and hands both to the controller.
 */
package com.cydaria.client.android.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydaria.client.android.R;
import com.cydaria.client.android.model.AccountInfo;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.Topic;
import com.cydaria.client.android.view.card.TabBarView;

import dodo.controls.DViewPager;
import dodo.scroll.Dimens;
import dodo.scroll.ImageUtil;
import dodo.scroll.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提问题: the question's text with a tag, pictures and @ friends picked below it; submit sends it.
 */
public class AskQuestionView extends GestureRelativeLayout implements
		TabBarView.OnTabSelectedListener {

	/**
	 * CommentEmojiListener passes the panel's index straight to setMode, so each index is read as
	 * one of these mode values.
	 */
	public static final int MODE_TEXT = 0;
	public static final int MODE_TAG = 1;
	public static final int MODE_IMAGE = 2;
	public static final int MODE_TYPING = 3;
	public static final int MODE_KEYBOARD = 4;
	FEditView inputView;
	DViewPager pager;
	Activity activity;
	Navigator controller;
	ImagePagerView emojiPanel;
	Rect pagerBounds;
	Rect inputBounds;
	Rect frameBounds;
	Rect summaryBounds;
	/**
	 * setMentions builds this to fit summaryBounds, and onDraw paints it only when it is
	 * non-empty.
	 */
	String mentionSummary;
	List<AccountInfo> pageItems;
	/**
	 * setMentions keeps this list by reference, and submit reads it through putMentions.
	 */
	List<ChatTemplate> mentionedUsers;
	// service-vars
	int emojiHeight;
	/**
	 * onLayout reads this to choose between the full panel at the bottom and only its bar above
	 * keyboardOffset.
	 */
	int mode;
	int savedMode;
	int topMargin;
	int panelHeight;
	/**
	 * This is the y of the panel bar's bottom edge outside image mode. It starts at the full
	 * height, onInputResize sets it to height minus the keyboard height, and losing focus restores
	 * the full height.
	 */
	int keyboardOffset;
	// service-flags
	boolean submitting;
	int pagePosition;
	/**
	 * Drafts are keyed by the submit time in milliseconds as a string, the same key that is handed
	 * to the controller.
	 */
	HashMap<String, Topic> pendingDrafts;
	/**
	 * onTabSelected sets this, and submit sends its tagId when it is non-null.
	 */
	AccountInfo currentTag;

	public AskQuestionView(Activity host, Navigator controller,
			int width, int height) {
		super(host, width, height);
		activity = host;
		this.controller = controller;
		// region1: 上方的话题
		topMargin = Navigator.unitSize;
		// init
		pendingDrafts = new HashMap<String, Topic>(1);
		// Worked example, assuming unitSize 20, width 720 and scaleHeight returning its argument:
		// the pager spans x 20..700 and y 20..170. The input box spans x 40..680, with top
		// 170+40=210 and bottom 610. The summary spans y 610..710, and the frame spans 20..700 by
		// 190..730.
		pagerBounds = new Rect(Navigator.unitSize, topMargin, width - Navigator.unitSize, topMargin
				+ controller.scaleHeight(150));
		// region2: 中间的输入区域
		inputBounds = new Rect(pagerBounds.left + Navigator.unitSize, 0, pagerBounds.right
				- Navigator.unitSize, 0);
		inputBounds.top = pagerBounds.bottom + topMargin * 2;
		inputBounds.bottom = inputBounds.top + controller.scaleHeight(400);
		// region3: 下方的提到用户, 以及'其他'
		summaryBounds = new Rect(inputBounds.left, 0, inputBounds.right, 0);
		summaryBounds.top = inputBounds.bottom;
		summaryBounds.bottom = summaryBounds.top + controller.scaleHeight(100);
		// 区域
		frameBounds = new Rect(inputBounds.left - Navigator.unitSize, inputBounds.top
				- topMargin, inputBounds.right + Navigator.unitSize, summaryBounds.bottom
				+ topMargin);
		inputView = new FEditView(activity);
		inputView.setSingleLine(false);
		inputView.setTextColor(0xff768082);
		inputView.setHintTextColor(0xffbec2c3);
		inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
		inputView.setHint("hello");
		inputView.setGravity(Gravity.TOP | Gravity.START);
		// The listener is given the full height, so when the box loses focus keyboardOffset
		// returns to the bottom of the view.
		inputView.setOnFocusChangeListener(new CommentFocusListener(this,
				height));
		// try setting cursor image.
		try {
			// The field is looked up two superclasses above the edit view's own class. Any
			// failure, such as a missing field or denied access, is swallowed and the default
			// cursor stays.
			Field f = inputView.getClass().getSuperclass().getSuperclass()
					.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(inputView, R.drawable.cursor);
		} catch (Exception e) {
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				inputBounds.width(), inputBounds.height());
		addView(inputView, params);
		panelHeight = controller.scaleHeight(150);
		keyboardOffset = height;
		savedMode = -1;
		emojiHeight = controller.scaleHeight(450);
		submitting = false;
		pagePosition = 0;
		mode = MODE_TEXT;
		// panel
		createEmojiPanel();
		// pager
		pager = new DViewPager(activity, new CommentPagerListener(this),
				new ArrayList<View>(), pagerBounds.width(),
				pagerBounds.height());
		addView(pager);
		// While tags are not loaded, the pager stays empty until setPageItems supplies a list.
		if (controller.tagList == null) {
			controller.loadRecommendTags();
		} else {
			pageItems = controller.tagList;
			fillPages(pageItems);
		}
	}

	/**
	 * Pages are built only while the pager has none, so a second non-empty list adds no pages. A
	 * null or empty list changes nothing, and currentTag keeps its value.
	 */
	private void fillPages(List<AccountInfo> all) {
		if (pager != null) {
			List<View> history = pager.getPages();
			if (history == null || history.size() <= 0) {
				if (all != null && all.size() > 0) {
					TabBarView current = null;
					for (int i = 0; i < all.size(); i++) {
						// A new TabBarView starts at every third tag; for example, 7 tags start
						// pages at i=0, 3 and 6, which gives pages of 3, 3 and 1 tags.
						if (i % 3 == 0) {// 每页显示三个标签
							// 新的一页
							current = new TabBarView(activity, controller,
									this, pagerBounds.width(),
									pagerBounds.height());
							pager.addPage(current);
						}
						current.addTab(all.get(i));
					}
					// set the first active.
					onTabSelected(all.get(0));
				}
			}
		}
	}

	/**
	 * pageItems may be the same list object as controller.tagList, because the constructor assigns
	 * it directly, so clear() empties that list as well.
	 */
	public void release() {
		if (emojiPanel != null) {
			emojiPanel.clear();
			emojiPanel = null;
		}
		if (inputView != null) {
			inputView = null;
		}
		if (pager != null) {
			pager = null;
		}
		if (pageItems != null) {
			pageItems.clear();
			pageItems = null;
		}
		currentTag = null;
		if (mentionedUsers != null) {
			mentionedUsers.clear();
			mentionedUsers = null;
		}
		if (pendingDrafts != null) {
			pendingDrafts.clear();
			pendingDrafts = null;
		}
	}

	/**
	 * 创建Emoji面板
	 */
	private void createEmojiPanel() {
		// The panel is laid out emojiHeight+panelHeight tall (for example 450+150=600) and aligned
		// to the parent's bottom; the null check keeps a second call from adding another panel.
		if (emojiPanel == null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, emojiHeight + panelHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			emojiPanel = new ImagePagerView(activity, controller,
					new CommentEmojiListener(this), params.width,
					params.height, panelHeight, 0);
			addView(emojiPanel, params);
		}
	}

	/**
	 * h is the keyboard height. For example, height 1280 and h 500 give keyboardOffset 780, so the
	 * bar sits at 630..780 when panelHeight is 150. An h of zero or less still moves the offset
	 * (zero puts it at the bottom) but leaves the mode unchanged.
	 */
	public void onInputResize(int h) {
		Logger.log("onInputReSize() " + h);
		keyboardOffset = height - h;
		if (h > 0) {// 键盘高度为正,调整到可见值.
			setMode(MODE_KEYBOARD);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (inputView != null) {
			inputView.layout(inputBounds.left, inputBounds.top,
					inputBounds.right, inputBounds.bottom);
		}
		if (emojiPanel != null) {
			// Image mode shows the whole panel against the bottom (1280-450-150=680 to 1280 in the
			// example). Other modes give it only panelHeight, ending at keyboardOffset.
			if (mode == MODE_IMAGE) {
				emojiPanel.layout(0, height - emojiHeight - panelHeight, width,
						height);
			} else {
				emojiPanel.layout(0, keyboardOffset - panelHeight, width,
						keyboardOffset);
			}
		}
		if (pager != null) {
			pager.layout(pagerBounds.left, pagerBounds.top, pagerBounds.right,
					pagerBounds.bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		// The baseline is the summary region's vertical centre plus smallTextOffset, using the
		// paint inherited from the parent layout.
		if (mentionSummary != null && mentionSummary.length() > 0) {
			paint.setTextSize(Dimens.smallTextSize);
			paint.setColor(0xff768082);
			canvas.drawText(mentionSummary, summaryBounds.left,
					summaryBounds.centerY() + Dimens.smallTextOffset, paint);
		}
	}

	/**
	 * Text, the panel image and mentions are cleared, while currentTag and pendingDrafts are kept.
	 */
	public void reset() {
		if (inputView != null) {
			inputView.setText("");
		}
		if (emojiPanel != null) {
			emojiPanel.loadImage(null);
		}
		this.mentionSummary = null;
		this.mentionedUsers = null;
		invalidateView();
	}

	public void setMode(int m) {
		this.mode = m;
		// Switching to any mode other than typing or keyboard closes a keyboard that the
		// controller reports as open.
		if (controller.keyboardOffset > 0 && mode != MODE_TYPING && mode != MODE_KEYBOARD) {
			if (controller.keyboardOffset > 0) {
				controller.hideInput();
			}
		}
		switch (mode) {
		case MODE_TEXT:{// 文本编辑
			// Clearing focus first fires the focus listener, which resets keyboardOffset before
			// the controller's picker opens.
			inputView.clearFocus();
			requestLayout();
			controller.pickImage(4, 0);
		}
			break;
		case MODE_TAG:{// 选择标签
			inputView.clearFocus();
			controller.pickFriends(4);
		}
			break;
		// Image mode only needs a new layout pass, because onLayout moves the panel according to
		// mode.
		case MODE_IMAGE:{// 选择图片
			requestLayout();
		}
			break;
		default:
			break;
		}
	}

	public void setEmojiQuery(String keyphrase) {
		if (emojiPanel != null) {
			emojiPanel.loadImage(keyphrase);
		}
	}

	/**
	 * 获取输入框的文本
	 */
	private String getInputText() {
		// The text is trimmed, so whitespace-only input counts as empty in submit; the result is
		// null only once release has dropped the box.
		String rv = null;
		if (inputView != null) {
			rv = inputView.getText().toString().trim();
		}
		return rv;
	}

	public void submit() {
		// hide modes
		controller.hideInput();
		String illustrations = null;
		// images
		if (emojiPanel != null) {
			illustrations = emojiPanel.getCurrentUrl();
		}
		String content = getInputText();
		// Either non-empty text or an image is enough. For example, "  " with no image trims to ""
		// and shows the toast, while empty text with an image is sent with content "".
		if ((content != null && content.length() > 0)
				|| (illustrations != null && illustrations.length() > 0)) {
			HashMap<String, Object> args = new HashMap<String, Object>();
			Topic newTopic = new Topic();
			newTopic.text = content;
			args.put("content", content);
			newTopic.location = illustrations;
			args.put("img", ImageUtil.find(illustrations));
			int flags = 0;
			if (emojiPanel != null) {
				flags = emojiPanel.anonymous ? 1 : 0;
			}
			newTopic.anonymous = flags;
			args.put("anonymous", flags);
			if (currentTag != null) {
				args.put("tagId", currentTag.tagId);
			}
			putMentions(args, mentionedUsers);
			// One timestamp string serves as both the draft key and the key given to
			// submitQuestion, so getDraft can match the controller's reply to its Topic.
			long cur = System.currentTimeMillis();
			pendingDrafts.put(cur + "", newTopic);
			controller.submitQuestion(args, cur + "");
		} else {
			// invalid content
			controller.showToast("无效内容");
		}
	}

	/**
	 * 获取提交前表情评论信息
	 * 
	 * @param key
	 * @return 草稿信息
	 */
	public Topic getDraft(String key) {
		// A null or empty key returns null without touching the map.
		Topic rv = null;
		if (key != null && key.length() > 0) {
			rv = pendingDrafts.get(key);
		}
		return rv;
	}

	/**
	 * pageItems is replaced even when fillPages ignores the list because the pager already has
	 * pages.
	 */
	public void setPageItems(List<AccountInfo> tags) {
		this.pageItems = tags;
		fillPages(pageItems);
	}

	/** Adds the picked friends' ids as "attenId" (pages 4 and 13). */
	static void putMentions(HashMap<String, Object> args, List<ChatTemplate> mentionedUsers) {
		if (mentionedUsers != null &&  mentionedUsers.size() > 0){
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mentionedUsers.size(); i++){
				ChatTemplate temp = mentionedUsers.get(i);
				if (temp != null) {
					sb.append(temp.userId).append(",");
				}
			}
			String atIds = sb.toString();
			if (atIds != null && atIds.length() > 0) {
				args.put("attenId", atIds);
			}
		}
	}

	public void setMentions(List<ChatTemplate> items) {
		mentionSummary = null;
		mentionedUsers = items;
		if (items != null && items.size() > 0) {
			boolean fit = false;
			String tiny = null;
			StringBuilder sb = new StringBuilder();
			Paint mess = new Paint();
			mess.setTextSize(Dimens.smallTextSize);
			final String SUFFIX = "…";
			for (int i = 0; i < items.size(); i++) {
				ChatTemplate each = items.get(i);
				if (each != null) {
					sb.append("@" + each.nickName + ",");
					tiny = sb.toString();
					float width = mess.measureText(tiny + SUFFIX);
					if (width >= summaryBounds.width()) {
						// 丢掉最后一个.和后面的人名
						int cut = tiny.lastIndexOf(",@");
						mentionSummary = (cut >= 0 ? tiny.substring(0, cut) : "") + SUFFIX;
						fit = true;
						break;
					}
				}
			}
			if (!fit && tiny != null) {
				mentionSummary = tiny;
			}
		}
		invalidateView();
	}

	@Override
	public void onTabSelected(AccountInfo tag) {
		// Every page is told the same tag so the highlight can move across pages. The cast relies
		// on fillPages adding only TabBarViews.
		currentTag = tag;
		if (pager != null) {
			List<View> history = pager.getPages();
			if (history != null && history.size() > 0) {
				for (int i = 0; i < history.size(); i++) {
					TabBarView tab = (TabBarView) history.get(i);
					if (tab != null) {
						tab.setSelectedTab(tag);
					}
				}
			}
		}
	}
}
