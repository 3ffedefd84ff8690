/*
 * Hosts every numbered page of the app in one RelativeLayout under a fixed title bar, slides
 * between pages, and passes ApiClient results to whichever pages exist. switchView records each
 * step in a shared Bundle and keeps a back stack of page numbers. It then posts a message, and
 * handleMessage builds both pages on demand, hands the new one its data and starts the slide. Most
 * public methods check for a client, and often a logged-in user, before forwarding a request; the
 * matching ApiCallback method later updates the pages, the follow list, the favourites cache or
 * loginUser. Spinner changes, refreshes and collect results also go through the same Handler, and
 * release must be the last call.
 */
package com.cydaria.client.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.R;
import com.cydaria.client.android.SlideAnimator;
import com.cydaria.client.android.model.AccountInfo;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.ApiClient;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.Constants;
import com.cydaria.client.android.model.ProfileInfo;
import com.cydaria.client.android.model.JsonParser;
import com.cydaria.client.android.model.Location;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.model.ShareResult;
import com.cydaria.client.android.model.TabItem;
import com.cydaria.client.android.model.TagItem;
import com.cydaria.client.android.model.Topic;

import dodo.scroll.ActivityHelper;
import dodo.scroll.ApkInstaller;
import dodo.scroll.Dimens;
import dodo.scroll.ImageUtil;
import dodo.scroll.Logger;
import dodo.scroll.PrefsHelper;
import dodo.scroll.StorageUtil;
import dodo.scroll.ToastHelper;
import dodo.controls.DialogView;
import dodo.controls.PopupMenuView;
import dodo.controls.SpinnerView;
import dodo.controls.TransitionAnimator;
import hz.dodo.util.KeyboardUtil;
import hz.dodo.util.DesUtil;
import hz.dodo.util.Empties;
import hf.sort.SortLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Navigator extends RelativeLayout implements Handler.Callback, ApiClient.ApiCallback {

	/**
	 * Static, so every instance shares them: the constructor overwrites screenWidth and
	 * screenHeight, and initSizes overwrites unitSize, each time a navigator is built.
	 */
	public static int unitSize, screenWidth, screenHeight;
	/**
	 * Message codes that handleMessage dispatches on: a page change, showing or hiding the
	 * spinner, a refresh of the page on screen, and a collect result to apply to a Topic.
	 */
	private static final int MSG_CHANGE_PAGE = 0, MSG_SHOW_LOADING = 1, MSG_NOTIFY_READY = 2, MSG_COLLECT_RESULT = 3;
	ProfileEditView profileView;
	/**
	 * Number of the page on screen as mapped in handleMessage, such as 0 feed, 3 personal center,
	 * 6 question detail, 8 login and 10 profile editor. switchView changes it as soon as it posts
	 * a change, before the slide runs.
	 */
	public int currentView;
	/**
	 * Pixel sizes derived by initSizes from the screen size. keyboardOffset is the keyboard height
	 * measured in onSizeChanged, and pickRequest is the page number that asked for an image.
	 */
	public int width, height, titleHeight, topBarHeight, smallHeight, tabWidth, tabHalf, largeHeight, largeHalf, mediumHeight, mediumHalf, keyboardOffset, pickRequest;
	public String appName, token, sessionKey, deviceId;
	SlideAnimator animator;
	/**
	 * Set by switchView when it posts a page change; while it stays true, further switchView calls
	 * are ignored.
	 */
	boolean switching;
	MyAnswersView myAnswersView;
	QuestionListView questionListView;
	PersonalCenterView personalCenterView;
	ViewPanelLayout feedView;
	AskQuestionView askQuestionView;
	FindPasswordView findPasswordView;
	InputBar inputBar;
	SortLayout sortView;
	ApiClient chatClient;
	ChatTemplate loginUser;
	LoginView loginView;
	RegisterView registerView;
	AboutView contentView;
	QuestionDetailView detailView;
	SpaceDetailView spaceDetailView;
	CommentDetailView commentView;
	MedalGridView medalGridView;
	List<AccountInfo> tagList;
	FaqView faqView;
	UserSpaceView userSpaceView;
	FollowListView listView;
	PopupMenuView overlayView;
	NotificationListView notificationListView;
	TransitionAnimator transitionHelper;
	DialogView shareDialog;
	ToastHelper alertDialog;
	InputMethodManager inputManager;
	SpinnerView loadingDialog;
	Handler handler;
	Bitmap headBitmap;
	TitleBar titleBar;
	AtYj activity;
	/**
	 * Added to height in onSizeChanged to get the full height that the visible window frame is
	 * measured against.
	 */
	int offsetTop;
	/**
	 * The user whose follow request is in flight; onAttentionAdded appends it to followList when
	 * the returned id matches, then clears it.
	 */
	ChatTemplate followTarget;
	/**
	 * Back stack of page numbers, root at index 0 and the current page last; pushView only appends
	 * a number that is absent, so each appears at most once.
	 */
	List<Integer> viewStack;
	/**
	 * Users the logged-in user follows, filled page by page in onAttentionsLoaded and trimmed in
	 * onAttentionRemoved; it feeds the friend picker (7) and the list page 17.
	 */
	List<ChatTemplate> followList;
	/**
	 * Topics waiting for a collect or uncollect result, keyed by id. postCollectResult removes
	 * each entry when its result arrives.
	 */
	HashMap<String, Topic> favoriteCache;
	/**
	 * Reused by onSizeChanged to receive the window's visible frame, so no Rect is allocated per
	 * resize.
	 */
	Rect visibleFrame;
	/**
	 * One Bundle reused by every switchView call to carry curView, toView, ot and tag to
	 * handleMessage.
	 */
	Bundle viewState;

	/**
	 * Only calls the superclass constructor: no title bar, pages, handler or client are made, so
	 * every field stays null or zero.
	 */
	@Deprecated
	protected Navigator(Context context) {
		super(context);
	}

	/**
	 * Order matters here: the input manager, handler and sizes must exist before the title bar and
	 * feed page are built, viewStack before pushView, and feedView before chatClient starts the
	 * menu, slide show and tag requests whose callbacks fill it.
	 */
	public Navigator(AtYj activity, String sessionKey, int width, int height, int extraHeight) {
		super(activity);
		setWillNotDraw(false);
		setBackgroundColor(Color.WHITE);
		this.activity = activity;
		this.offsetTop = extraHeight;
		this.sessionKey = sessionKey;
		screenWidth = width;
		screenHeight = height;
		inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		handler = new Handler(this);
		transitionHelper = new TransitionAnimator();
		visibleFrame = new Rect();
		ActivityHelper.getInstance(activity);
		Dimens.init(activity.getWindowManager());
		// The flag is written as 1 by onUserLoaded and onRegistered and as 0 by onLogout; any
		// other stored value leaves loginUser null.
		final int isLogin = PrefsHelper.getInt(activity, "SP_TABLE", "login", 0);
		if (isLogin == 1) {
			loginUser = loadSavedUser();
			// profileView is still null at this point, so the avatar can only come from the image
			// cache or the default drawable.
			loadHeadBitmap(loginUser);
		}
		appName = getStringRes(R.string.app_name);
		initSizes(activity, sessionKey, width, height);
		titleBar = new TitleBar(activity, this, sessionKey, width, topBarHeight);
		LayoutParams params = new LayoutParams(width, topBarHeight);
		addView(titleBar, params);
		// Laid out at once at the top; onLayout places every page below it, starting at
		// topBarHeight.
		titleBar.layout(0, 0, width, topBarHeight);
		viewStack = new ArrayList<Integer>(5);
		followList = new ArrayList<ChatTemplate>(10);
		viewState = new Bundle();
		// Page 0 seeds the back stack. pressBack treats a stack of size 1 as the root.
		pushView(0);
		currentView = 0;
		// The feed is the only page built during construction; the other pages are built on demand
		// by their ensure methods.
		ensureFeedView();
		chatClient = new ApiClient(activity, this);
		chatClient.requestMenu();
		chatClient.getSlideShow();
		loadRecommendTags();
	}

	/**
	 * Every size is proportional to a 1080 by 1846 reference screen through scaleWidth and
	 * scaleHeight. For a 720 by 1280 screen, topBarHeight is 1280 * 150 / 1846 = 104, unitSize is
	 * 720 * 20 / 1080 = 13, and tabWidth is a sixth of the width, 120.
	 */
	public void initSizes(Activity activity, String sessionKey, int screenWidth, int screenHeight) {
		width = screenWidth;
		height = screenHeight;
		unitSize = scaleWidth(20);
		topBarHeight = scaleHeight(150);
		smallHeight = scaleHeight(100);
		largeHeight = scaleHeight(200);
		largeHalf = largeHeight / 2;
		tabWidth = width / 6;
		tabHalf = tabWidth / 2;
		titleHeight = scaleHeight(30);
		mediumHeight = scaleHeight(500);
		mediumHalf = mediumHeight / 2;
		// -1 marks that no keyboard height has been measured yet; onSizeChanged reports the first
		// value that differs from it.
		keyboardOffset = -1;
	}

	/**
	 * Picks the avatar in order: an avatar pending in the profile editor, then the saved avatar
	 * when ImageUtil already finds buildUrl(avatarPath), then the default head drawable.
	 * headBitmap is not cleared first, so when neither of the first two steps applies, an earlier
	 * bitmap is kept and the default is used only if it was null.
	 */
	private void loadHeadBitmap(ChatTemplate u) {
		if (profileView != null && profileView.pendingAvatar != null) {
			headBitmap = profileView.pendingAvatar;
			return;
		}
		if (u != null && u.avatarPath != null && u.avatarPath.length() > 0 && ImageUtil.find(buildUrl(u.avatarPath)) != null) {
			headBitmap = ActivityHelper.getInstance(activity).loadBitmap(buildUrl(u.avatarPath));
		}
		if (headBitmap == null) {
			headBitmap = ActivityHelper.getInstance(activity).getBitmap(R.drawable.default_head);
		}
	}

	/**
	 * Multiplies before dividing, so truncation loses less than one pixel: width 720 and len 20
	 * give 14400 / 1080 = 13. The product must fit in an int.
	 */
	public int scaleWidth(int len) {
		return width * len / 1080;
	}

	/**
	 * Same rule against a reference height of 1846: height 1280 and len 200 give 256000 / 1846 =
	 * 138.
	 */
	public int scaleHeight(int len) {
		return height * len / 1846;
	}

	public void onResume() {
		Logger.debug("onResume");
	}

	public void onPause() {
		Logger.debug("onPause");
	}

	/**
	 * Needs both the user object and its id; a user parsed without an id counts as logged out.
	 */
	public boolean isLoggedIn() {
		return (loginUser != null && loginUser.userId != null) ? true : false;
	}

	/**
	 * Fetched lazily. While the token stays null it is retried on every call, but only when
	 * external storage is available.
	 */
	private String loadToken() {
		if (token == null && StorageUtil.isSdCardAvailable()) {
			token = StorageUtil.getSdCardPath(activity);
		}
		return token;
	}

	/**
	 * Prefixes the suffix with the storage path from loadToken, or with nothing when no path is
	 * available, in which case the suffix is returned alone.
	 */
	public String buildUrl(String suffix) {
		loadToken();
		return (token == null ? "" : token) + suffix;
	}

	public Bitmap defaultHeadBitmap() {
		return ActivityHelper.getInstance(activity).getBitmap(R.drawable.person_s);
	}

	/**
	 * The dialog is shared with getShareDialog and reused: it is shown only when not already
	 * showing, but its message is replaced either way, so a second alert updates the one already
	 * open.
	 */
	public void showAlert(String message, String url) {
		final DialogView alertDialog = getShareDialog();
		if (!alertDialog.isShowing()) {
			alertDialog.show(new NoOpTextListener(this), url);
		}
		alertDialog.setMessage(message);
	}

	/**
	 * Created once at screen size and kept until release drops it.
	 */
	public DialogView getShareDialog() {
		if (shareDialog == null) {
			shareDialog = new DialogView(activity, width, height);
		}
		return shareDialog;
	}

	/**
	 * Always posts a show request (arg1 1) with message as the spinner text; the dialog itself is
	 * only touched in handleMessage on the handler's thread.
	 */
	public void postLoading(String message, String loading) {
		final Message msg = handler.obtainMessage(MSG_SHOW_LOADING);
		msg.arg1 = 1;
		msg.obj = message;
		msg.sendToTarget();
	}

	/**
	 * Updates the loading indicator of the page on screen, then always posts arg1 0 so
	 * handleMessage dismisses the spinner if it is showing. Pages other than 0, 12, 14, 16 and 17
	 * only get the dismissal.
	 */
	public void showLoading(boolean loading) {
		switch (currentView) {
		case 0:
			if (feedView != null) {
				feedView.setListLoading(loading);
			}
			break;
		case 12:
			if (questionListView != null) {
				questionListView.setRefreshing(loading);
			}
			break;
		case 14:
			if (myAnswersView != null) {
				myAnswersView.finishLoad(loading);
			}
			break;
		case 16:
		case 17:
			if (listView != null) {
				listView.setLoading(true);
			}
			break;
		}
		final Message msg = handler.obtainMessage(MSG_SHOW_LOADING);
		msg.arg1 = 0;
		msg.sendToTarget();
	}

	/**
	 * Built lazily once with the loading image; handleMessage reuses it for every show.
	 */
	public SpinnerView getLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new SpinnerView(activity, width, height);
			loadingDialog.setImage(ActivityHelper.getInstance(activity).getBitmap(R.drawable.loading));
		}
		return loadingDialog;
	}

	/**
	 * Must be the last call on this navigator: pages, client, handler, viewStack and viewState are
	 * nulled, so switchView, pressBack and every method that posts a message fail afterwards.
	 * showLoading(true) runs first while the handler still exists, queueing the spinner dismissal.
	 */
	public void release() {
		showLoading(true);
		if (registerView != null) {
			registerView.clearInputs();
			registerView = null;
		}
		if (loginView != null) {
			loginView.clearInputs();
			loginView = null;
		}
		if (findPasswordView != null) {
			findPasswordView.release();
			findPasswordView = null;
		}
		if (askQuestionView != null) {
			askQuestionView.release();
			askQuestionView = null;
		}
		if (inputBar != null) {
			inputBar.release();
			inputBar = null;
		}
		if (listView != null) {
			listView.release();
			listView = null;
		}
		if (detailView != null) {
			detailView.release();
			detailView = null;
		}
		if (questionListView != null) {
			questionListView.clearItems();
			questionListView = null;
		}
		if (spaceDetailView != null) {
			spaceDetailView.releaseEditor();
			spaceDetailView = null;
		}
		if (sortView != null) {
			sortView.release();
			sortView = null;
		}
		if (profileView != null) {
			profileView.release();
			profileView = null;
		}
		if (myAnswersView != null) {
			myAnswersView.release();
			myAnswersView = null;
		}
		if (faqView != null) {
			faqView.clearItems();
			faqView = null;
		}
		if (userSpaceView != null) {
			userSpaceView = null;
		}
		if (personalCenterView != null) {
			personalCenterView.release();
			personalCenterView = null;
		}
		if (listView != null) {
			listView.release();
			listView = null;
		}
		if (overlayView != null) {
			overlayView = null;
		}
		if (medalGridView != null) {
			medalGridView.clearMedals();
			medalGridView = null;
		}
		if (notificationListView != null) {
			notificationListView.release();
			notificationListView = null;
		}
		if (commentView != null) {
			commentView.release();
			commentView = null;
		}
		if (contentView != null) {
			contentView.release();
			contentView = null;
		}
		if (chatClient != null) {
			chatClient.release();
			chatClient = null;
		}
		viewStack.clear();
		viewStack = null;
		headBitmap = null;
		if (viewState != null) {
			viewState.clear();
			viewState = null;
		}
		followTarget = null;
		if (followList != null) {
			followList.clear();
			followList = null;
		}
		inputManager = null;
		alertDialog = null;
		handler = null;
		transitionHelper = null;
		animator = null;
		shareDialog = null;
		loadingDialog = null;
		if (favoriteCache != null) {
			favoriteCache.clear();
			favoriteCache = null;
		}
		if (tagList != null) {
			tagList.clear();
			tagList = null;
		}
		if (feedView != null) {
			feedView.release();
			feedView = null;
		}
		if (titleBar != null) {
			titleBar.recycleBitmaps();
			titleBar = null;
		}
		// ActivityHelper and Dimens hold shared state, so it is dropped as well; a new navigator
		// initialises both again in its constructor.
		ActivityHelper.getInstance(activity).release();
		Dimens.metrics = null;
	}

	/**
	 * Fills the whole canvas with 0xfffdfdfd over the white background set in the constructor;
	 * setWillNotDraw(false) there is what makes this method run.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xfffdfdfd);
	}

	public String getAppUrl() {
		return activity.channel;
	}

	/**
	 * If the page is already on the stack, every entry above it is popped, top first, so it
	 * becomes the top again; otherwise it is appended. With [0, 3, 10], pushView(3) leaves [0, 3]
	 * and pushView(6) gives [0, 3, 10, 6].
	 */
	private void pushView(int view) {
		final Integer i = view;
		final int index = viewStack.indexOf(i);
		if (index >= 0) {
			for (int j = viewStack.size() - 1; j > index; j--) {
				popView(viewStack.get(j));
			}
		} else {
			viewStack.add(i);
		}
	}

	private void popView(int view) {
		// Boxing selects List.remove(Object), which removes by value; passing the int would call
		// remove(int index) and drop whatever sits at that position.
		final Integer i = view;
		viewStack.remove(i);
	}

	/**
	 * No parent check: the feed is added once, and handleMessage only moves it, re-adding it
	 * straight away.
	 */
	private void ensureFeedView() {
		if (feedView == null) {
			feedView = new ViewPanelLayout(activity, this, width, height - topBarHeight);
			addView(feedView);
		}
	}

	/**
	 * Builds the page once and reattaches it whenever it has no parent. The other ensure methods
	 * follow the same pattern; some of them add the page only in the parent check.
	 */
	private void ensureContentView() {
		if (contentView == null) {
			contentView = new AboutView(activity, this, width, height - topBarHeight);
			addView(contentView);
		}
		if (contentView.getParent() == null) {
			addView(contentView);
		}
	}

	private void ensureSearchView() {
		if (askQuestionView == null) {
			askQuestionView = new AskQuestionView(activity, this, width, height - topBarHeight);
			addView(askQuestionView);
		}
		if (askQuestionView.getParent() == null) {
			addView(askQuestionView);
		}
	}

	private void ensureInputBar() {
		if (inputBar == null) {
			inputBar = new InputBar(activity, this, width, height - topBarHeight);
			addView(inputBar);
		}
		if (inputBar.getParent() == null) {
			addView(inputBar);
		}
	}

	/**
	 * Detaches the input page but keeps the object, so the next ensureInputBar re-adds the same
	 * instance.
	 */
	final void removeCommentListView() {
		if (inputBar != null && inputBar.getParent() == this) {
			removeView(inputBar);
		}
	}

	/**
	 * The new page is not added when it is created; the parent check right after attaches it.
	 */
	private void ensureDetailView() {
		if (detailView == null) {
			detailView = new QuestionDetailView(activity, this, width, height - topBarHeight);
		}
		if (detailView.getParent() == null) {
			addView(detailView);
		}
	}

	private void ensureMessageView() {
		if (spaceDetailView == null) {
			spaceDetailView = new SpaceDetailView(activity, this, width, height - topBarHeight);
			addView(spaceDetailView);
		}
		if (spaceDetailView.getParent() == null) {
			addView(spaceDetailView);
		}
	}

	private void ensureSortView() {
		if (sortView == null) {
			sortView = new SortLayout(activity, this, width, height - topBarHeight);
			sortView.setBackgroundColor(0xfffafafa);
			addView(sortView);
		}
		if (sortView.getParent() == null) {
			addView(sortView);
		}
	}

	private void ensureRegisterView() {
		if (registerView == null) {
			registerView = new RegisterView(activity, this, width, height - topBarHeight);
			addView(registerView);
		}
		if (registerView.getParent() == null) {
			addView(registerView);
		}
	}

	/**
	 * Detaches and discards the page, so the next ensureRegisterView builds one with empty inputs.
	 */
	final void removeRegisterView() {
		if (registerView != null && registerView.getParent() == this) {
			removeView(registerView);
			registerView.clearInputs();
			registerView = null;
		}
	}

	/**
	 * No parent check here. After removeLoginView nulls the field, the next call builds a new
	 * page.
	 */
	private void ensureLoginView() {
		if (loginView == null) {
			loginView = new LoginView(activity, this, width, height - topBarHeight);
			addView(loginView);
		}
	}

	/**
	 * Unlike removeCommentListView, the page is cleared and dropped, so the next ensureLoginView
	 * builds a fresh one.
	 */
	final void removeLoginView() {
		if (loginView != null && loginView.getParent() == this) {
			removeView(loginView);
			loginView.clearInputs();
			loginView = null;
		}
	}

	private void ensureEmailView() {
		if (findPasswordView == null) {
			findPasswordView = new FindPasswordView(activity, this, width, height - topBarHeight);
			addView(findPasswordView);
		}
		if (findPasswordView.getParent() == null) {
			addView(findPasswordView);
		}
	}

	private void ensureProfileEdit() {
		if (profileView == null) {
			profileView = new ProfileEditView(activity, this, width, height - topBarHeight);
		}
		if (profileView.getParent() == null) {
			addView(profileView);
		}
	}

	private void ensureMedalGridView() {
		if (medalGridView == null) {
			medalGridView = new MedalGridView(activity, this, width, height - topBarHeight);
			addView(medalGridView);
		}
		if (medalGridView.getParent() == null) {
			addView(medalGridView);
		}
	}

	private void ensureMyAnswersView() {
		if (myAnswersView == null) {
			myAnswersView = new MyAnswersView(activity, this, width, height - topBarHeight);
			addView(myAnswersView);
		}
		if (myAnswersView.getParent() == null) {
			addView(myAnswersView);
		}
	}

	private void ensureQuestionListView() {
		if (questionListView == null) {
			questionListView = new QuestionListView(activity, this, width, height - topBarHeight);
			addView(questionListView);
		}
		if (questionListView.getParent() == null) {
			addView(questionListView);
		}
	}

	public void ensureFaqView() {
		if (faqView == null) {
			faqView = new FaqView(activity, this, width, height - topBarHeight);
			addView(faqView);
		}
		if (faqView.getParent() == null) {
			addView(faqView);
		}
	}

	public void ensureListView() {
		if (listView == null) {
			listView = new FollowListView(activity, this, width, height - topBarHeight);
		}
		if (listView.getParent() == null) {
			addView(listView);
		}
	}

	public void ensurePersonalCenterView() {
		if (personalCenterView == null) {
			personalCenterView = new PersonalCenterView(activity, this, width, height - topBarHeight);
		}
		if (personalCenterView.getParent() == null) {
			addView(personalCenterView);
		}
	}

	public void ensureUserListView() {
		if (userSpaceView == null) {
			userSpaceView = new UserSpaceView(activity, this, width, height - topBarHeight);
		}
		if (userSpaceView.getParent() == null) {
			addView(userSpaceView);
		}
	}

	/**
	 * Forwards the flag to the title bar's setFollowed; does nothing once release has nulled the
	 * title bar.
	 */
	public void setLayoutEnabled(boolean enabled) {
		if (titleBar != null) {
			titleBar.setFollowed(enabled);
		}
	}

	public void ensureCommentView() {
		if (commentView == null) {
			commentView = new CommentDetailView(activity, this, width, height - topBarHeight);
		}
		if (commentView.getParent() == null) {
			addView(commentView);
		}
	}

	public void ensureNotificationListView() {
		if (notificationListView == null) {
			notificationListView = new NotificationListView(activity, this, width, height - topBarHeight);
			addView(notificationListView);
		}
		if (notificationListView.getParent() == null) {
			addView(notificationListView);
		}
	}

	/**
	 * Returns early while a switch is pending or when toView is already on screen. curView names
	 * the page to slide out, ot selects the slide, data goes to the new page, and order reaches
	 * profileView.setSource or questionListView.showItems as the tag. currentView changes at once,
	 * before the message is handled.
	 */
	public void switchView(int curView, int toView, int ot, Object data, String order) {
		if (switching || currentView == toView) {
			Logger.debug("正在切换或不必切换");
			return;
		}
		switching = true;
		currentView = toView;
		viewState.putInt("curView", curView);
		viewState.putInt("toView", toView);
		viewState.putInt("ot", ot);
		viewState.putString("tag", order);
		final Message msg = handler.obtainMessage(MSG_CHANGE_PAGE);
		msg.setData(viewState);
		msg.obj = data;
		handler.sendMessage(msg);
		// ot 2 opens the next page, ot 1 goes back to toView, dropping every page above it
		if (ot == 2 || ot == 1) {
			pushView(toView);
		}
	}

	/**
	 * Only the feed, and the menu when attached, sit at x 0; every other page is laid out one
	 * screen width to the right, from width to 2 * width, below the title bar. Moving a page into
	 * view is left to the slide in handleMessage.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (feedView != null) {
			feedView.layout(0, topBarHeight, width, height);
		}
		if (askQuestionView != null) {
			askQuestionView.layout(width, topBarHeight, width * 2, height);
		}
		if (inputBar != null) {
			inputBar.layout(width, topBarHeight, width * 2, height);
		}
		if (myAnswersView != null) {
			myAnswersView.layout(width, topBarHeight, width * 2, height);
		}
		if (faqView != null) {
			faqView.layout(width, topBarHeight, width * 2, height);
		}
		if (listView != null) {
			listView.layout(width, topBarHeight, width * 2, height);
		}
		if (detailView != null) {
			detailView.layout(width, topBarHeight, width * 2, height);
		}
		if (spaceDetailView != null) {
			spaceDetailView.layout(width, topBarHeight, width * 2, height);
		}
		if (sortView != null) {
			sortView.layout(width, topBarHeight, width * 2, height);
		}
		if (registerView != null) {
			registerView.layout(width, topBarHeight, width * 2, height);
		}
		if (loginView != null) {
			loginView.layout(width, topBarHeight, width * 2, height);
		}
		if (findPasswordView != null) {
			findPasswordView.layout(width, topBarHeight, width * 2, height);
		}
		if (profileView != null) {
			profileView.layout(width, topBarHeight, width * 2, height);
		}
		if (medalGridView != null) {
			medalGridView.layout(width, topBarHeight, width * 2, height);
		}
		if (userSpaceView != null) {
			userSpaceView.layout(width, topBarHeight, width * 2, height);
		}
		if (personalCenterView != null) {
			personalCenterView.layout(width, topBarHeight, width * 2, height);
		}
		if (questionListView != null) {
			questionListView.layout(width, topBarHeight, width * 2, height);
		}
		if (notificationListView != null) {
			notificationListView.layout(width, topBarHeight, width * 2, height);
		}
		if (commentView != null) {
			commentView.layout(width, topBarHeight, width * 2, height);
		}
		if (contentView != null) {
			contentView.layout(width, topBarHeight, width * 2, height);
		}
		if (overlayView != null && overlayView.getParent() == this) {
			overlayView.layout(0, topBarHeight, width, height);
		}
	}

	/**
	 * Detects the soft keyboard from the resize: its height is the full height (height plus
	 * offsetTop) minus the bottom of the visible frame. With height 1776, offsetTop 144 and a
	 * frame bottom of 1100, that is 1920 - 1100 = 820, and 0 once the bottom is back at 1920. The
	 * first size (oldh 0) is skipped, and only changes reach onKeyboardChanged.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldh > 0 && h > 0) {
			getWindowVisibleDisplayFrame(visibleFrame);
			int realHeight = height + offsetTop;
			int keyboard = realHeight - visibleFrame.bottom;
			if (keyboard != keyboardOffset) {
				keyboardOffset = keyboard;
				onKeyboardChanged(keyboardOffset);
			}
		}
	}

	/**
	 * Runs on the handler's looper and always returns true. For a page change it resolves the
	 * outgoing page from curView and the incoming one from toView, building and attaching each if
	 * needed. It passes msg.obj to the incoming page only when the type fits, then reorders the
	 * two children and starts the slide.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CHANGE_PAGE:
			final Bundle data = msg.getData();
			// The title bar switches to the target page before any page is built.
			titleBar.setMode(data.getInt("toView"), "");
			View cv = null;
			switch (data.getInt("curView")) {
			case 0:
				ensureFeedView();
				cv = feedView;
				break;
			case 3:
				ensurePersonalCenterView();
				cv = personalCenterView;
				break;
			case 4:
				ensureSearchView();
				cv = askQuestionView;
				break;
			case 6:
				ensureDetailView();
				cv = detailView;
				break;
			case 7:
				ensureSortView();
				cv = sortView;
				break;
			case 8:
				ensureLoginView();
				cv = loginView;
				break;
			case 9:
				ensureRegisterView();
				cv = registerView;
				break;
			case 10:
				ensureProfileEdit();
				cv = profileView;
				break;
			case 11:
				ensureMedalGridView();
				cv = medalGridView;
				break;
			case 12:
				ensureQuestionListView();
				cv = questionListView;
				break;
			case 13:
				ensureInputBar();
				cv = inputBar;
				break;
			case 14:
				ensureMyAnswersView();
				cv = myAnswersView;
				break;
			case 15:
				ensureFaqView();
				cv = faqView;
				break;
			case 16:
			case 17:
				ensureListView();
				cv = listView;
				break;
			case 18:
				ensureUserListView();
				cv = userSpaceView;
				break;
			case 19:
				ensureMessageView();
				cv = spaceDetailView;
				break;
			case 20:
				ensureEmailView();
				cv = findPasswordView;
				break;
			case 21:
				ensureNotificationListView();
				cv = notificationListView;
				break;
			case 22:
				ensureCommentView();
				cv = commentView;
				break;
			case 23:
				ensureContentView();
				cv = contentView;
				break;
			}
			View nv = null;
			switch (data.getInt("toView")) {
			case 0:
				ensureFeedView();
				nv = feedView;
				break;
			case 3:
				ensurePersonalCenterView();
				nv = personalCenterView;
				personalCenterView.onResume();
				break;
			case 4:
				ensureSearchView();
				nv = askQuestionView;
				break;
			case 6:
				ensureDetailView();
				nv = detailView;
				if (msg.obj != null && msg.obj instanceof Topic) {
					detailView.setMessage((Topic) msg.obj);
				}
				break;
			case 7:
				ensureSortView();
				nv = sortView;
				if (msg.obj instanceof List) {
					sortView.setData((List) msg.obj);
				}
				break;
			case 8:
				ensureLoginView();
				nv = loginView;
				break;
			case 9:
				ensureRegisterView();
				nv = registerView;
				break;
			case 10:
				ensureProfileEdit();
				nv = profileView;
				// The tag from switchView is passed on unchanged; onRegistered sends "V_HOME".
				profileView.setSource(data.getString("tag"));
				break;
			case 11:
				ensureMedalGridView();
				nv = medalGridView;
				if (msg.obj instanceof List) {
					medalGridView.setMedals((List) msg.obj);
				}
				break;
			case 12:
				ensureQuestionListView();
				nv = questionListView;
				if (msg.obj != null && msg.obj instanceof List) {
					questionListView.showItems(data.getString("tag"), (List) msg.obj);
				}
				break;
			case 13:
				ensureInputBar();
				nv = inputBar;
				// A Topic, a RichTextContent and an Answer each go to a different setter of the
				// input page; any other object is ignored.
				if (msg.obj != null) {
					if (msg.obj instanceof Topic) {
						inputBar.setQuestion((Topic) msg.obj);
					} else if (msg.obj instanceof RichTextContent) {
						inputBar.setSpace((RichTextContent) msg.obj);
					} else if (msg.obj instanceof Answer) {
						inputBar.setComment((Answer) msg.obj);
					}
				}
				break;
			case 14:
				ensureMyAnswersView();
				nv = myAnswersView;
				if (msg.obj != null && msg.obj instanceof List) {
					myAnswersView.setItems((List) msg.obj);
				}
				break;
			case 15:
				ensureFaqView();
				nv = faqView;
				if (msg.obj != null && msg.obj instanceof List) {
					faqView.setItems((List) msg.obj);
				}
				break;
			case 16:
			case 17:
				ensureListView();
				nv = listView;
				if (msg.obj != null && msg.obj instanceof List) {
					// Pages 16 and 17 share one FollowListView; the page number is passed along
					// with the items.
					listView.setItems(data.getInt("toView"), (List) msg.obj);
				}
				break;
			case 18:
				ensureUserListView();
				nv = userSpaceView;
				if (msg.obj != null && msg.obj instanceof ChatTemplate) {
					userSpaceView.onSectionSelected((ChatTemplate) msg.obj);
				}
				break;
			case 19:
				ensureMessageView();
				nv = spaceDetailView;
				if (msg.obj != null && msg.obj instanceof RichTextContent) {
					spaceDetailView.setCurrentItem((RichTextContent) msg.obj);
				}
				break;
			case 20:
				ensureEmailView();
				nv = findPasswordView;
				break;
			case 21:
				ensureNotificationListView();
				nv = notificationListView;
				if (msg.obj instanceof List) {
					notificationListView.setItems((List) msg.obj);
				}
				break;
			case 22:
				ensureCommentView();
				nv = commentView;
				if (msg.obj instanceof Answer) {
					commentView.setTargetItem((Answer) msg.obj);
				}
				break;
			case 23:
				ensureContentView();
				nv = contentView;
				break;
			}
			// Any ot other than 1 or 2 builds and fills both pages but starts no slide.
			switch (data.getInt("ot")) {
			case 1:
				// Going back: if the target sits more than one child below the current page, it is
				// moved to just under it. With cv at index 5 and nv at 2, nv is removed (cv drops
				// to 4) and re-added at 4, leaving cv on top at 5.
				final int index = indexOfChild(cv);
				final int newIndex = index - indexOfChild(nv);
				if (newIndex > 1) {
					removeView(nv);
					addView(nv, index - 1);
				}
				transitionHelper.animateSlide(new ViewTransitionListener(this, data), cv, width, nv, width / 4);
				break;
			case 2:
				// Going forward: when the current page is drawn above the target, the target is
				// moved to the top child and its translation is reset to 0 before the slide.
				if (indexOfChild(cv) > indexOfChild(nv)) {
					removeView(nv);
					addView(nv);
					nv.setTranslationX(0);
				}
				transitionHelper.animateSlide(new PostTransitionListener(this, data), cv, -width / 4, nv, -width);
				break;
			}
			break;
		case MSG_SHOW_LOADING:
			// arg1 0 dismisses the spinner if it is showing; arg1 1 shows it once and replaces its
			// text with msg.obj, so a null obj is shown as the text "null".
			if (msg.arg1 == 0) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} else if (msg.arg1 == 1) {
				final SpinnerView loadingDialog = getLoadingDialog();
				if (!loadingDialog.isShowing()) {
					loadingDialog.show(new NoOpStringListener(this), "", width, height);
				}
				loadingDialog.setMessage("" + msg.obj);
			}
			break;
		case MSG_NOTIFY_READY:
			// Posted by onImageSaved; only the page on screen is refreshed, and pages without a
			// case here ignore it.
			switch (currentView) {
			case 0:
				if (feedView != null) {
					feedView.refreshVisiblePanel();
				}
				break;
			case 3:
				if (personalCenterView != null) {
					personalCenterView.reload();
				}
				break;
			case 6:
				if (detailView != null) {
					detailView.resetEditor();
				}
				break;
			case 11:
				if (medalGridView != null) {
					medalGridView.refresh();
				}
				break;
			case 12:
				if (questionListView != null) {
					questionListView.refresh();
				}
				break;
			case 16:
			case 17:
				if (listView != null) {
					listView.refresh();
				}
				break;
			case 18:
				if (userSpaceView != null) {
					userSpaceView.refreshAll();
				}
				break;
			}
			break;
		case MSG_COLLECT_RESULT:
			// collected is set from arg1 (1 collected, 0 removed) on the handler thread before the
			// current page is refreshed.
			if (msg.obj != null && msg.obj instanceof Topic) {
				final Topic topic = (Topic) msg.obj;
				topic.collected = (msg.arg1 == 1);
				switch (currentView) {
				// Page 6 gets the new collected flag and page 12 redraws its rows; on other pages
				// only the flag on the Topic changes.
				case 6:
					if (detailView != null) {
						detailView.onKeyboardChanged(topic.collected);
					}
					break;
				case 12:
					if (questionListView != null) {
						questionListView.refreshViews();
					}
					break;
				}
			}
			break;
		}
		return true;
	}

	/**
	 * 按下返回键
	 */
	public void pressBack(int reaction) {
		hideSoftKeyboardFlow();
		Logger.debug("pressBack()");
		// KeyboardUtil has already hidden the keyboard for the activity; hideInput also runs when
		// onSizeChanged last measured a keyboard height above 0.
		if (keyboardOffset > 0) {
			hideInput();
		}
		switch (currentView) {
		// On the profile editor, handleBack gets the first chance; when it returns false, the case
		// falls through to the normal back step.
		case 10:
			if (profileView != null && profileView.handleBack()) {
				return;
			}
		default:
			// At the root, only reaction 1 closes the activity; the callbacks in this class pass
			// 0, so they never close it.
			if (viewStack.size() <= 1) {
				if (reaction == 1) {
					activity.closeActivity();
				}
			} else {
				// Slides from the top page to the one under it with ot 1, which also pops the top:
				// on page 10 with [0, 3, 10], this shows page 3 and leaves [0, 3]. It is ignored
				// while another switch is pending.
				switchView(viewStack.get(viewStack.size() - 1), viewStack.get(viewStack.size() - 2), 1, null, "");
			}
			break;
		}
	}

	public void setMenuEnabled(boolean enabled) {
		if (titleBar != null) {
			titleBar.setBackVisible(enabled);
		}
	}

	public void refreshFeed() {
		if (feedView != null) {
			feedView.refreshListPanel();
		}
	}

	/**
	 * Handles the title bar's right button according to the page on screen; pages without a case
	 * do nothing. On pages 0 to 2 it opens login (8) when logged out and the personal center (3)
	 * otherwise, always naming page 0 as the page to slide out.
	 */
	public void onRightAction() {
		switch (currentView) {
		case 0:
		case 1:
		case 2:
			if (!isLoggedIn()) {
				switchView(0, 8, 2, "", "");
			} else {
				switchView(0, 3, 2, "", "");
			}
			break;
		case 3:
			showToast("去设置界面");
			break;
		case 4:
			if (askQuestionView != null) {
				askQuestionView.submit();
			}
			break;
		case 6:
			if (detailView != null) {
				detailView.onFavoriteClick();
			}
			break;
		case 8:
			switchView(currentView, 9, 2, "", "");
			break;
		case 10:
			if (profileView != null) {
				profileView.save();
			}
			break;
		case 13:
			if (inputBar != null) {
				inputBar.submit();
			}
			break;
		case 18:
			if (userSpaceView != null) {
				userSpaceView.onFollowClicked();
			}
			break;
		case 19:
			if (spaceDetailView != null) {
				spaceDetailView.openThread();
			}
			break;
		}
	}

	/**
	 * Toggles the popup menu with the fixed about items; see showMenu.
	 */
	public void onStart() {
		showMenu(Constants.ABOUT_MENU_ITEMS);
	}

	public void showToast(String message) {
		if (alertDialog == null) {
			alertDialog = new ToastHelper(activity, 0);
		}
		alertDialog.showMessage(message);
	}

	public void hideSoftKeyboardFlow() {
		KeyboardUtil.hideKeyboard(activity);
	}

	/**
	 * The menu is built once, and its items are reset on every call. Each call toggles it: state 0
	 * attaches it if needed and shows it, state 2 hides it, and any other state leaves it as it
	 * is.
	 */
	public void showMenu(String[] menuItems) {
		if (overlayView == null) {
			overlayView = new PopupMenuView(activity, new MenuActionListener(this), width, height - topBarHeight);
		}
		overlayView.setItems(menuItems, 1, 0);
		switch (overlayView.getState()) {
		case 0:
			if (overlayView.getParent() == null) {
				addView(overlayView);
			}
			overlayView.show();
			break;
		case 2:
			overlayView.hide();
			break;
		}
	}

	public String getStringRes(int id) {
		return activity.getResources().getString(id);
	}

	/**
	 * Opens the user space page (18) with the user as data; handleMessage passes it to
	 * onSectionSelected.
	 */
	public void openUserView(int currentView, ChatTemplate user) {
		switchView(currentView, 18, 2, user, "");
	}

	/**
	 * Both input pages get the new keyboard height even when they are not on screen; onSizeChanged
	 * reports 0 once the keyboard is gone.
	 */
	public void onKeyboardChanged(int offset) {
		if (askQuestionView != null) {
			askQuestionView.onInputResize(offset);
		}
		if (inputBar != null) {
			inputBar.onInputResize(offset);
		}
	}

	/**
	 * type is kept in pickRequest for onImagePicked, separately from the requestCode handed to the
	 * activity. Starting the picker can throw, for example when no app handles ACTION_PICK, and
	 * the error is only logged.
	 */
	public void pickImage(int type, int requestCode) {
		this.pickRequest = type;
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception ex) {
			Logger.error("imgPick()" + ex.toString());
		}
	}

	/**
	 * Opens the friend picker (7) from page curView with the follow list. An empty list is
	 * requested first, and onAttentionsLoaded opens the picker with it.
	 */
	public void pickFriends(int curView) {
		if (followList != null && followList.size() <= 0) {
			loadAttention("", true);
		} else {
			switchView(curView, 7, 2, followList, "");
		}
	}

	/**
	 * Routes the picked path by the page that asked: 4 to the question page, 13 to the input page;
	 * any other value drops it.
	 */
	public void onImagePicked(String path) {
		switch (pickRequest) {
		case 4:
			if (askQuestionView != null) {
				askQuestionView.setEmojiQuery(path);
			}
			break;
		case 13:
			if (inputBar != null) {
				inputBar.insertEmoji(path);
			}
			break;
		}
	}

	@Deprecated
	public void setAvatarPath(String path) {
		if (profileView != null) {
			profileView.setAvatarPath(path);
		}
	}

	public void setProfileBitmap(Bitmap b) {
		if (profileView != null) {
			profileView.setAvatar(b);
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 90 to path + ".hdd", then deletes any old file and
	 * renames the temp file to path. For "/sd/app/a.jpg", the folder "/sd/app" is created if
	 * missing and the temp file is "/sd/app/a.jpg.hdd". Returns false for a null or empty path, a
	 * null bitmap, a temp file that cannot be created, or any exception; a path without "/" makes
	 * substring throw and so returns false.
	 */
	public boolean saveBitmap(String path, Bitmap bm) {
		if (path == null || path.length() <= 0 || bm == null) {
			return false;
		}
		FileOutputStream fos = null;
		boolean success = true;
		try {
			File file = new File(path.substring(0, path.lastIndexOf("/")));
			if (!file.exists()) {
				file.mkdirs();
			}
			File temp = new File(path + ".hdd");
			if (temp.exists()) {
				temp.delete();
			}
			if (temp.createNewFile()) {
				fos = new FileOutputStream(temp);
				bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				File ret = new File(path);
				if (ret.exists()) {
					ret.delete();
				}
				temp.renameTo(ret);
			} else {
				return false;
			}
		} catch (Exception ex) {
			Logger.error("writeBitmap()" + ex.toString());
			success = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
				}
			}
		}
		return success;
	}

	/**
	 * Makes the field focusable and focuses it, then asks the input manager to show the keyboard
	 * for it and also toggles the soft input on. Null does nothing, and exceptions are only
	 * logged.
	 */
	public void showInput(EditText editText) {
		if (editText != null) {
			try {
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			} catch (Exception ex) {
				Logger.error("VSubmit::showInput() " + ex.toString());
			}
		}
	}

	/**
	 * 收起输入法
	 */
	public void hideInput() {
		// Uses this layout's window token, so the keyboard closes for the whole window whichever
		// field holds focus.
		try {
			inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
		} catch (Exception ex) {
			Logger.error("VSubmit::dismissInput()=" + ex.toString());
		}
	}

	public void requestSplash(String path) {
		if (chatClient != null) {
			chatClient.requestSplash(path);
		}
	}

	/**
	 * The request wrappers below share one pattern: with no client, as after release, most show a
	 * failure toast and send nothing, and those that act for the user also need loginUser. Replies
	 * come back through the ApiCallback methods further down.
	 */
	public void register(String userEmail, String userPassword, String password) {
		if (chatClient != null) {
			chatClient.register(userEmail, userPassword, password);
		} else {
			showToast("无法注册");
		}
	}

	public void login(String userName, String password) {
		if (chatClient != null) {
			chatClient.login(userName, password);
		} else {
			showToast("无法登录");
		}
	}

	public void thirdPartyLogin(HashMap<String, Object> params) {
		if (chatClient != null) {
			chatClient.thirdPartyLogin(params);
		} else {
			showToast("无法登录");
		}
	}

	/**
	 * Needs a client and a logged-in user, neither of which is checked here; onLogout handles the
	 * reply.
	 */
	public void submitLogout() {
		final ShareResult result = new ShareResult();
		result.status = 1;
		result.message = "成功退出";
		chatClient.logout(loginUser.userId);
	}

	public void findPassword(String userEmail) {
		if (chatClient != null && userEmail != null && userEmail.length() > 0) {
			chatClient.findPassword(userEmail);
		} else {
			showToast("无法请求");
		}
	}

	public void requestFollow() {
		if (chatClient != null && loginUser != null) {
			chatClient.getMedals(loginUser.userId);
		} else {
			showToast("无法请求");
		}
	}

	/**
	 * Needs a logged-in user. The user id always comes from loginUser.
	 */
	public void editMedal(String token, int city) {
		if (chatClient != null && loginUser != null) {
			chatClient.editMedal(loginUser.userId, token, city);
		} else {
			showToast("无法请求");
		}
	}

	/**
	 * When logged out, the value from loadSavedUserId is sent as the user id; the other read
	 * requests below use the same fallback.
	 */
	public void loadSpaceItems(String spaceId) {
		if (chatClient != null) {
			final String userId = loginUser == null ? loadSavedUserId() : loginUser.userId;
			chatClient.getSpaceItems(userId, spaceId);
		} else {
			showToast("无法请求");
		}
	}

	public void submitQuestion(HashMap<String, Object> question, String city) {
		if (chatClient != null && loginUser != null) {
			chatClient.submitQuestion(loginUser.userId, question, city);
		} else {
			showToast("无法提交");
		}
	}

	public void submitComment(HashMap<String, Object> comment, String typeId, String type) {
		if (chatClient != null && loginUser != null) {
			chatClient.submitComment(loginUser.userId, typeId, comment, type);
		} else {
			showToast("无法评论");
		}
	}

	public void loadCommentDetail(String replyId) {
		if (chatClient != null && !Empties.isEmpty(replyId)) {
			final String userId = loginUser == null ? loadSavedUserId() : loginUser.userId;
			chatClient.getCommentDetail(userId, replyId);
		} else {
			showToast("无法请求");
		}
	}

	public void loadComments(String commentId, String postId) {
		if (chatClient != null && !Empties.isEmpty(commentId)) {
			chatClient.getComments(loginUser == null ? loadSavedUserId() : loginUser.userId, commentId, postId);
		} else {
			showToast("无法请求");
		}
	}

	/**
	 * Types 1 and 2 each pick their own word for the failure toast, and any other type gets a
	 * generic one; judgeQuestion and judgeSpace below do the same.
	 */
	public void judgeComment(String commentIds, int type, String speechId) {
		if (chatClient != null && loginUser != null) {
			chatClient.judgeComment(loginUser.userId, commentIds, type, speechId);
		} else {
			String action;
			switch (type) {
			case 1:
				action = "赞";
				break;
			case 2:
				action = "踩";
				break;
			default:
				action = "操作";
				break;
			}
			showToast("无法" + action);
		}
	}

	public void judgeQuestion(String questionId, int type) {
		if (chatClient != null && loginUser != null) {
			chatClient.judgeQuestion(loginUser.userId, questionId, type);
		} else {
			String action;
			switch (type) {
			case 1:
				action = "赞";
				break;
			case 2:
				action = "踩";
				break;
			default:
				action = "操作";
				break;
			}
			showToast("无法" + action);
		}
	}

	public void judgeSpace(String questionId, int type) {
		if (chatClient != null && loginUser != null) {
			chatClient.judgeSpace(loginUser.userId, questionId, type);
		} else {
			String action;
			switch (type) {
			case 1:
				action = "赞";
				break;
			case 2:
				action = "踩";
				break;
			default:
				action = "操作";
				break;
			}
			showToast("无法" + action);
		}
	}

	/**
	 * profile must be non-empty; qst and cmt go to the client unchanged.
	 */
	public void loadUserInfo(String profile, String qst, String cmt) {
		if (chatClient != null && profile != null && profile.length() > 0) {
			chatClient.getUserInfo(profile, qst, cmt);
		} else {
			showToast("无法获取");
		}
	}

	public void updateUserInfo(HashMap<String, Object> profile) {
		if (chatClient != null && loginUser != null) {
			chatClient.updateUserInfo(loginUser.userId, loginUser.version, profile);
		} else {
			showToast("无法提交");
		}
	}

	/**
	 * Silent when logged out, like loadFans and loadAttention: no toast is shown.
	 */
	public void loadNewNotifications() {
		if (chatClient != null && loginUser != null) {
			chatClient.getNewNotifications(loginUser.userId);
		}
	}

	public void loadNotifications(String tag) {
		if (chatClient != null && loginUser != null && tag != null) {
			chatClient.getNotifications(loginUser.userId, tag);
		} else {
			showToast("无法请求");
		}
	}

	public void loadFans(String tag, boolean loadMore) {
		if (chatClient != null && loginUser != null) {
			chatClient.getFans(loginUser.userId, tag, loadMore);
		}
	}

	public void loadAttention(String tag, boolean loadMore) {
		if (chatClient != null && loginUser != null) {
			chatClient.getAttention(loginUser.userId, tag, loadMore);
		}
	}

	/**
	 * Only pages 16 and 17 have a filter; on any other page the call is ignored.
	 */
	public void setQuestionFilter(boolean isFilter) {
		if ((currentView == 16 || currentView == 17) && listView != null) {
			listView.setFilter(isFilter);
		}
	}

	/**
	 * A null tag is sent as an empty string; loadQuestions does the same.
	 */
	public void loadCollects(String tag, boolean loadMore) {
		if (chatClient != null && loginUser != null) {
			chatClient.getCollects(loginUser.userId, tag == null ? "" : tag, loadMore);
		} else {
			showToast("无法请求");
		}
	}

	public void loadQuestions(String tag, boolean loadMore) {
		if (chatClient != null && loginUser != null) {
			chatClient.getQuestions(loginUser.userId, tag == null ? "" : tag, loadMore);
		} else {
			showToast("无法请求");
		}
	}

	public void loadAnswers(String qst, boolean loadMore) {
		if (chatClient != null && loginUser != null) {
			chatClient.getAnswers(loginUser.userId, qst, loadMore);
		} else {
			showToast("无法请求");
		}
	}

	/**
	 * The token parameter shadows the field of that name and is passed straight through.
	 */
	public void loadQuestionDetail(String token) {
		if (chatClient != null) {
			chatClient.getQuestionDetail(loginUser != null ? loginUser.userId : loadSavedUserId(), token);
		} else {
			showToast("无法请求");
		}
	}

	public void loadQuestionComments(String tag, String qst) {
		if (chatClient != null) {
			chatClient.getQuestionComments(loginUser != null ? loginUser.userId : loadSavedUserId(), tag, qst == null ? "" : qst);
		} else {
			showToast("无法请求");
		}
	}

	public void loadSpaceDetail(String token) {
		if (chatClient != null) {
			chatClient.getSpaceDetail(loginUser != null ? loginUser.userId : loadSavedUserId(), token);
		} else {
			showToast("无法请求");
		}
	}

	public void loadSpaceComments(String tag, String qst) {
		if (chatClient != null) {
			chatClient.getSpaceComments(loginUser != null ? loginUser.userId : loadSavedUserId(), tag, qst == null ? "" : qst);
		} else {
			showToast("无法请求");
		}
	}

	public void loadRecommendUsers() {
		if (chatClient != null) {
			chatClient.getRecommendUsers(loginUser != null ? loginUser.userId : loadSavedUserId());
		}
	}

	public void loadRecommendTags() {
		if (chatClient != null) {
			chatClient.getRecommendTags(loginUser != null ? loginUser.userId : loadSavedUserId());
		}
	}

	public void loadQuestionsByUser(String userId, String tag) {
		if (chatClient != null && !Empties.isEmpty(userId)) {
			chatClient.getQuestionsByUser(loginUser != null ? loginUser.userId : loadSavedUserId(), userId, tag == null ? "" : tag);
		} else {
			showToast("请求失败");
		}
	}

	public void loadQuestionsByTag(String tagId, String qst) {
		if (chatClient != null) {
			chatClient.getQuestionsByTag(loginUser != null ? loginUser.userId : loadSavedUserId(), tagId, qst);
		}
	}

	/**
	 * The two favourites tab names are sent to personalCenterView. Any other name loads the feed. A null
	 * name is ignored.
	 */
	public void openTabPage(String city, String tag) {
		if (city == null) {
			return;
		}
		if ("我的收藏".equals(city)) {
			if (personalCenterView != null) {
				personalCenterView.addFavorites(tag == null ? "" : tag);
			}
		} else if ("我的问题".equals(city)) {
			if (personalCenterView != null) {
				personalCenterView.finishLoad(tag == null ? "" : tag);
			}
		} else {
			if (feedView != null) {
				feedView.onHotLoveMessage(city, tag);
			}
		}
	}

	/**
	 * Acts only while the question list is on screen and isSameThread accepts city; any other
	 * value is ignored.
	 */
	public void setQuestionPageLoading(String city, boolean loading) {
		if (currentView == 12 && questionListView != null && questionListView.isSameThread(city)) {
			questionListView.reload(loading);
		}
	}

	public void setMedalFilter(boolean enabled) {
		if (currentView == 14 && myAnswersView != null) {
			myAnswersView.setRefreshing(enabled);
		}
	}

	public void refreshDetail() {
		if (detailView != null) {
			detailView.resetEditor();
		}
	}

	/**
	 * Only one follow is tracked at a time: a second call before the first reply replaces
	 * followTarget. The first reply then no longer matches, so that user is not appended to
	 * followList.
	 */
	public void followUser(ChatTemplate user) {
		if (chatClient != null && loginUser != null && user != null) {
			followTarget = user;
			chatClient.addAttention(loginUser.userId, user.userId);
		} else {
			showToast("无法添加关注");
		}
	}

	/**
	 * followList changes only when onAttentionRemoved reports status 1.
	 */
	public void unfollowUser(String userId) {
		if (chatClient != null && loginUser != null) {
			chatClient.removeAttention(loginUser.userId, userId);
		} else {
			showToast("无法移除关注");
		}
	}

	/**
	 * The topic is stored under its id before the request, so onCollectAdded can find it by
	 * that id. A second topic with the same id replaces the first.
	 */
	public void collectTopic(Topic item) {
		if (chatClient != null && loginUser != null && item != null) {
			if (item.collected) {
				showToast("已经收藏了");
			} else {
				if (favoriteCache == null) {
					favoriteCache = new HashMap<String, Topic>(1);
				}
				favoriteCache.put(item.id, item);
				chatClient.addCollect(loginUser.userId, item.id);
			}
		} else {
			showToast("无法收藏");
		}
	}

	/**
	 * Mirror of collectTopic: the topic is parked in favoriteCache under its id, and
	 * onCollectRemoved applies the result.
	 */
	public void uncollectTopic(Topic item) {
		if (chatClient != null && loginUser != null && item != null) {
			if (!item.collected) {
				showToast("已经取消收藏了");
			} else {
				if (favoriteCache == null) {
					favoriteCache = new HashMap<String, Topic>(1);
				}
				favoriteCache.put(item.id, item);
				chatClient.removeCollect(loginUser.userId, item.id);
			}
		} else {
			showToast("无法取消收藏");
		}
	}

	/**
	 * Sends the client's FAQ request; onFaqLoaded passes the result to
	 * personalCenterView.setCollections.
	 */
	public void requestCollect() {
		if (chatClient != null) {
			chatClient.getFaq();
		} else {
			showToast("无法请求");
		}
	}

	/**
	 * Every request failure lands here, whatever page is showing. The message is toasted when
	 * present, and each page that exists gets its failure or reset call, whether or not it is
	 * visible.
	 */
	@Override
	public void onError(int code, ShareResult result) {
		if (result != null && !Empties.isEmpty(result.message)) {
			showToast(result.message);
		}
		if (detailView != null) {
			detailView.onRequestFailed();
		}
		if (userSpaceView != null) {
			userSpaceView.onRequestFailed();
		}
		if (spaceDetailView != null) {
			spaceDetailView.showLatest();
		}
		if (feedView != null) {
			feedView.setListLoading(false);
		}
	}

	@Override
	public String getImageHost() {
		return loadToken();
	}

	/**
	 * true posts the spinner with loadingText; false runs showLoading(pad), which updates the
	 * indicator of the page on screen and dismisses the spinner.
	 */
	@Override
	public void showLoadingState(boolean showLoading, String loadingText, boolean pad) {
		if (showLoading) {
			postLoading(loadingText, "");
		} else {
			showLoading(pad);
		}
	}

	/**
	 * Any non-null value posts a refresh of the page on screen through the handler.
	 */
	@Override
	public void onImageSaved(String city) {
		if (city != null && city.length() >= 0) {
			final Message msg = handler.obtainMessage(MSG_NOTIFY_READY);
			msg.obj = city;
			msg.sendToTarget();
		}
	}

	/**
	 * Status 1 makes the template the logged-in user, stores the login flag and goes back to the
	 * feed with ot 1, which trims the stack to the root: from login with [0, 8] it becomes [0].
	 * The message is toasted for every status.
	 */
	@Override
	public void onUserLoaded(ChatTemplate template) {
		if (template == null) {
			return;
		}
		switch (template.status) {
		case 1:
			loginUser = template;
			PrefsHelper.putInt(activity, "SP_TABLE", "login", 1);
			switchView(currentView, 0, 1, "", "V_HOME");
			break;
		}
		showToast(template.message);
	}

	/**
	 * Only tag "1" replaces loginUser; "" + tag turns null into "null", which never matches.
	 */
	@Override
	public void onUserInfoLoaded(ChatTemplate template, String tag) {
		if (template == null) {
			return;
		}
		switch (template.status) {
		case 1:
			if ("1".equals("" + tag)) {
				loginUser = template;
			} else {
				Logger.debug(template.nickName + "的信息已经获取到");
			}
			break;
		}
		showToast(template.message);
	}

	@Override
	public void onLogout(ShareResult result) {
		if (result == null) {
			return;
		}
		// Status 1 clears the user, the stored flag, the follow list, favourites and the profile
		// editor's avatar and medals, then goes back one page without closing the activity.
		switch (result.status) {
		case 1:
			loginUser = null;
			PrefsHelper.putInt(activity, "SP_TABLE", "login", 0);
			if (!Empties.isEmpty(followList)) {
				followList.clear();
			}
			if (personalCenterView != null) {
				personalCenterView.clearData();
			}
			headBitmap = null;
			if (profileView != null) {
				profileView.setAvatar(null);
				profileView.tagList = null;
			}
			pressBack(0);
			showToast("成功退出登录");
			break;
		}
		showToast(result.message);
	}

	@Override
	public void onFindPasswordResult(ShareResult result) {
		if (result == null) {
			return;
		}
		switch (result.status) {
		case 1:
			pressBack(0);
			break;
		}
		showToast(result.message);
	}

	/**
	 * On status 1, stores the login flag and opens the profile editor as the next page with tag
	 * "V_HOME".
	 */
	@Override
	public void onRegistered(ChatTemplate template) {
		loginUser = template;
		if (template == null) {
			return;
		}
		switch (template.status) {
		case 1:
			PrefsHelper.putInt(activity, "SP_TABLE", "login", 1);
			switchView(currentView, 10, 2, "", "V_HOME");
			break;
		}
		showToast(template.message);
	}

	/**
	 * Status 1 and 2001 both pass the list to the personal center, and when that page is on
	 * screen, page 16 opens with its newsList. Status 0 only toasts.
	 */
	@Override
	public void onFansLoaded(ShareResult result, List<ChatTemplate> ret, String city) {
		if (result != null) {
			Logger.debug("onFans");
			switch (result.status) {
			case 0:
				showToast(result.message);
				break;
			case 1:
			case 2001:
				if (personalCenterView != null) {
					personalCenterView.addFavorites(ret, city);
				}
				if (currentView == 3) {
					switchView(3, 16, 2, personalCenterView.newsList, "");
				}
				break;
			}
		}
	}

	/**
	 * Completes pickFriends and the follow list page. An empty tag marks a first page, so
	 * followList is cleared before the new users are added, while a non-empty tag appends, and an
	 * empty result leaves the list as it was. Then page 3 opens list 17, and pages 4 and 13 open
	 * the friend picker (7) with the list.
	 */
	@Override
	public void onAttentionsLoaded(ShareResult result, List<ChatTemplate> ret, String tag) {
		if (result != null) {
			Logger.debug("onMyCare");
			switch (result.status) {
			case 0:
				showToast(result.message);
				break;
			case 1:
			case 2001:
				if (!Empties.isEmpty(ret)) {
					if (Empties.isEmpty(tag)) followList.clear();
					followList.addAll(ret);
				}
				if (currentView == 17 && listView != null) {
					listView.refresh();
				}
				if (currentView == 3) {
					switchView(3, 17, 2, followList, "");
				} else if (currentView == 4 || currentView == 13) {
					switchView(currentView, 7, 2, followList, "");
				}
				break;
			}
		}
	}

	/**
	 * This and the plain callbacks that follow hand results to the page that exists now; a page
	 * built later does not receive them.
	 */
	@Override
	public void onFavoritesLoaded(String count, List<Topic> list) {
		Logger.debug("onMyFavorite");
		if (personalCenterView != null) {
			personalCenterView.addFavorites(count, list);
		}
	}

	@Override
	public void onMyQuestionsLoaded(String qst, List<Topic> ret) {
		Logger.debug("onMyQuestion");
		if (personalCenterView != null) {
			personalCenterView.addQuestions(qst, ret);
		}
	}

	@Override
	public void onMyAnswersLoaded(String city, List<Answer> ret) {
		Logger.debug("onMyAnswer");
		if (personalCenterView != null) {
			personalCenterView.addAnswers(city, ret);
		}
	}

	@Override
	public void onQuestionDetailLoaded(Topic selected) {
		if (detailView != null) {
			detailView.updateFavoriteHint(selected);
		}
	}

	@Override
	public void onSpaceDetailLoaded(RichTextContent item) {
		if (item != null && spaceDetailView != null) {
			spaceDetailView.mergeReply(item);
		}
	}

	@Override
	public void onQuestionCommentsLoaded(String comments, String pages, List<Answer> items) {
		if (detailView != null) {
			detailView.setReplies(comments, pages, items);
		}
	}

	@Override
	public void onCommentListLoaded(String comments, String token, List<Answer> items) {
		if (commentView != null) {
			commentView.onListLoaded(comments, token, items);
		}
	}

	@Override
	public void onSpaceCommentsLoaded(String subtitle, String token, List<Answer> items) {
		if (spaceDetailView != null) {
			spaceDetailView.appendReplies(subtitle, token, items);
		}
	}

	@Override
	public void onRecommendUsersLoaded(List<ChatTemplate> ret) {
		Logger.debug("onQuestionDetail");
		if (feedView != null) {
			feedView.setMedalItems(ret);
		}
	}

	/**
	 * Status 0 toasts; status 1 and 2001 both fill the user space page.
	 */
	@Override
	public void onQuestionsByUserLoaded(ShareResult result, List<Topic> ret, String qst, String cmt) {
		if (result != null) {
			switch (result.status) {
			case 0:
				showToast("" + result.message);
				break;
			case 1:
			case 2001:
				if (userSpaceView != null) {
					userSpaceView.showAnswers(ret, qst, cmt);
				}
				break;
			}
		}
	}

	/**
	 * The list is kept in tagList and given to the question and feed pages that exist at this
	 * moment.
	 */
	@Override
	public void onRecommendTagsLoaded(List<AccountInfo> ls) {
		Logger.debug("onReQuestionTag");
		tagList = ls;
		if (askQuestionView != null) {
			askQuestionView.setPageItems(ls);
		}
		if (feedView != null) {
			feedView.setPlanItems(ls);
		}
	}

	/**
	 * Each status goes to a different page: 0 stops the question list refreshing, 1 fills the
	 * feed, and 2001 reloads the question list with false.
	 */
	@Override
	public void onQuestionsByTagLoaded(ShareResult result, List<Topic> ret, String qst, String cmt) {
		Logger.debug("onQuestionsByTagId");
		if (result != null) {
			switch (result.status) {
			case 0:
				showToast("" + result.message);
				if (questionListView != null) {
					questionListView.setRefreshing(false);
				}
				break;
			case 1:
				if (feedView != null) {
					feedView.setRecordItems(ret, qst, cmt);
				}
				break;
			case 2001:
				if (questionListView != null) {
					questionListView.reload(false);
				}
				break;
			}
		}
	}

	/**
	 * tag carries the followed user's id. On status 1, the feed grid and user space are updated,
	 * and followTarget is appended to followList when its id matches.
	 */
	@Override
	public void onAttentionAdded(ShareResult result, String tag) {
		if (result == null || Empties.isEmpty(tag)) {
			return;
		}
		Logger.debug("onAddAttent " + result.status + "," + result.message);
		switch (result.status) {
		case 1:
			if (feedView != null) {
				feedView.setGridStatus(true, tag);
			}
			if (userSpaceView != null) {
				userSpaceView.unfollow(tag);
			}

			if (followTarget != null && tag.equals(followTarget.userId)) {
				followTarget.attention = true;
				followList.add(followTarget);
				followTarget = null;
			}

			if (listView != null) {
				listView.refresh();
			}
			break;
		}
		showToast("" + result.message);
	}

	/**
	 * Finds the first entry with this id, marks it not followed and removes it, then updates only
	 * the page on screen: the feed grid on 0, the list on 16 and 17, the user space on 18.
	 */
	@Override
	public void onAttentionRemoved(ShareResult result, String userId) {
		if (result == null || userId == null || userId.length() <= 0) {
			return;
		}
		Logger.debug("onRemoveAttent " + result.status + "," + result.message);
		switch (result.status) {
		case 1:
			int index = -1;
			for (int i = 0; i < followList.size(); i++) {
				final ChatTemplate follow = followList.get(i);
				if (follow != null && userId.equals(follow.userId)) {
					follow.attention = false;
					index = i;
					break;
				}
			}
			if (index >= 0) {
				followList.remove(index);
			}
			switch (currentView) {
			case 0:
				if (feedView != null) {
					feedView.setGridStatus(false, userId);
				}
				break;
			case 16:
			case 17:
				if (listView != null) {
					listView.refresh();
				}
				break;
			case 18:
				if (userSpaceView != null) {
					userSpaceView.follow(userId);
				}
				break;
			}
			break;
		}
		showToast("" + result.message);
	}

	/**
	 * city is the topic id used as the favoriteCache key. Only status 1 applies the result; on any
	 * other status the entry stays in the cache until a later success for the same id removes it.
	 */
	@Override
	public void onCollectAdded(ShareResult result, String city) {
		if (result != null) {
			Logger.debug("onAddCollect " + result.status + "," + result.message);
			switch (result.status) {
			case 1:
				postCollectResult(city, 1);
				break;
			}
			showToast("" + result.message);
		}
	}

	@Override
	public void onCollectRemoved(ShareResult result, String city) {
		if (result != null) {
			Logger.debug("onRemoveCollect " + result.status + "," + result.message);
			switch (result.status) {
			case 1:
				postCollectResult(city, 0);
				break;
			}
			showToast("" + result.message);
		}
	}

	/**
	 * Removes the topic from the cache and posts it with arg (1 added, 0 removed) to the handler.
	 * An id that is not in the cache, such as a second reply for the same topic, posts nothing.
	 */
	private void postCollectResult(String city, int arg) {
		if (favoriteCache != null && city != null) {
			final Topic topic = favoriteCache.remove(city);
			if (topic != null) {
				final Message msg = handler.obtainMessage(MSG_COLLECT_RESULT);
				msg.obj = topic;
				msg.arg1 = arg;
				msg.sendToTarget();
			}
		}
	}

	/**
	 * Status 1 opens the detail page (6) for the new topic and passes it to the personal center.
	 */
	@Override
	public void onQuestionSubmitted(ShareResult result, Topic chatTemplate, String staff) {
		if (result != null) {
			Logger.debug("onSubmit " + result.status + "," + result.message);
			switch (result.status) {
			case 1:
				switchView(currentView, 6, 2, chatTemplate, "");
				if (personalCenterView != null) {
					personalCenterView.setFollowed(chatTemplate);
				}
				break;
			}
			showToast("" + result.message);
		}
	}

	@Override
	public void onCommentSubmitted(ShareResult result, String count) {
		if (result != null) {
			Logger.debug("onSubmitComment " + result.status + "," + result.message);
			switch (result.status) {
			case 1:
				if (inputBar != null) {
					inputBar.checkSelected(count);
				}
				break;
			}
			showToast("" + result.message);
		}
	}

	/**
	 * Refreshes the pages for one content kind, "spa", "qst" or "cmt", then always goes back one
	 * page with reaction 0; a null or any other value only goes back.
	 */
	public void dispatchTab(String city) {
		if ("spa".equals("" + city)) {
			if (spaceDetailView != null && spaceDetailView.currentItem != null) {
				loadSpaceDetail(spaceDetailView.currentItem.spaceId);
			}
			if (feedView != null) {
				feedView.refreshVisiblePanel();
			}
		} else if ("qst".equals("" + city)) {
			if (detailView != null) {
				detailView.refreshLater();
			}
			if (questionListView != null) {
				questionListView.refreshViews();
			}
		} else if ("cmt".equals("" + city)) {
			if (detailView != null) {
				detailView.refreshLater();
			}
			if (commentView != null) {
				commentView.reloadReplies();
			}
		}
		pressBack(0);
	}

	/**
	 * On status 1, id selects the page that applies the vote: "spa_cmt" the space page, "qst_cmt"
	 * the detail page, "cmt_cmt" and "cmt_cmt_cmt" the comment page.
	 */
	@Override
	public void onCommentJudged(ShareResult result, String body, String dialog, String id) {
		if (result != null) {
			switch (result.status) {
			case 1:
				if ("spa_cmt".equals("" + id)) {
					if (spaceDetailView != null) {
						spaceDetailView.applyVote(body, dialog);
					}
				} else if ("qst_cmt".equals("" + id)) {
					if (detailView != null) {
						detailView.applyVote(body, dialog);
					}
				} else if ("cmt_cmt".equals("" + id) || "cmt_cmt_cmt".equals("" + id)) {
					if (commentView != null) {
						commentView.updateCounts(body, dialog, id);
					}
				}
				break;
			}
			showToast(result.message);
		}
	}

	/**
	 * The detail page tries first and reports through onMessageVoted whether it applied the vote.
	 * If it did, the question list redraws; otherwise, or with no detail page, the list updates
	 * its counts itself.
	 */
	@Override
	public void onQuestionJudged(ShareResult result, String title, String token, String legend) {
		if (result != null) {
			switch (result.status) {
			case 1:
				boolean need = false;
				if (detailView != null) {
					need = detailView.onMessageVoted(title, token, legend);
					if (need && questionListView != null) {
						questionListView.refreshViews();
					}
				}
				if (!need && questionListView != null) {
					questionListView.updateReplyCount(title, token, legend);
				}
				break;
			}
			showToast(result.message);
		}
	}

	@Override
	public void onSpaceJudged(ShareResult result, String uri, String avatar, String name) {
		if (result != null) {
			switch (result.status) {
			case 1:
				if (spaceDetailView != null) {
					spaceDetailView.applyReaction(uri, avatar, name);
				}
				break;
			}
			showToast(result.message);
		}
	}

	/**
	 * Status 1 replaces loginUser, reloads the avatar, where a pending profile editor avatar wins,
	 * and goes back one page.
	 */
	@Override
	public void onUserInfoUpdated(ChatTemplate item, String userId) {
		if (item != null) {
			Logger.debug("onUpdateUserInfo " + item.status + "," + item.message);
			switch (item.status) {
			case 1:
				loginUser = item;
				loadHeadBitmap(item);
				pressBack(0);
				break;
			}
			showToast(item.message);
		}
	}

	@Override
	public void onFaqLoaded(ShareResult result, List<ProfileInfo> ret) {
		if (result != null) {
			Logger.debug("onUpdateUserInfo " + result.status + "," + result.message);
			switch (result.status) {
			case 0:
				showToast(result.message);
				break;
			case 1:
				if (personalCenterView != null) {
					personalCenterView.setCollections(ret);
				}
				break;
			}
		}
	}

	@Override
	public void onSlidesLoaded(List<RichTextContent> ret) {
		if (feedView != null) {
			feedView.appendListItems(ret);
		}
	}

	/**
	 * Status 2001 toasts and clears the feed list by passing nulls; status 1 fills it; status 0
	 * only toasts.
	 */
	@Override
	public void onSpaceListLoaded(ShareResult result, List<RichTextContent> ret, String token) {
		if (result != null) {
			switch (result.status) {
			case 0:
				showToast(result.message);
				break;
			case 1:
				if (feedView != null) {
					feedView.setListItems(ret, token);
				}
				break;
			case 2001:
				showToast(result.message);
				if (feedView != null) {
					feedView.setListItems(null, null);
				}
				break;
			}
		}
	}

	@Override
	public void onMedalsLoaded(ShareResult result, List<TagItem> ret) {
		if (result != null) {
			Logger.debug("onMedal " + result.status + "," + result.message);
			switch (result.status) {
			case 0:
				showToast(result.message);
				break;
			case 1:
				if (profileView != null) {
					profileView.setTags(ret);
				}
				break;
			}
		}
	}

	@Override
	public void onMedalEdited(ShareResult result, String title) {
		if (result != null) {
			Logger.debug("onMedal " + result.status + "," + result.message);
			switch (result.status) {
			case 1:
				if (medalGridView != null) {
					medalGridView.onEditMedal(title);
				}
				break;
			}
			showToast(result.message);
		}
	}

	/**
	 * A null or empty tab list is ignored, and the feed keeps its current tabs.
	 */
	@Override
	public void onMenuLoaded(List<TabItem> tabs) {
		if (tabs != null && tabs.size() > 0 && feedView != null) {
			feedView.setTabItems(tabs);
		}
	}

	@Override
	public void onNewNotificationLoaded(HashMap<String, Location> map) {
		if (personalCenterView != null) {
			personalCenterView.setUnreadMap(map);
		}
	}

	@Override
	public void onNotificationsLoaded(List<Topic> ret, String qst) {
		if (ret != null && personalCenterView != null) {
			personalCenterView.setThreads(ret, qst);
		}
	}

	@Override
	public void onCommentDetailLoaded(Answer ret, String qst) {
		if (detailView != null) {
			detailView.onAnswerAccepted(ret, qst);
		}
	}

	/**
	 * The content is split at newlines, and a line is dropped when it is empty or holds both "<img
	 * src=" and "/>". A non-empty link appends an anchor to the text. If nothing is left to share,
	 * a failure toast shows instead.
	 */
	public void shareWithLink(String content, String link) {
		if (!Empties.isEmpty(content)) {
			final String[] lines = new String(content).split("\n");
			if (!Empties.isEmpty(lines)) {
				final StringBuilder builder = new StringBuilder();
				for (int i = 0; i < lines.length; i++) {
					// image tags are left out of the shared text
					if (!Empties.isEmpty(lines[i]) && (!lines[i].contains("<img src=") || !lines[i].contains("/>"))) {
						builder.append(lines[i]);
					}
				}
				content = builder.toString();
			} else {
				content = "";
			}
		}
		if (!Empties.isEmpty(link)) {
			content += ("\n<a href=\"" + link + "\">详情请点击</a>");
		}
		if (!Empties.isEmpty(content)) {
			ApkInstaller.shareText(activity, content);
		} else {
			showToast("分享失败");
		}
	}

	/**
	 * Reads the JSON string stored under "user"; parseResult fills result, and the user is parsed
	 * only when its status is 1, otherwise null is returned.
	 */
	private ChatTemplate loadSavedUser() {
		final String str = PrefsHelper.getString(activity, "SP_TABLE", "user", null);
		ChatTemplate object = null;
		if (str != null) {
			final ShareResult result = new ShareResult();
			final JSONObject content = JsonParser.parseResult(str, result);
			if (result.status == 1) {
				object = JsonParser.parseUser(content, result);
			}
		}
		return object;
	}

	/**
	 * Computed once and cached in deviceId; the read requests above send it in place of a user id
	 * when nobody is logged in.
	 */
	private String loadSavedUserId() {
		if (deviceId == null) {
			deviceId = DesUtil.encryptString("0");
		}
		return deviceId;
	}

	/**
	 * Same reload as MSG_NOTIFY_READY gives page 3, but run at once and whatever page is showing.
	 */
	public void refreshMessages() {
		if (personalCenterView != null) {
			personalCenterView.reload();
		}
	}

}
