/*
 * Wraps the app's HTTP API. Each public request method validates its arguments and calls
 * canRequest to check that a server host was decrypted from assets and that the device is online.
 * It then starts a GET request or a multipart upload, labelled with a REQ_* tag and an opaque data
 * string. Replies return through onSuccess/onRequestError for RequestTask and onStream/onError for
 * MultipartUploader; these dispatch on the tag, parse with JsonParser, and either call the single
 * ApiCallback or report a numeric error code. Alongside this runs a one-at-a-time image download
 * queue: JsonParser feeds it through saveImage, it writes under a base directory supplied by the
 * callback, and it restarts when the network returns. release drops the callback, the network
 * monitor and the queue.
 */
package com.cydaria.client.android.model;

import android.content.Context;

import dodo.scroll.ImageUtil;
import dodo.scroll.Logger;
import dodo.scroll.NetworkMonitor;
import dodo.scroll.PrefsHelper;
import dodo.scroll.RequestTask;
import dodo.scroll.StorageUtil;
import dodo.scroll.StreamUtils;
import hz.dodo.util.AesUtil;
import hz.dodo.util.DesUtil;
import hz.dodo.util.Empties;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements four listener interfaces so one instance receives everything: parse-time image
 * requests (saveImage), multipart replies (onStream/onError), plain request replies
 * (onSuccess/onRequestError) and connectivity changes (onNetworkChanged). Every RequestTask and
 * MultipartUploader created here is given this instance as its listener.
 */
public class ApiClient implements JsonParser.ImageSaveListener, MultipartUploader.UploadCallback,
		RequestTask.Callback, NetworkMonitor.Listener {
	/**
	 * Sent as pageSize by every paged list request: fans, attention, collects, own questions and
	 * answers, question, space and comment lists, space items, and questions by user or tag.
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * Receives every result. Each method pairs with one REQ_* tag and gets back the data string
	 * its request method attached: an id, a postId, a type, or an "id&postId" pair that is already
	 * split into two arguments.
	 */
	public interface ApiCallback {
		/**
		 * Asked by ensureImageHost for the base directory that relative image paths are appended
		 * to. A null or empty answer leaves imageHost unset, so it is asked again on the next
		 * check.
		 */
		String getImageHost();

		/**
		 * errCode is one of this class's numeric codes. result is null for argument, offline,
		 * missing-host and transport failures. It is the reply's ShareResult when the failure came
		 * from a received response.
		 */
		void onError(int errCode, ShareResult result);

		void onLogout(ShareResult result);

		/**
		 * tag is the stuff string given to submitQuestion, returned unchanged together with the
		 * question parsed from the reply.
		 */
		void onQuestionSubmitted(ShareResult result, Topic question, String tag);

		void onAttentionAdded(ShareResult result, String followId);

		void onCommentJudged(ShareResult result, String good, String bad,
				String type);

		void onFaqLoaded(ShareResult result, List<ProfileInfo> list);

		/**
		 * list is null when the server answered status 2001. postId is whatever was passed to
		 * getFans, returned as-is, so it can be null.
		 */
		void onFansLoaded(ShareResult result, List<ChatTemplate> list, String postId);

		/**
		 * id and postId come from splitting the "authorId&postId" data string. postId arrives as
		 * "" when the data had nothing after the ampersand.
		 */
		void onQuestionsByUserLoaded(ShareResult result, List<Topic> list,
				String id, String postId);

		/**
		 * commentId is the id passed to getCommentDetail, carried through as the request's data
		 * string.
		 */
		void onCommentDetailLoaded(Answer comment, String commentId);

		void onQuestionDetailLoaded(Topic question);

		void onSpaceDetailLoaded(RichTextContent spaceItem);

		void onUserLoaded(ChatTemplate user);

		void onUserInfoUpdated(ChatTemplate user, String userId);

		void onImageSaved(String path);

		void onQuestionCommentsLoaded(String questionId, String postId,
				List<Answer> list);

		void onFavoritesLoaded(String postId, List<Topic> list);

		void onNewNotificationLoaded(HashMap<String, Location> counts);

		void onRecommendUsersLoaded(List<ChatTemplate> users);

		void onNotificationsLoaded(List<Topic> list, String type);

		/**
		 * Called with loading=true before most user-visible requests, and with loading=false and
		 * an empty msg from every reply handler. On hiding, showDefaultTip is true only when the
		 * reply parsed with status 1.
		 */
		void showLoadingState(boolean loading, String msg, boolean showDefaultTip);

		void onFindPasswordResult(ShareResult result);

		void onAttentionRemoved(ShareResult result, String followId);

		void onQuestionJudged(ShareResult result, String good, String bad,
				String questionId);

		void onMedalsLoaded(ShareResult result, List<TagItem> list);

		void onAttentionsLoaded(ShareResult result, List<ChatTemplate> list,
				String postId);

		void onQuestionsByTagLoaded(ShareResult result, List<Topic> list,
				String tagId, String postId);

		void onRegistered(ChatTemplate user);

		void onUserInfoLoaded(ChatTemplate user, String data);

		void onSpaceCommentsLoaded(String spaceId, String postId,
				List<Answer> list);

		void onMyQuestionsLoaded(String postId, List<Topic> list);

		void onRecommendTagsLoaded(List<AccountInfo> tags);

		void onCollectAdded(ShareResult result, String questionId);

		void onSpaceJudged(ShareResult result, String good, String bad,
				String spaceId);

		void onSpaceListLoaded(ShareResult result, List<RichTextContent> list,
				String postId);

		/**
		 * Fed from REQ_CMT_LIST replies; list is null for status 2001, and commentId/postId are
		 * the two halves of the request's data string.
		 */
		void onCommentListLoaded(String commentId, String postId,
				List<Answer> list);

		void onMyAnswersLoaded(String postId, List<Answer> list);

		void onSlidesLoaded(List<RichTextContent> slides);

		void onCollectRemoved(ShareResult result, String questionId);

		void onMenuLoaded(List<TabItem> menus);

		/**
		 * typeId is the id given to submitComment, sent for every comment type (spa, qst, cmt) and
		 * returned unchanged.
		 */
		void onCommentSubmitted(ShareResult result, String typeId);

		void onMedalEdited(ShareResult result, String data);
	}

	/**
	 * Assigned in the constructor and nulled by release. Every use is guarded by a null check, so
	 * replies that arrive after release invoke nothing on it.
	 */
	ApiCallback callback;
	Context context;
	String domain;

	/**
	 * Delivers connectivity changes to onNetworkChanged; release releases and nulls it.
	 */
	NetworkMonitor requester;
	/**
	 * Last known network type, where 0 means offline. isOnline and canRequest test it, and
	 * onNetworkChanged compares old and new values to detect a reconnect.
	 */
	int networkType;
	/**
	 * Base directory for saved images. It is set once to the first non-empty value from the
	 * callback while external storage is available, and nothing here resets it.
	 */
	String imageHost;
	/**
	 * Queue of image URLs, each present at most once. New URLs are inserted at index 0, so when a
	 * download finishes the most recently queued URL is fetched next.
	 */
	List<String> pendingImages;
	/**
	 * Maps each queued URL to its path relative to imageHost. Entries are added and removed
	 * together with pendingImages.
	 */
	HashMap<String, String> pendingUrls;

	/**
	 * callback must be assigned before ensureImageHost, which asks it for the image host. The
	 * network type is sampled once here and afterwards changes only through onNetworkChanged.
	 */
	public ApiClient(Context c, ApiCallback cb) {
		context = c;
		callback = cb;
		ensureImageHost();

		// Registers on JsonParser's class-level listener slot so that parsing any reply can queue
		// images through saveImage.
		JsonParser.setListener(this);

		requester = new NetworkMonitor(c, this);
		networkType = requester.getNetworkType();

		pendingImages = new ArrayList<String>(5);
		pendingUrls = new HashMap<String, String>(5);
		// If opening the asset, reading it or decrypting it throws, domain is left null. The
		// client is still usable as an object, but every request then fails in canRequest with
		// 1003.
		try {
			// the server host is stored encrypted in the "domain" asset
			domain = AesUtil.decrypt(
					"<DOMAIN_KEY>",
					StreamUtils.readString(c.getResources().getAssets()
							.open("domain")));
		} catch (Exception e) {
			domain = null;
		}
	}

	/**
	 * Returns true once imageHost holds a value. While it is null, the callback is consulted on
	 * each call, but only when external storage is available.
	 */
	private boolean ensureImageHost() {
		if (imageHost == null && callback != null
				&& StorageUtil.isSdCardAvailable()) {
			String path = callback.getImageHost();
			if (path != null && path.length() > 0) {
				imageHost = path; // 首次转存图片是，imageHost地址设定
			}
		}
		return imageHost != null;
	}

	/**
	 * The order lets late replies find nulls: the monitor is released and JsonParser is unhooked
	 * from saveImage. callback becomes null, so reply dispatch invokes nothing. The queue is
	 * emptied and nulled, and handleImageStream checks for that first.
	 */
	public void release() {
		if (requester != null) {
			requester.release();
			requester = null;
		}
		JsonParser.setListener(null);
		callback = null;
		if (pendingImages != null) {
			pendingImages.clear();
			pendingImages = null;
		}
		if (pendingUrls != null) {
			pendingUrls.clear();
			pendingUrls = null;
		}
	}

	/**
	 * Starts one request tagged REQ_IMG whose data is the URL itself. The destination path is
	 * looked up again from pendingUrls when the stream arrives. When offline or without storage
	 * nothing starts, canRequest may report 1002 or 1003, and the queue waits for
	 * onNetworkChanged.
	 */
	private void startImageDownload(String url, String path) {
		if (canRequest() && StorageUtil.isSdCardAvailable()) {
			if (url != null && url.length() > 0) {
				new RequestTask(this, url, "REQ_IMG", url);
			}
		}
	}

	/**
	 * Completes one queued download, whether it succeeded or failed (stream null), then removes
	 * the URL and starts the new head. Example: with queue [B, A] while A downloads, A is saved to
	 * imageHost plus its path and removed, leaving [B], and B starts. An emptied queue leaves
	 * nothing running, so the next enqueueImage starts afresh.
	 */
	private void handleImageStream(InputStream stream, int length, String tag,
			String url) {
		if (pendingImages == null || pendingUrls == null) {
			return; // released while this download ran
		}
		if (stream != null && StorageUtil.isSdCardAvailable()) {
			// A URL that is no longer in the map skips the save, but the queue still advances
			// below.
			String path = pendingUrls.get("" + url);
			if (path != null) {
				ImageUtil imageUtil = new ImageUtil();
				// imageHost is read again in case it was unavailable when the URL was queued.
				ensureImageHost();
				// 图片存储路径，完整内容为：imageHost+path
				if (imageUtil.save(stream, length, imageHost + path) == 0) {
					if (callback != null) {
						callback.onImageSaved(path);
					}
				} else {
					Logger.error("下载失败:" + url);
				}
			}
		}
		// Removal happens whether or not the save worked. A failing URL is therefore not retried
		// here and cannot block the URLs behind it.
		if (url != null) {
			pendingImages.remove(url);
			pendingUrls.remove(url);
		}
		// continue with the next queued image
		if (pendingImages.size() > 0) {
			String nextUrl = pendingImages.get(0);
			startImageDownload(nextUrl, pendingUrls.get(nextUrl));
		}
	}

	/**
	 * Queues an image unless the URL is empty, already queued, or a file already exists at
	 * imageHost plus path. A download starts only when the queue was empty before this insert;
	 * otherwise the running download's completion picks up the new head. Example: from an empty
	 * queue, enqueuing A starts A; enqueuing B gives [B, A] and waits; when A finishes, B starts.
	 */
	public void enqueueImage(String url, String path) {
		if ((url != null && url.length() > 0)) {
			int index = pendingImages.indexOf(url);
			if (index < 0) {
				ensureImageHost();
				// A non-null result from ImageUtil.find skips queueing entirely, so no
				// onImageSaved follows for that path.
				if (ImageUtil.find(imageHost + path) == null) {
					pendingImages.add(0, url);
					pendingUrls.put(url, path);
					if (pendingImages.size() == 1) {
						startImageDownload(url, path);
					}
				}
			}
		}
	}

	// ---------------------- 基本信息 -------------------
	public void requestSplash(String versionCode) {
		// versionCode is sent as v, empty when null. The reply is only cached and parsed in
		// onSuccess; no callback method is invoked for it.
		if (canRequest()) {
			new RequestTask(this,
					"http://"
							+ domain
							+ "/api/service_getFirstPic.do?v="
							+ (versionCode == null ? "" : versionCode),
					"REQ_SPLASH", "");
		}
	}

	/**
	 * The reply becomes a tab list for onMenuLoaded. Both status 0 and a transport failure report
	 * 1035.
	 */
	public void requestMenu() {
		if (canRequest()) {
			new RequestTask(this, "http://" + domain
					+ "/api/service_getMenuList.do", "REQ_BTM_MENU", "");
		}
	}

	/**
	 * Username and password each go through DesUtil.encryptString before entering the query. A
	 * null from either, or a null email, reports 1000 and sends nothing.
	 */
	public void register(String userName, String password, String email) {
		if (canRequest()) {
			String uName = DesUtil.encryptString(userName);
			String pwd = DesUtil.encryptString(password);
			if (uName == null || pwd == null || email == null) {
				reportError(1000, null);
			} else {
				showLoading("正在注册,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_register.do?userName=" + uName
						+ "&password=" + pwd + "&email=" + email,
						"REQ_REGIST", "");
			}
		}
	}

	/**
	 * Uses the same encryption as register. A status-1 reply is stored under SP_TABLE/user and
	 * delivered through onUserLoaded; failures report 1005.
	 */
	public void login(String userName, String password) {
		if (canRequest()) {
			String uName = DesUtil.encryptString(userName);
			String pwd = DesUtil.encryptString(password);
			if (uName == null || pwd == null) {
				reportError(1000, null);
			} else {
				showLoading("正在登录,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_login.do?userName=" + uName + "&password="
						+ pwd, "REQ_LOGIN", "");
			}
		}
	}

	/**
	 * Sends args as a multipart upload but under the REQ_LOGIN tag. onStream forwards that reply
	 * to onSuccess, so it is handled exactly like a password login, including the stored user
	 * JSON.
	 */
	public void thirdPartyLogin(HashMap<String, Object> args) {
		if (canRequest()) {
			if (args == null || args.size() <= 0) {
				reportError(1000, null);
			} else {
				showLoading("正在登录,请稍候……");
				new MultipartUploader(this, args, "http://" + domain
						+ "/api/user_thirdLogin.do", "REQ_LOGIN", "");
			}
		}
	}

	/**
	 * Unlike most calls, onLogout receives the parsed result whatever its status, so the callback
	 * has to inspect result itself. Only a transport error reports 1007.
	 */
	public void logout(String userId) {
		if (canRequest()) {
			if (userId == null) {
				reportError(1000, null);
			} else {
				showLoading("正在退出,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/members/members_logout.do?userId=" + userId,
						"REQ_UNLOGIN", "");
			}
		}
	}

	/**
	 * As with logout, onFindPasswordResult receives the result for every status; only a transport
	 * error reports 1038.
	 */
	public void findPassword(String email) {
		if (canRequest()) {
			if (email == null || email.length() <= 0) {
				reportError(1000, null);
			} else {
				showLoading("正在提交,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_passwordEmail.do?email=" + email,
						"REQ_FIND_PSW", "");
			}
		}
	}

	/**
	 * stuff is required but not sent. It only serves as the data string, coming back as the tag
	 * argument of onQuestionSubmitted.
	 */
	public void submitQuestion(String userId, HashMap<String, Object> args,
			String stuff) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0 || args == null
					|| args.size() <= 0 || stuff == null || stuff.length() <= 0) {
				reportError(1000, null);
			} else {
				showLoading("正在提交,请稍候……");
				new MultipartUploader(this, args, "http://" + domain
						+ "/api/user_publishQuestion.do?userId=" + userId,
						"REQ_SUBMIT", stuff);
			}
		}
	}

	/**
	 * The URL gets &v=version only when version is non-empty. userId doubles as the data string
	 * returned to onUserInfoUpdated.
	 */
	public void updateUserInfo(String userId, String version,
			HashMap<String, Object> args) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0 || args == null
					|| args.size() <= 0) {
				reportError(1000, null);
			} else {
				showLoading("正在提交,请稍候……");
				new MultipartUploader(this, args, "http://" + domain
						+ "/api/user_editMember.do?userId=" + userId
						+ versionParam(version), "REQ_UPDATE_USER_INFO",
						userId);
			}
		}
	}

	/**
	 * data is supplied by the caller and handed back untouched to onUserInfoLoaded. Each status-1
	 * reply overwrites the stored user JSON.
	 */
	public void getUserInfo(String userId, String version, String data) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1000, null);
			} else {
				showLoading("请求中,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_membersInfo.do?userId=" + userId
						+ versionParam(version), "REQ_USER_INFO", data);
			}
		}
	}

	/**
	 * Example: "3" gives "&v=3", while null or "" gives "", leaving the URL without a v parameter.
	 */
	private String versionParam(String version) {
		return version == null || version.length() <= 0 ? "" : "&v="+version;
	}
	
	/**
	 * The medal list goes with the full result to onMedalsLoaded. A status-1 reply without a JSON
	 * body delivers nothing.
	 */
	public void getMedals(String userId) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1000, null);
			} else {
				showLoading("请求中,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_allMedal.do?userId=" + userId,
						"REQ_MEDAL", "");
			}
		}
	}
	
	/**
	 * medalId is not validated. The data string joins medalId and display with an ampersand, e.g.
	 * "7&1", and reaches onMedalEdited unsplit, unlike the list requests whose pairs are split
	 * before delivery.
	 */
	public void editMedal(String userId, String medalId, int display) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1000, null);
			} else {
				showLoading("请求中,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_editMedal.do?userId=" + userId
						+ "&medalId=" + medalId
						+ "&display=" + display,
						"REQ_EDIT_MEDAL", medalId+"&"+display);
			}
		}
	}
	
	/**
	 * No loading message is shown, so nothing visible appears while it runs. The reply becomes the
	 * map from JsonParser.parseMedalCounts passed to onNewNotificationLoaded.
	 */
	public void getNewNotifications(String userId) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1000, null);
			} else {
				new RequestTask(this, "http://" + domain
						+ "/api/user_getNewNotification.do?userId=" + userId,
						"REQ_NEW_NOTIFICATION", "");
			}
		}
	}

	/**
	 * type goes both into the query and into the data string, so onNotificationsLoaded receives
	 * the type that was requested.
	 */
	public void getNotifications(String userId, String type) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1000, null);
			} else {
				showLoading("请求中,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_getNotification.do?userId=" + userId
						+ "&type=" + type, "REQ_NEW_NOTI_QST", type);
			}
		}
	}

	// ----------------------- 回答&空间 --------------------
	public void submitComment(String userId, String typeId,
			HashMap<String, Object> args, String type) {
		// type picks the endpoint: spa, qst or cmt. Any other non-empty type passes validation but
		// sends nothing, shows no loading and reports no error.
		if (canRequest()) {
			if (Empties.isEmpty(userId) || Empties.isEmpty(args)
					|| Empties.isEmpty(typeId) || Empties.isEmpty(type)) {
				reportError(1000, null);
			} else {
				if ("spa".equals(type)) {
					showLoading("正在提交,请稍候……");
					new MultipartUploader(this, args, "http://" + domain
							+ "/api/user_joinSpaceitems.do?userId=" + userId,
							"REQ_SUBMIT_COMMENT", typeId);
				} else if ("qst".equals(type)) {
					showLoading("正在提交,请稍候……");
					new MultipartUploader(this, args, "http://" + domain
							+ "/api/user_joinQuestion.do?userId=" + userId,
							"REQ_SUBMIT_COMMENT", typeId);
				} else if ("cmt".equals(type)) {
					showLoading("正在提交,请稍候……");
					new MultipartUploader(this, args, "http://" + domain
							+ "/api/user_joinPost.do?userId=" + userId,
							"REQ_SUBMIT_COMMENT", typeId);
				}
			}
		}
	}

	/**
	 * commentId is returned as data to onCommentDetailLoaded. Status 0 and transport errors both
	 * report 1039.
	 */
	public void getCommentDetail(String userId, String commentId) {
		if (canRequest()) {
			if (Empties.isEmpty(userId) || Empties.isEmpty(commentId)) {
				reportError(1000, null);
			} else {
				showLoading("正在请求,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/question_getCommentsDetail.do?userId=" + userId
						+ "&commentId=" + commentId, "REQ_CMT_DTL", commentId);
			}
		}
	}

	/**
	 * Example of the data pair: commentId 42 and postId 100 give "42&100", which onSuccess splits
	 * into ("42", "100"). With postId "" the data is "42&", which split reduces to ["42"], so ""
	 * is delivered as postId.
	 */
	public void getComments(String userId, String commentId, String postId) {
		if (canRequest()) {
			if (Empties.isEmpty(userId) || Empties.isEmpty(commentId)) {
				reportError(1000, null);
			} else {
				new RequestTask(this, "http://" + domain
						+ "/api/question_getComments.do?userId=" + userId
						+ "&commentId=" + commentId
						+ "&postId=" + postId
						+ "&pageSize=" + PAGE_SIZE
						, "REQ_CMT_LIST", commentId+"&"+postId);
			}
		}
	}

	/**
	 * type only chooses the endpoint: spa_cmt uses the space-comment one, and everything else,
	 * null included, uses the general one. type is returned as the last argument of
	 * onCommentJudged, and judge is sent as acType.
	 */
	public void judgeComment(String userId, String commentId, int judge,
			String type) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0
					|| commentId == null || commentId.length() <= 0) {
				reportError(1001, null);
			} else {
				showLoading("请求中,请稍候……");
				// Prefixing "" makes a null type compare as "null" instead of throwing.
				if ("spa_cmt".equals(""+type)) {
					new RequestTask(this, "http://" + domain
							+ "/api/user_judgeSpasComment.do?userId=" + userId
							+ "&commentId=" + commentId
							+ "&acType=" + judge, "REQ_JUDGE_COMMENT", type);
				} else {
					new RequestTask(this, "http://" + domain
							+ "/api/user_judgeComment.do?userId=" + userId
							+ "&commentId=" + commentId
							+ "&acType=" + judge, "REQ_JUDGE_COMMENT", type);
				}
			}
		}
	}

	/**
	 * questionId is returned as data to onQuestionJudged together with the two counts parsed from
	 * the reply.
	 */
	public void judgeQuestion(String userId, String questionId, int judge) {
		if (canRequest()) {
			if (Empties.isEmpty(userId) || Empties.isEmpty(questionId)) {
				reportError(1001, null);
			} else {
				showLoading("请求中,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_judgeQuestion.do?userId=" + userId
						+ "&questionId=" + questionId + "&acType=" + judge,
						"REQ_JUDGE_QST", questionId);
			}
		}
	}

	/**
	 * spaceId is sent as spaId and returned as data to onSpaceJudged.
	 */
	public void judgeSpace(String userId, String spaceId, int judge) {
		if (canRequest()) {
			if (Empties.isEmpty(userId) || Empties.isEmpty(spaceId)) {
				reportError(1001, null);
			} else {
				showLoading("请求中,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_judgeSpacenews.do?userId=" + userId
						+ "&spaId=" + spaceId + "&acType=" + judge,
						"REQ_JUDGE_SPA", spaceId);
			}
		}
	}

	// ---------------------- 用户 -------------------------
	public void getFans(String userId, String postId, boolean showTip) {
		// showTip controls only the loading message. A null postId is sent as an empty value but
		// passed through as the data argument, so onFansLoaded then sees null.
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1001, null);
			} else {
				if (showTip) {
					showLoading("请求中,请稍候……");
				}
				new RequestTask(this, "http://" + domain
						+ "/api/user_getFans.do?userId=" + userId
						+ "&postId=" + (postId == null ? "" : postId)
						+ "&pageSize=" + PAGE_SIZE,
						"REQ_FANS", postId);
			}
		}
	}

	/**
	 * Same shape as getFans. Replies arrive tagged REQ_MYCARE at onAttentionsLoaded, and status
	 * 2001 gives a null list.
	 */
	public void getAttention(String userId, String postId, boolean showTip) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1001, null);
			} else {
				if (showTip) {
					showLoading("请求中,请稍候……");
				}
				new RequestTask(this, "http://" + domain
						+ "/api/user_getAttention.do?userId=" + userId
						+ "&postId=" + (postId == null ? "" : postId)
						+ "&pageSize=" + PAGE_SIZE,
						"REQ_MYCARE", postId);
			}
		}
	}

	/**
	 * Replies go to onFavoritesLoaded with postId as the first argument, and a null list for
	 * status 2001.
	 */
	public void getCollects(String userId, String postId, boolean showTip) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1001, null);
			} else {
				if (showTip) {
					showLoading("请求中,请稍候……");
				}
				new RequestTask(this, "http://" + domain
						+ "/api/user_getCollect.do?userId=" + userId
						+ "&postId=" + (postId == null ? "" : postId)
						+ "&pageSize=" + PAGE_SIZE,
						"REQ_FAVORITE", postId);
			}
		}
	}

	/**
	 * Replies go to onMyQuestionsLoaded through the same question-list parser as favorites.
	 */
	public void getQuestions(String userId, String postId, boolean showTip) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1001, null);
			} else {
				if (showTip) {
					showLoading("请求中,请稍候……");
				}
				new RequestTask(this, "http://" + domain
						+ "/api/user_getQuestions.do?userId=" + userId
						+ "&postId=" + (postId == null ? "" : postId)
						+ "&pageSize=" + PAGE_SIZE,
						"REQ_MYQUESTION", postId);
			}
		}
	}

	/**
	 * Replies are parsed as the user's comments and go to onMyAnswersLoaded.
	 */
	public void getAnswers(String userId, String postId, boolean showTip) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1001, null);
			} else {
				if (showTip) {
					showLoading("请求中,请稍候……");
				}
				new RequestTask(this, "http://" + domain
						+ "/api/user_getResponse.do?userId=" + userId
						+ "&postId=" + (postId == null ? "" : postId)
						+ "&pageSize=" + PAGE_SIZE,
						"REQ_MYANSWER", postId);
			}
		}
	}

	/**
	 * postId here is the question id: it is sent as questionId. Only userId is checked, so an
	 * empty id still sends a request.
	 */
	public void getQuestionDetail(String userId, String postId) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1001, null);
			} else {
				showLoading("请求中,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/question_getQuestionDetail.do?userId=" + userId
						+ "&questionId=" + postId, "REQ_QUESTION_DETAIL",
						postId);
			}
		}
	}

	/**
	 * Both ids are checked with Empties. The "questionId&postId" data string is split back apart
	 * in onSuccess before onQuestionCommentsLoaded.
	 */
	public void getQuestionComments(String userId, String questionId,
			String postId) {
		if (canRequest()) {
			if (Empties.isEmpty(userId) || Empties.isEmpty(questionId)) {
				reportError(1001, null);
			} else {
				new RequestTask(this, "http://" + domain
						+ "/api/question_getQuestionComment.do?userId=" + userId
						+ "&questionId=" + questionId
						+ "&postId=" + (postId == null ? "" : postId)
						+ "&pageSize=" + PAGE_SIZE,
						"REQ_QUESTION_CMT", questionId+"&"+postId);
			}
		}
	}

	/**
	 * postId is the space id, sent as spaId. Only userId is checked.
	 */
	public void getSpaceDetail(String userId, String postId) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1001, null);
			} else {
				showLoading("请求中,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/question_getSpaceitemsDetail.do?userId="
						+ userId + "&spaId=" + postId, "REQ_SPACE_DETAIL",
						"" + postId);
			}
		}
	}

	/**
	 * Space comments go through the same comment-list parser and data-pair split as question
	 * comments.
	 */
	public void getSpaceComments(String userId, String spaceId, String postId) {
		if (canRequest()) {
			if (Empties.isEmpty(userId) || Empties.isEmpty(spaceId)) {
				reportError(1001, null);
			} else {
				new RequestTask(this, "http://" + domain
						+ "/api/question_getSpaceitemsComment.do?userId="
						+ userId + "&spaId=" + spaceId + "&postId="
						+ (postId == null ? "" : postId) + "&pageSize="
						+ PAGE_SIZE, "REQ_SPACE_CMT", spaceId+"&"+postId);
			}
		}
	}

	/**
	 * The reply is a bare JSON array rather than the status envelope, which is why its branch in
	 * onSuccess parses with parseArray.
	 */
	public void getSlideShow() {
		if (canRequest()) {
			new RequestTask(this, "http://" + domain
							+ "/api/question_getSlideShow.do",
							"REQ_SLIDE", "");
		}
	}

	/**
	 * userId is not checked and no loading message is shown.
	 */
	public void getRecommendUsers(String userId) {
		if (canRequest()) {
			new RequestTask(this, "http://" + domain
					+ "/api/question_getRecommendUsers.do?userId=" + userId,
					"REQ_RECOMMEND_USER", "");
		}
	}

	public void getRecommendTags(String userId) {
		if (canRequest()) {
			new RequestTask(this, "http://" + domain
					+ "/api/question_getRecommendTags.do?userId=" + userId,
					"REQ_RECOMMEND_QUESTION_TAG", "");
		}
	}

	/**
	 * Only authorId is required; userId and postId go into the URL as given. The "authorId&postId"
	 * data string is split back in onSuccess.
	 */
	public void getQuestionsByUser(String userId, String authorId, String postId) {
		if (canRequest()) {
			if (authorId == null || authorId.length() <= 0) {
				reportError(1001, null);
			} else {
				new RequestTask(this, "http://" + domain
						+ "/api/question_getQuestionByUser.do?userId=" + userId
						+ "&Id=" + authorId + "&postId=" + postId
						+ "&pageSize=" + PAGE_SIZE,
						"REQ_QUESTION_BY_USER", authorId+"&"+postId);
			}
		}
	}

	//获取标签帖子
	public void getQuestionsByTag(String userId, String tagId, String postId) {
		// Only tagId is checked. Replies use the same question-list parser as getQuestionsByUser.
		if (canRequest()) {
			if (tagId == null || tagId.length() <= 0) {
				reportError(1001, null);
			} else {
				new RequestTask(
						this,
						"http://" + domain + "/api/question_getQuestionByTag.do?userId="
								+ userId + "&tagId=" + tagId + "&postId=" + postId
								+ "&pageSize=" + PAGE_SIZE,
						"REQ_QUESTION_BY_TAGID", tagId+"&"+postId);
			}
		}
	}

	/**
	 * followUserId is returned as data to onAttentionAdded.
	 */
	public void addAttention(String userId, String followUserId) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0 || followUserId == null
					|| followUserId.length() <= 0) {
				reportError(1001, null);
			} else {
				showLoading("请求中,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_addAttent.do?userId=" + userId
						+ "&followuId=" + followUserId,
						"REQ_ADDATTENT", followUserId);
			}
		}
	}

	/**
	 * followUserId is returned as data to onAttentionRemoved.
	 */
	public void removeAttention(String userId, String followUserId) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0 || followUserId == null
					|| followUserId.length() <= 0) {
				reportError(1001, null);
			} else {
				showLoading("请求中,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_removeAttent.do?userId=" + userId
						+ "&followuId=" + followUserId, "REQ_REMOVEATTENT",
						followUserId);
			}
		}
	}

	/**
	 * questionId is returned as data to onCollectAdded.
	 */
	public void addCollect(String userId, String questionId) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0 || questionId == null
					|| questionId.length() <= 0) {
				reportError(1001, null);
			} else {
				showLoading("请求中,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_addCollect.do?userId=" + userId
						+ "&questionId=" + questionId, "REQ_ADDCOLLECT",
						questionId);
			}
		}
	}

	/**
	 * questionId is returned as data to onCollectRemoved.
	 */
	public void removeCollect(String userId, String questionId) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0 || questionId == null
					|| questionId.length() <= 0) {
				reportError(1001, null);
			} else {
				showLoading("请求中,请稍候……");
				new RequestTask(this, "http://" + domain
						+ "/api/user_removeCollect.do?userId=" + userId
						+ "&questionId=" + questionId, "REQ_REMOVECOLLECT",
						questionId);
			}
		}
	}

	/**
	 * Takes no arguments, so only canRequest can stop it from being sent.
	 */
	public void getFaq() {
		if (canRequest()) {
			showLoading("请求中,请稍候……");
			new RequestTask(this, "http://" + domain
					+ "/members/members_getCommonQuestions.do?",
					"REQ_FAQ", "");
		}
	}

	/**
	 * postId is returned as data to onSpaceListLoaded. An argument failure here reports 1000, not
	 * the 1001 used by the other calls in the user section.
	 */
	public void getSpaceItems(String userId, String postId) {
		if (canRequest()) {
			if (userId == null || userId.length() <= 0) {
				reportError(1000, null);
			} else {
				new RequestTask(this, "http://" + domain
						+ "/api/question_getSpaceitems.do?userId=" + userId
						+ "&pageSize=" + PAGE_SIZE + "&postId=" + postId,
						"REQ_SPACE", ""+postId);
			}
		}
	}

	// ---------------------- auxilary ------------------------
	private boolean canRequest() {
		// Gate for every request. A missing host reports 1003 before connectivity is checked, and
		// offline reports 1002; in both cases the caller sends nothing and needs no error of its
		// own.
		if (domain == null) {
			reportError(1003, null);
		} else if (!isOnline()) { // 断网
			reportError(1002, null);
		} else {
			return true; // 可以请求
		}
		return false;
	}

	private boolean isOnline() {
		// Relies on networkType being kept current by onNetworkChanged; no live check is made.
		return networkType != 0;
	}

	private void reportError(int errCode, ShareResult status) {
		// Errors raised after release are dropped, because callback is then null.
		if (callback != null) {
			callback.onError(errCode, status);
		}
	}

	// ---------------------- 状态处理 -------------------------
	@Override
	public void onTransferProgress(int transferred, int total, int progress) {
	}

	@Override
	public void onNetworkChanged(int type) {
		// The old type is kept so that the offline-to-online change can still be detected after
		// networkType is overwritten.
		int wasType = this.networkType;
		this.networkType = type; // 断网：0
		if (this.networkType != 0) { // 网络可用状态
			Logger.info("网络接通:" + type);
			// only a queue stalled while offline restarts: online, its head is still downloading
			if (wasType == 0 && StorageUtil.isSdCardAvailable() && pendingImages != null
					&& pendingUrls != null) {
				Logger.info("有SD卡,可以下载");
				if (pendingImages.size() > 0) {
					Logger.info("有下载任务,准备下载");
					String url = pendingImages.get(0);
					if (url != null) {
						// Restarts from the current head with its queued path; later entries
						// follow one by one through handleImageStream.
						startImageDownload(pendingImages.get(0), pendingUrls.get(url));
					}
				} else {
					Logger.info("没有下载任务");
				}
			}
		}
	}

	@Override
	public void onNetworkEvent(int connected, int networkType) {

	}

	@Override
	public void onNetworkStatus(int status) { }

	/**
	 * Dispatches a plain request's reply on its tag. Most branches read the stream as text and let
	 * JsonParser.parseResult fill result.status and return the body. Status 1 delivers data, 2001
	 * (list branches only) delivers a null list, 0 reports that branch's code, and any other
	 * status delivers nothing. Every branch except splash and image does nothing while callback is
	 * null.
	 */
	@Override
	public void onSuccess(InputStream stream, int length, String tag,
			String data) {
		Logger.info("recGetRes " + tag);

		// onSuccess是否成功通过ShareResult.status判断
		ShareResult result = new ShareResult();
// = 刷新版本
		if ("REQ_SPLASH".equals("" + tag)) {
			// The raw reply is cached only when it is non-empty and contains "data", but it is
			// parsed either way.
			String json = StreamUtils.readString(stream);
			if (!Empties.isEmpty(json) && json.contains("data")) {
				PrefsHelper.putString(context, "SP_TABLE",
						"SP_KEY_SPLASH", json);
			}
			JsonParser.parseSplash(json);
		}
// = 点击页底部Menu到页面
		else if ("REQ_BTM_MENU".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					List<TabItem> menuList = JsonParser.parseMenuList(json, result);
					callback.onMenuLoaded(menuList);
				} else if (result.status == 0) {
					reportError(1035, result);
				}
			}
		}
		
// = 注册
		else if ("REQ_REGIST".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					if (json != null) {
						// Register, login, user info and user update all overwrite this same
						// SP_TABLE/user entry with the reply's JSON before it is parsed.
						PrefsHelper.putString(context, "SP_TABLE", "user", json.toString());
						
						ChatTemplate user = JsonParser.parseUser(json, result);
																			
						callback.onRegistered(user);
					}
				} else if (result.status == 0) {
					reportError(1006, result);
				}
			}
		}
// = 登录
		else if ("REQ_LOGIN".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					if (json != null) {
						PrefsHelper.putString(context, "SP_TABLE", "user", json.toString());
						
						ChatTemplate user = JsonParser.parseUser(json, result);
						
						callback.onUserLoaded(user);
					}
				} else if (result.status == 0) {
					reportError(1005, result);
				}
			}
		}
// = 个人信息页
		else if ("REQ_USER_INFO".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					if (json != null) {
						PrefsHelper.putString(context, "SP_TABLE", "user", json.toString());
																						
						ChatTemplate user = JsonParser.parseUser(json, result);
						
						callback.onUserInfoLoaded(user, data);
					}
				} else if (result.status == 0) {
					reportError(1005, result);
				}
			}
		} else if ("REQ_MEDAL".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					if (json != null) {
						List<TagItem> medalList = JsonParser.parseMedalList(json, result);
						callback.onMedalsLoaded(result, medalList);
					}
				} else if (result.status == 0) {
					reportError(1033, result);
				}
			}
		} else if ("REQ_EDIT_MEDAL".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					if (json != null) {
						callback.onMedalEdited(result, data);
					}
				} else if (result.status == 0) {
					reportError(1033, result);
				}
			}
		} else if ("REQ_NEW_NOTIFICATION".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					if (json != null) {
						callback.onNewNotificationLoaded(JsonParser.parseMedalCounts(json, result));
					}
				} else if (result.status == 0) {
					reportError(1036, result);
				}
			}
		} else if ("REQ_NEW_NOTI_QST".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					if (json != null) {
						List<Topic> questionList = JsonParser.parseNewNotiQuestions(json, result);
						callback.onNotificationsLoaded(questionList, data);
					}
				} else if (result.status == 0) {
					reportError(1036, result);
				}
			}
		} else if ("REQ_UNLOGIN".equals("" + tag)) {
			if (callback != null) {
				// Status is not checked here: onLogout receives the result for every reply.
				JsonParser.parseResult(StreamUtils.readString(stream), result);
				callback.onLogout(result);
			}
		} else if ("REQ_FIND_PSW".equals("" + tag)) {
			if (callback != null) {
				JsonParser.parseResult(StreamUtils.readString(stream), result);
				callback.onFindPasswordResult(result);
			}
		} else if ("REQ_FANS".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					List<ChatTemplate> fansList = JsonParser.parseUserList(json,result);
					callback.onFansLoaded(result, fansList, data);
				} else if (result.status == 2001) {
					callback.onFansLoaded(result, null, data);
				} else if (result.status == 0) {
					reportError(1008, result);
				}
			}
		} else if ("REQ_MYCARE".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					List<ChatTemplate> careList = JsonParser.parseUserList(json, result);
					callback.onAttentionsLoaded(result, careList, data);
				} else if (result.status == 2001) {
					callback.onAttentionsLoaded(result, null, data);
				} else if (result.status == 0) {
					reportError(1009, result);
				}
			}
		} else if ("REQ_FAVORITE".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					List<Topic> questionList = JsonParser.parseQuestionList(json, result);
					callback.onFavoritesLoaded(data, questionList);
				} else if (result.status == 2001) {
					callback.onFavoritesLoaded(data, null);
				} else if (result.status == 0) {
					reportError(1010, result);
				}
			}
		} else if ("REQ_MYQUESTION".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					List<Topic> questionList = JsonParser.parseQuestionList(json, result);
					callback.onMyQuestionsLoaded(data, questionList);
				} else if (result.status == 2001) {
					callback.onMyQuestionsLoaded(data, null);
				} else if (result.status == 0) {
					reportError(1011, result);
				}
			}
		} else if ("REQ_MYANSWER".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					List<Answer> answerList = JsonParser.parseUserComments(json, result);
					callback.onMyAnswersLoaded(data, answerList);
				} else if (result.status == 2001) {
					callback.onMyAnswersLoaded(data, null);
				} else if (result.status == 0) {
					reportError(1012, result);
				}
			}
		} else if ("REQ_QUESTION_DETAIL".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					Topic question = JsonParser.parseQuestionDetail(json, result);
					callback.onQuestionDetailLoaded(question);
				} else if (result.status == 0) {
					reportError(1013, result);
				}
			}
		} else if ("REQ_QUESTION_CMT".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);

				// data carries "questionId&postId"
				String parts[] = null;
				// String.split drops trailing empty parts: "15&" yields ["15"], hence the length
				// check that substitutes "". Data without an ampersand leaves parts null, and then
				// no callback fires for status 1 or 2001.
				if (!Empties.isEmpty(data) && data.contains("&")) {
					parts = data.split("&");
				}
				if (result.status == 1) {
					if (!Empties.isEmpty(parts)) {
						List<Answer> commentList = JsonParser.parseCommentList(json, result);
						callback.onQuestionCommentsLoaded(parts[0], parts.length >= 2 ? parts[1] : "", commentList);
					}
				} else if (result.status == 2001) {
					if (!Empties.isEmpty(parts)) {
						callback.onQuestionCommentsLoaded(parts[0], parts.length >= 2 ? parts[1] : "", null);
					}
				} else if (result.status == 0) {
					reportError(1013, result);
				}
			}
		} else if ("REQ_SPACE_DETAIL".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					RichTextContent spaceItem = JsonParser.parseSpaceDetail(json, result);
					callback.onSpaceDetailLoaded(spaceItem);
				} else if (result.status == 0) {
					reportError(1015, result);
				}
			}
		} else if ("REQ_SPACE_CMT".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
			
				String parts[] = null;
				if (!Empties.isEmpty(data) && data.contains("&")) {
					parts = data.split("&");
				}
				if (result.status == 1) {
					if (!Empties.isEmpty(parts)) {
						List<Answer> follows = JsonParser.parseCommentList(json, result);
						callback.onSpaceCommentsLoaded(parts[0], parts.length >= 2 ? parts[1] : "", follows);
					}	
				} else if (result.status == 2001) {
					if (!Empties.isEmpty(parts)) {
						callback.onSpaceCommentsLoaded(parts[0], parts.length >= 2 ? parts[1] : "", null);
					}
				} else if (result.status == 0) {
					reportError(1016, result);
				}
			}
		} else if ("REQ_RECOMMEND_USER".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					List<ChatTemplate> userList = JsonParser.parseRecommendUsers(json, result);
					callback.onRecommendUsersLoaded(userList);
				} else if (result.status == 0) {
					reportError(1017, result);
				}
			}
		} else if ("REQ_RECOMMEND_QUESTION_TAG".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					List<AccountInfo> tagList = JsonParser.parseTagList(json, result);
					callback.onRecommendTagsLoaded(tagList);
				} else if (result.status == 0) {
					reportError(1017, result);
				}
			}
		} else if ("REQ_QUESTION_BY_USER".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				String parts[] = null;
				if (!Empties.isEmpty(data) && data.contains("&")) {
					parts = data.split("&");
				}
				if (result.status == 1) {
					if (!Empties.isEmpty(parts)) {
						List<Topic> questionList = JsonParser.parseUserQuestionList(json, result);
						callback.onQuestionsByUserLoaded(result, questionList, parts[0],
								parts.length >= 2 ? parts[1] : "");
					}
				} else if (result.status == 2001) {
					if (!Empties.isEmpty(parts)) {
						callback.onQuestionsByUserLoaded(result, null, parts[0],
								parts.length >= 2 ? parts[1] : "");
					}
				} else if (result.status == 0) {
					reportError(1019, result);
				}
			}
		} else if ("REQ_QUESTION_BY_TAGID".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				String parts[] = null;
				if (!Empties.isEmpty(data) && data.contains("&")) {
					parts = data.split("&");
				}
				if (result.status == 1) {
					if (!Empties.isEmpty(parts)) {
						List<Topic> questionList = JsonParser.parseUserQuestionList(json, result);
						callback.onQuestionsByTagLoaded(result, questionList, parts[0], parts.length >= 2 ? parts[1] : "");
					}
				} else if (result.status == 2001) {
					if (!Empties.isEmpty(parts)) {
						callback.onQuestionsByTagLoaded(result, null, parts[0], parts.length >= 2 ? parts[1] : "");
					}
				} else if (result.status == 0) {
					reportError(1020, result);
				}
			}
		} 
		else if ("REQ_ADDATTENT".equals("" + tag)) {
			if (callback != null) {
				JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					callback.onAttentionAdded(result, data);
				} else if (result.status == 0) {
					reportError(1021, result);
				}
			}
		} else if ("REQ_REMOVEATTENT".equals("" + tag)) {
			if (callback != null) {
				JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					callback.onAttentionRemoved(result, data);
				} else if (result.status == 0) {
					reportError(1022, result);
				}
			}
		} else if ("REQ_ADDCOLLECT".equals("" + tag)) {
			if (callback != null) {
				JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					callback.onCollectAdded(result, data);
				} else if (result.status == 0) {
					reportError(1022, result);
				}
			}
		} else if ("REQ_REMOVECOLLECT".equals("" + tag)) {
			if (callback != null) {
				JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					callback.onCollectRemoved(result, data);
				} else if (result.status == 0) {
					reportError(1022, result);
				}
			}
		} else if ("REQ_JUDGE_COMMENT".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					// parseCommentZanCai must return exactly two strings, the good and bad counts,
					// or the callback is skipped without any error. The same parser serves the
					// question and space judgement branches.
					String good_bad[] = JsonParser.parseCommentZanCai(json, result);

					if (good_bad != null && good_bad.length == 2) {
						callback.onCommentJudged(result, good_bad[0], good_bad[1], data);
					}
				} else if (result.status == 0) {
					reportError(1029, result);
				}
			}
		} else if ("REQ_JUDGE_QST".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					String good_bad[] = JsonParser.parseCommentZanCai(json, result);
					if (good_bad != null && good_bad.length == 2) {
						callback.onQuestionJudged(result, good_bad[0], good_bad[1], data);
					}
				} else if (result.status == 0) {
					reportError(1041, result);
				}
			}
		} else if ("REQ_JUDGE_SPA".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					String good_bad[] = JsonParser.parseCommentZanCai(json, result);
					if (good_bad != null && good_bad.length == 2) {
						callback.onSpaceJudged(result, good_bad[0], good_bad[1], data);
					}
				} else if (result.status == 0) {
					reportError(1041, result);
				}
			}
		} else if ("REQ_FAQ".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					List<ProfileInfo> faqList = JsonParser.parseFaqList(json, result);
					callback.onFaqLoaded(result, faqList);
				} else if (result.status == 0) {
					reportError(1030, result);
				}
			}
		} else if ("REQ_SPACE".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					List<RichTextContent> spaceList = JsonParser.parseSpaceList(json, result);
					callback.onSpaceListLoaded(result, spaceList, data);
				} else if (result.status == 2001) {
					callback.onSpaceListLoaded(result, null, data);
				} else if (result.status == 0) {
					reportError(1031, result);
				}
			}
		} else if ("REQ_SLIDE".equals("" + tag)) {
			if (callback != null) {
				// A null array reports 1031 with a result that was never parsed.
				JSONArray json = JsonParser.parseArray(StreamUtils.readString((stream)));
				if (json != null) {
					List<RichTextContent> slideList = JsonParser.parseSlides(json);
					callback.onSlidesLoaded(slideList);
				} else {
					reportError(1031, result);
				}
			}
		} else if ("REQ_CMT_DTL".equals("" + tag)) { // 冒泡详情
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				if (result.status == 1) {
					Answer comment = JsonParser.parseCommentDetail(json, result);
					callback.onCommentDetailLoaded(comment, data);
				} else if (result.status == 0) {
					reportError(1039, result);
				}
			}
		} else if ("REQ_CMT_LIST".equals("" + tag)) { // 冒泡列表
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(StreamUtils.readString(stream), result);
				String parts[] = null;
				if (!Empties.isEmpty(data) && data.contains("&")) {
					parts = data.split("&");
				}
				if (result.status == 1) {
					if (!Empties.isEmpty(parts)) {
						List<Answer> follows = JsonParser.parseCommentList(json, result);
						callback.onCommentListLoaded(parts[0], parts.length >= 2 ? parts[1] : "", follows);
					}
				} else if (result.status == 2001) {
					if (!Empties.isEmpty(parts)) {
						callback.onCommentListLoaded(parts[0], parts.length >= 2 ? parts[1] : "", null);
					}
				} else if (result.status == 0) {
					reportError(1019, result);
				}
			}
		} else if ("REQ_IMG".equals("" + tag)) {
			// Image replies skip JSON parsing and go to the download queue. data carries the URL
			// set by startImageDownload.
			handleImageStream(stream, length, tag, data);
		}
		// Runs after every tag, including splash and image replies, whose requests never showed
		// loading. The tip flag is true only when parseResult set status 1.
		hideLoading("", result != null && result.status == 1);//对话框消失
	}

	/**
	 * Transport failure for a RequestTask. Loading is hidden first, then each tag maps to its
	 * error code with a null result. REQ_IMG instead advances the image queue, so one failed
	 * download does not stall the rest. An unknown tag only hides loading.
	 */
	@Override
	public void onRequestError(String error, String tag, String data) {
		Logger.info("recGetErr " + error + ", " + tag);
		hideLoading("", false);
		if ("REQ_REGIST".equals("" + tag)) {
			reportError(1006, null);
		} else if ("REQ_BTM_MENU".equals("" + tag)) {
			reportError(1035, null);
		} else if ("REQ_LOGIN".equals("" + tag)) {
			reportError(1005, null);
		} else if ("REQ_MEDAL".equals("" + tag)) {
			reportError(1033, null);
		} else if ("REQ_EDIT_MEDAL".equals("" + tag)) {
			reportError(1034, null);
		} else if ("REQ_NEW_NOTIFICATION".equals("" + tag)) {
			reportError(1036, null);
		} else if ("REQ_NEW_NOTI_QST".equals("" + tag)) {
			reportError(1037, null);
		} else if ("REQ_UNLOGIN".equals("" + tag)) {
			reportError(1007, null);
		} else if ("REQ_FIND_PSW".equals("" + tag)) {
			reportError(1038, null);
		} else if ("REQ_FANS".equals("" + tag)) {
			reportError(1008, null);
		} else if ("REQ_MYCARE".equals("" + tag)) {
			reportError(1009, null);
		} else if ("REQ_FAVORITE".equals("" + tag)) {
			reportError(1010, null);
		} else if ("REQ_MYQUESTION".equals("" + tag)) {
			reportError(1011, null);
		} else if ("REQ_MYANSWER".equals("" + tag)) {
			reportError(1012, null);
		} else if ("REQ_QUESTION_DETAIL".equals("" + tag)) {
			reportError(1013, null);
		} else if ("REQ_QUESTION_CMT".equals("" + tag)) {
			reportError(1014, null);
		} else if ("REQ_SPACE_DETAIL".equals("" + tag)) {
			reportError(1015, null);
		} else if ("REQ_SPACE_CMT".equals("" + tag)) {
			reportError(1016, null);
		} else if ("REQ_RECOMMEND_USER".equals("" + tag)) {
			reportError(1017, null);
		} else if ("REQ_RECOMMEND_QUESTION_TAG".equals("" + tag)) {
			reportError(1018, null);
		} else if ("REQ_QUESTION_BY_USER".equals("" + tag)) {
			reportError(1019, null);
		} else if ("REQ_QUESTION_BY_TAGID".equals("" + tag)) {
			reportError(1020, null);
		} else if ("REQ_IMG".equals("" + tag)) {
			handleImageStream(null, 0, tag, data);
		} else if ("REQ_ADDATTENT".equals("" + tag)) {
			reportError(1021, null);
		} else if ("REQ_REMOVEATTENT".equals("" + tag)) {
			reportError(1022, null);
		} else if ("REQ_ADDCOLLECT".equals("" + tag)) {
			reportError(1023, null);
		} else if ("REQ_REMOVECOLLECT".equals("" + tag)) {
			reportError(1024, null);
		} else if ("REQ_USER_INFO".equals("" + tag)) {
			reportError(1027, null);
		} else if ("REQ_JUDGE_COMMENT".equals("" + tag)) {
			reportError(1029, null);
		} else if ("REQ_JUDGE_QST".equals("" + tag)) {
			reportError(1041, null);
		} else if ("REQ_JUDGE_SPA".equals("" + tag)) {
			reportError(1042, null);
		} else if ("REQ_FAQ".equals("" + tag)) {
			reportError(1030, null);
		} else if ("REQ_SPACE".equals("" + tag)) {
			reportError(1031, null);
		} else if ("REQ_SLIDE".equals("" + tag)) {
			reportError(1032, null);
		} else if ("REQ_CMT_DTL".equals("" + tag)) { // 冒泡详情
			reportError(1039, null);
		} else if ("REQ_CMT_LIST".equals("" + tag)) {// 冒泡列表
			reportError(1040, null);
		}
	}

	/**
	 * Reply handler for MultipartUploader, following the same status rules as onSuccess.
	 * REQ_LOGIN, used by thirdPartyLogin, is handed to onSuccess with the stream still unread, and
	 * onSuccess hides loading itself.
	 */
	@Override
	public void onStream(InputStream stream, int length, String tag, String data) {
		boolean success = true;
		ShareResult result = new ShareResult();
		if ("REQ_SUBMIT".equals("" + tag)) {
			if (callback != null) {
				JSONObject json = JsonParser.parseResult(
						StreamUtils.readString(stream), result);
				if (result.status == 1) {
					Topic question = JsonParser.parseQuestionDetail(json, result);
					callback.onQuestionSubmitted(result, question, data);
				} else if (result.status == 0) {
					reportError(1022, result);
				}
			}
		} else if ("REQ_SUBMIT_COMMENT".equals("" + tag)) { // 投稿评论
			if (callback != null) {
				JsonParser.parseResult(
						StreamUtils.readString(stream), result);
				if (result.status == 1) {
					callback.onCommentSubmitted(result, data);
				} else if (result.status == 0) {
					reportError(1028, result);
				}
			}
		} else if ("REQ_UPDATE_USER_INFO".equals("" + tag)) { // 修改用户信息
			// The stored user is written even when callback is null, because the callback check
			// comes only after persisting.
			JSONObject json = JsonParser.parseResult(
					StreamUtils.readString(stream), result);
			if (result.status == 1) {
				if (json != null) {
					PrefsHelper.putString(context, "SP_TABLE", "user",
							json.toString());
					ChatTemplate user = JsonParser.parseUser(json, result);
					if (callback != null) {
						callback.onUserInfoUpdated(user, data);
					}
				}
			} else if (result.status == 0) {
				reportError(1026, result);
			}
		} else if ("REQ_LOGIN".equals("" + tag)) {
			onSuccess(stream, length, tag, data);
		}
		// success is never changed, so the flag reduces to result.status == 1.
		hideLoading("", result.status != 1 ? false : success);// 对话框消失
	}

	@Override
	public void onError(String error, String tag, String data) {
		// Upload transport failure. A failed third-party login is routed through onRequestError,
		// so it reports 1005 like a password login.
		hideLoading("", false);
		if ("REQ_SUBMIT".equals("" + tag)) {
			reportError(1025, null);
		} else if ("REQ_SUBMIT_COMMENT".equals("" + tag)) {
			reportError(1028, null);
		} else if ("REQ_UPDATE_USER_INFO".equals("" + tag)) {
			reportError(1026, null);
		} else if ("REQ_LOGIN".equals("" + tag)) {
			onRequestError(error, tag, data);
		}
	}

	// ---------------------- loading ------------------------
	private void showLoading(String msg) {
		if (callback != null) {
			// The third argument is fixed to true when showing; the hide path decides the tip from
			// the reply.
			callback.showLoadingState(true, msg, true);
		}
	}

	private void hideLoading(String msg, boolean showDefaultTip) {
		if (callback != null) {
			callback.showLoadingState(false, msg, showDefaultTip);
		}
	}

	/**
	 * Entry point for JsonParser while it parses. url, path and storage are checked here, and
	 * enqueueImage adds the duplicate and already-on-disk checks. With storage unavailable the
	 * image is dropped rather than queued.
	 */
	@Override
	public void saveImage(String url, String path) {
		if (url != null && url.length() > 0 && path != null
				&& path.length() > 0) {
			if (StorageUtil.isSdCardAvailable()) {
				enqueueImage(url, path);
			}
		}
	}

}
