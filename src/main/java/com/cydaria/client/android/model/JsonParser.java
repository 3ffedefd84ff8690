/*
 * Turns server JSON responses into the app's model objects (splash entries, users, questions,
 * comments, tags, medals, menu items, FAQ entries and counts). While parsing, it computes a local
 * cache path for each image URL and hands the URL and path to a shared static ImageSaveListener.
 * Raw strings go through parseSplash, parseResult or parseArray, and parseResult yields the
 * JSONObject and status that the public list and detail parsers then take. The parsers that take a
 * ShareResult read the status from it or from "resCode", go on only when it is 1, and hand
 * per-item work to private helpers such as parseQuestion, parseComment, parseSpace and
 * parseUserObject. Exceptions are caught and logged, and most methods then return null rather than
 * throwing.
 */
package com.cydaria.client.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import dodo.scroll.Logger;
import hz.dodo.util.DesUtil;
import hz.dodo.util.Empties;

/**
 * 数据解析类
 */

public class JsonParser {
	/**
	 * Shared by every parse call in the process. When it is null, local paths are still computed
	 * and stored on the models, but no save request is made.
	 */
	static ImageSaveListener listener;

	/**
	 * Call this before parsing if images should be cached. Because the field is static, a later
	 * call replaces the listener for all parses that follow.
	 */
	public static void setListener(ImageSaveListener listener) {
		JsonParser.listener = listener;
	}
	
	/**
	 * 解析闪屏图片地址.
	 * @param str 接口返回的数据
	 * @return 返回闪屏图片信息, 解析失败返回 null
	 */
	public static KeyValueTable parseSplash(String str){
		// Returns null for a null or empty string, for a top-level value that is not an object
		// (the cast throws), or for any exception while walking "data". A table is still returned
		// when "data" and "v" are both absent.
		KeyValueTable result = null;
		if(str != null && str.length() > 0){
			try {
				JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();
				if(obj != null){
					result = new KeyValueTable();
					String imageUrl;
					// 保存路径不在每次循环中重置
					String savePath = null;
					if(obj.has("data")){
						JSONArray data = obj.getJSONArray("data");
						if(data != null && data.length() > 0){
							String url;
							// Each "data" element that has "imgUrl" adds one entry of remote url,
							// local path and link url. Elements without "imgUrl" are skipped
							// entirely.
							for(int i = 0 ; i < data.length(); i++){
								JSONObject element = data.getJSONObject(i);
								if(element != null){
									if(element.has("imgUrl")){
										url = element.getString("imgUrl");
										if(!Empties.isEmpty(url)){
											savePath = "/.inYJ/img/splash"+url.substring(url.lastIndexOf("/"));
											if(listener != null) listener.saveImage(url, savePath);
										}
										// Reset for each element, so an element without "url" gets
										// null instead of the previous element's link.
										imageUrl = null;
										if(element.has("url")){
											imageUrl = element.getString("url");
										}
										result.add(url, savePath, imageUrl);
									}
								}
							}
						}
					}
					// "v" is read from the top-level object after the entry loop, so the version
					// is set only if that loop finished without throwing.
					if(obj.has("v")){
						result.version = obj.getString("v");
					}
				}
			} catch (Exception e) {
				Logger.e("getSplashUrl() " + e.toString());
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * 解析 返回结果集.
	 * @param str 接口返回的数据
	 * @param result 如果已经解析过返回值,可传递此参数.
	 * @return 返回 JSONObject 对象.
	 */
	public static JSONObject parseResult(String str , ShareResult result){
		// Returns the parsed object only when it has "resCode". Otherwise, and for unparsable or
		// non-object input, it returns null. Callers pass the same ShareResult on to the other
		// parse methods so those skip re-reading "resCode".
		JSONObject obj = null;
		if(str != null && str.length() > 0){
			try {
				obj = (JSONObject) new JSONTokener(str).nextValue();
				if(obj.has("resCode")){
					// Java passes the reference by value, so a ShareResult created here is never
					// seen by the caller. Status and message reach the caller only when it
					// supplies its own instance.
					if(result == null) result = new ShareResult();
					try{
						// A non-integer "resCode" is ignored. The status keeps whatever the passed
						// ShareResult already held, and the object is still returned.
						result.status = obj.getInt("resCode");
					}catch(Exception e2){}
					
					if(obj.has("msg")){
						result.message = obj.getString("msg");
					}
				} 
				else{ 
					obj = null;
				}
			} catch (Exception e) {
				Logger.e("parse " + e.toString());
				obj = null;
			}
		}
		return obj;
	}
	
	/**
	 * 解析返回结果集为 JSONArray 对象.
	 * @param str 接口返回的数据
	 * @return 返回 JSONArray 对象.
	 */
	public static JSONArray parseArray(String str){
		// Null or empty input, invalid JSON, or a top-level object where an array is expected (the
		// cast throws) all give null.
		JSONArray json = null;
		if(str != null && str.length() > 0){
			try {
				json = (JSONArray) new JSONTokener(str).nextValue();
			} catch (Exception e) {
				Logger.e("parseArr " + e.toString());
				json = null;
			}
		}
		return json;
	}

	/**
	 * 解析用户对象
	 * @param json 需要解析的JSONObject
	 * @return 返回一个User对象
	 */
	private static ChatTemplate parseUserObject(JSONObject json){
		// Builds a user from flat fields. Each numeric field is read in its own try, so one
		// non-numeric value leaves only that field at its default instead of failing the whole
		// user.
		ChatTemplate user = null;
		if(json != null) {
			try {
				user = new ChatTemplate();
				if(json.has("userId")) user.userId = json.getString("userId");
				if(json.has("gender")) {
					try{
						user.gender = json.getInt("gender");
					}catch(Exception e){}
				}
				if(json.has("experPercent")) {
					try{
						user.levelProgress = json.getInt("experPercent");
					}catch(Exception e){}
				}
				// The stored nickname is the result of DesUtil.decryptString applied to the
				// "nickName" string, not the raw value.
				if(json.has("nickName")) user.nickName = DesUtil.decryptString(json.getString("nickName"));
				if(json.has("level")){
					try{
						user.level = json.getInt("level");
					}catch(Exception e){}
				}
				if(json.has("v")) user.version = json.getString("v");
				if(json.has("headPic")){ 
					String headPic = json.getString("headPic");
					user.avatarPath = "/.inYJ/img/head/"+toCacheName(headPic);
					if(listener != null) listener.saveImage(headPic, user.avatarPath);
				}
				if(json.has("attention")){
					// Only an integer 1 sets attention to true. Any other number, or a value that
					// getInt rejects, leaves it false.
					int attention = 0;
					try{
						attention = json.getInt("attention");
					}catch(Exception e){}
					user.attention = (attention == 1);
				}
				if(json.has("medals")){
					JSONArray medals = json.getJSONArray("medals");
					if(medals != null && medals.length() > 0){
						JSONObject medal;
						String url;
						String savePath;
						for(int i = 0 ; i < medals.length() ; i++){
							medal = medals.getJSONObject(i);
							// A medal is kept only when it has both "title" and "imgUrl" and the
							// URL contains a "/" after its first character. That test means
							// lastIndexOf("/") below always finds a slash for the substring.
							if(medal != null && medal.has("title") && medal.has("imgUrl")){
								url = medal.getString("imgUrl");
								if(url != null && url.length() >= 0 && url.indexOf("/")>0){
									savePath = "/.inYJ/img/medals"+url.substring(url.lastIndexOf("/"));
									// The medal keeps the remote URL and the local path side by
									// side, and the save request is made only after the medal has
									// been added.
									user.addMedal(medal.getString("title"), url , savePath);
									if(listener != null) listener.saveImage(url, savePath);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// An exception outside the per-field try blocks, such as "medals" not being an
				// array, discards the whole user, and null is returned.
				Logger.e("getUser() " + e.toString());
				user = null;
			}
		}
		return user;
	}

	/**
	 * 解析问答内容.
	 * @param json 需要解析的JSONObject
	 * @return 返回解析后的任务 Topic 对象.
	 */
	private static Topic parseQuestion(JSONObject json){
		// Null input gives null. Otherwise a Topic is returned unless an exception escapes the
		// per-field try blocks, in which case the partly filled Topic is dropped.
		Topic question = null;
		if(json != null){
			/**
			 * item = {"anonymous",
			 * 			"content", "id", 
			 * 			"favoriteId",
			 * 			"imgUrl", 
			 * 			"iZanCount", "iCaiCount", 
			 * 			"joinCount","commentCount", 
			 * 			"time", "title", "collect",
			 * 			"isCai", "isZan", "hotComment",
			 * 			"hotComment", "comments", "joinList",
			 * 			"headPic", "userName", "nickName",
			 * 			"dateline","v","gender",
			 * 			"fansCount", "experPercent", "level",
			 * 			"medals","attention"}
			 */
			try{
				question = new Topic();
				// "anonymous" is stored as the raw integer, not converted to a boolean.
				if(json.has("anonymous")){
					try{
						question.anonymous = json.getInt("anonymous");
					}catch(Exception e){}
				}
				if(json.has("content")) question.text = json.getString("content");
				if(json.has("id")) question.id = json.getString("id");
				
				if(json.has("imgUrl")){
					// Here "imgUrl" must be an array of objects, each with its own "imgUrl" that
					// parseImage turns into a cached image. A plain string makes getJSONArray
					// throw and nulls the whole question.
					JSONArray images = json.getJSONArray("imgUrl");
					if(images != null && images.length() > 0){
						for(int j = 0 ; j < images.length() ; j++){
							question.addImage(parseImage(images.getJSONObject(j)));
						}
					}
				}
				
				if(json.has("iZanCount")){
					try{
						question.zanCount = json.getInt("iZanCount");
					}catch(Exception e){}
				}
				if(json.has("iCaiCount")){
					try{
						question.caiCount = json.getInt("iCaiCount");
					}catch(Exception e){}
				}
				if(json.has("joinCount")){
					try{
						question.joinCount = json.getInt("joinCount");
					}catch(Exception e){}
				}
				if(json.has("commentCount")){
					try{
						question.joinCount = json.getInt("commentCount");
					}catch(Exception e){}
				}
				if(json.has("time")) question.time = json.getString("time");
				
				// Each flag is true only when the value's string form is exactly "1". "0", "true"
				// or any other text gives false.
				if(json.has("collect")) question.collected = "1".equals(""+json.getString("collect"));
				if(json.has("isCai")) question.disliked = "1".equals(""+json.getString("isCai"));
				if(json.has("isZan")) question.liked = "1".equals(""+json.getString("isZan"));
				
				if(json.has("shareUrl")) question.shareUrl = json.getString("shareUrl");
				
				// Entries from "comments" are added first and those from "joinList" after them.
				// Both go through parseComment into the same comment list, so the model keeps that
				// order.
				if(json.has("comments")){
					JSONArray comments = json.getJSONArray("comments");
					if(comments != null && comments.length() > 0){
						for(int j = 0 ; j < comments.length() ; j++){
							question.addComment(parseComment(comments.getJSONObject(j)));
						}
					}
				}
				if(json.has("joinList")){
					JSONArray comments = json.getJSONArray("joinList");
					if(comments != null && comments.length() > 0){
						for(int j = 0 ; j < comments.length() ; j++){
							question.addComment(parseComment(comments.getJSONObject(j)));
						}
					}
				}
				// The author fields sit flat in the same object as the question, so the same JSON
				// is parsed again as a ChatTemplate. A failure there leaves author null but keeps the
				// question.
				question.author = parseUserObject(json);
			}catch(Exception e){
				Logger.e(""+e.toString());
				question = null;
			}
		}
		return question;
	}

	/**
	 * 解析问答标签.
	 * @param json 需要解析的JSONObject
	 * @return 返回解析后的 AccountInfo 对象.
	 */
	private static AccountInfo parseQuestionTag(JSONObject json){
		// Reads a tag from "imgUrl", "tagId" and "title". Missing keys leave fields unset, and any
		// thrown exception yields null.
		AccountInfo tag = null;
		if(json != null){
			try {
				tag = new AccountInfo();
				if(json.has("imgUrl")) {
					tag.imgUrl = json.getString("imgUrl");
					if(tag.imgUrl !=null && tag.imgUrl.length() >= 0 && tag.imgUrl.indexOf("/")>0){
						tag.localPath = "/.inYJ/img/content"+tag.imgUrl.substring(tag.imgUrl.lastIndexOf("/"));
						if(listener != null) listener.saveImage(tag.imgUrl, tag.localPath);
					}
				}
				if(json.has("tagId")) tag.tagId = json.getString("tagId");
				if(json.has("title")) tag.title = json.getString("title");
			} catch (Exception e) {
				Logger.e("getReQuestionTag() " + e.toString());
				tag = null;
			}
		}
		return tag;
	}

	/**
	 * 解析评论内容
	 * @param json 需要解析的JSONObject
	 * @return 返回解析后的 Answer 对象.
	 */
	private static Answer parseComment(JSONObject json){
		// Null input gives null. The result carries counts, text, an optional single image, nested
		// replies and the author, all read from the same flat object.
		Answer comment = null;
		if(json != null){
			//comment = {"anonymous","caiCount", "zanCount","commentCount", 
			//			"time", "id", "content", "commentId","nickName",
			//			"headPic","userName","nickName",
			//			"dateline","v","gender",
			//			"fansCount", "experPercent", "level",
			//			"medals", "attention","imgUrl"}
			try{
				comment = new Answer();
				if(json.has("anonymous")){
					try{
						comment.anonymous = json.getInt("anonymous");
					}catch(Exception e){}
				}
				if(json.has("caiCount")){
					try{
						comment.dislikeCount = json.getInt("caiCount");
					}catch(Exception e){}
				}
				if(json.has("zanCount")){
					try{
						comment.likeCount = json.getInt("zanCount");
					}catch(Exception e){}
				}
				if(json.has("commentCount")){
					try{
						comment.replyCount = json.getInt("commentCount");
					}catch(Exception e){}
				}
				if(json.has("content")) comment.content = json.getString("content");
				// The parent id comes from the first of "commentId", "cId" or "pId" that exists.
				// For example, an object with both "cId" and "pId" uses "cId".
				if(json.has("commentId")){
					comment.topicId = json.getString("commentId");
				}else if(json.has("cId")){
					comment.topicId = json.getString("cId");
				}else if(json.has("pId")){
					comment.topicId = json.getString("pId");
				}
				if(json.has("time")) comment.time = json.getString("time");
				if(json.has("id")) comment.id = json.getString("id");
				// Unlike a question, a comment's image comes from its own top-level "imgUrl", so
				// parseImage receives the comment object itself.
				if(json.has("imgUrl")) comment.mediaItems.add(parseImage(json));
				// Replies are parsed by recursion into parseComment, so nesting depth follows the
				// JSON. A reply that fails inside its own parse comes back as null and is passed
				// to addReply instead of failing the parent.
				if(json.has("comments")){
					JSONArray comments = json.getJSONArray("comments");
					if(comments != null && comments.length() > 0){
						for(int j = 0 ; j < comments.length() ; j++){
							comment.addReply(parseComment(comments.getJSONObject(j)));
						}
					}
				}
				// As with questions, the author is read from the comment object itself.
				comment.author = parseUserObject(json);
			}catch(Exception e){
				Logger.e("getComment() " + e.toString());
				comment = null;
			}
		}
		return comment;
	}
	/*-------------------------解析大方法------------------------------*/
	/**
	 * 解析单个用户信息，用于登录、查询指定用户信息等情况.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回解析后的 ChatTemplate 对象.
	 */
	public static ChatTemplate parseUser(JSONObject json , ShareResult result){
		// Status starts at 0, and the user is built only when the status is 1 and "data" exists. A
		// response with no "resCode" and no ShareResult therefore gives null. When a ShareResult
		// is passed, its status is used and "resCode" is not read.
		ChatTemplate user = null;
		if(json != null){
			try{
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				// The user comes from the nested "data" object, not the top level. Status and
				// message are then copied onto it, and message is null whenever no ShareResult was
				// passed, even if the response had "msg".
				if(1 == status && json.has("data")){
					user = parseUserObject(json.getJSONObject("data"));
					if(user != null){
						user.status = status;
						user.message = result != null ? result.message : null;
					}
				}
			}catch(Exception e){
				Logger.e("Json parse login " + e.toString());
			}
		}
		return user;
	}

	/**
	 * 解析用户列表.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回解析后的用户列表
	 */
	public static List<ChatTemplate> parseUserList(JSONObject json , ShareResult result){
		/*{ "status", "messages",
			"data": [{ 
					"userId", "userName", "nickName",
					"dateline","v","gender",
					"fansCount", "experPercent", "level",
					"headPic",
					"medals" : ["title","imgUrl"]
		}]}*/
		List<ChatTemplate> list = null;
		// Uses the same status rule as parseUser. Each "data" element goes through parseUserObject
		// and is appended even when that returns null, so the list length matches the array and
		// the list may hold nulls.
		if(json != null ){
			try{
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				ChatTemplate user;
				if(1 == status && json.has("data")) {
					JSONArray array = json.getJSONArray("data");
					if(array != null && array.length() > 0){
						// An empty "data" array leaves the list null, the same return value as a
						// status other than 1.
						list = new ArrayList<ChatTemplate>(array.length());
						JSONObject item;
						for(int i = 0 ; i < array.length() ; i++){
							item = array.getJSONObject(i);
							user = parseUserObject(item);
							list.add(user);
						}
					}
				}
			}catch(Exception e){
				Logger.e("Json parse users " + e.toString());
				list = null;
			}
		}
		return list;
	}
	
	/**
	 * 解析问答列表.
	 * @param json 需要解析的JSONObject
	 * @param answer 如果已经解析过错误码的，可以提供此参数
	 * @return 返回解析后的问答列表.
	 */
	public static List<Topic> parseQuestionList(JSONObject json ,ShareResult answer){
		/**
		 * list = ["data":[{item},{item}]]
		 * item = {"anonymous",
		 * 			"content", "id", 
		 * 			"favoriteId",
		 * 			"imgUrl", 
		 * 			"iZanCount", "iCaiCount", 
		 * 			"joinCount","commentCount", 
		 * 			"time", "title", "collect",
		 * 			"isCai", "isZan", "hotComment",
		 * 			"hotComment", "comments", "joinList",
		 * 			"headPic", "userName", "nickName",
		 * 			"dateline","v","gender",
		 * 			"fansCount", "experPercent", "level",
		 * 			"medals","attention"}
		 */
		List<Topic> result = null;
		// Uses the same status rule as parseUser. A question that parseQuestion fails to build
		// stays in the list as null, while a "data" element that is not an object throws and nulls
		// the whole list.
		if(json != null){
			try{
				int status = 0;
				if(answer != null){
					status = answer.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				if(1 == status && json.has("data")) {
					JSONArray array = json.getJSONArray("data");
					if(array != null && array.length() > 0){
						result = new ArrayList<Topic>(array.length());
						JSONObject item;
						Topic question;
						for(int i = 0 ; i < array.length() ; i++){
							item = array.getJSONObject(i);
							question = parseQuestion(item);
							result.add(question);
						}
					}
				}
			}catch(Exception e){
				Logger.e("Json parse favorite " + e.toString());
				result = null;
			}
		}
		return result;
	}

	/**
	 * 解析问答内容.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回解析后的任务 Topic 对象.
	 */
	public static Topic parseQuestionDetail(JSONObject json,ShareResult result){
		/**
		 * item = {"anonymous",
		 * 			"content", "id", 
		 * 			"favoriteId",
		 * 			"imgUrl", 
		 * 			"iZanCount", "iCaiCount", 
		 * 			"joinCount","commentCount", 
		 * 			"time", "title", "collect",
		 * 			"isCai", "isZan", "hotComment",
		 * 			"hotComment", "comments", "joinList",
		 * 			"headPic", "userName", "nickName",
		 * 			"dateline","v","gender",
		 * 			"fansCount", "experPercent", "level",
		 * 			"medals","attention"}
		 */
		Topic question = null;
		if(json != null){
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				// There is no "data" lookup here. The question fields are read from the same
				// top-level object that holds "resCode", unlike parseCommentDetail, which reads
				// "data".
				if(1 == status){
					question = parseQuestion(json);
				}
			} catch (Exception e) {
				Logger.e("Json parse questionDetail " + e.toString());
				question = null;
			}
		}
		return question;
	}

	/**
	 * 解析评论列表.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回解析后的评论列表
	 */
	public static List<Answer> parseCommentList(JSONObject json,ShareResult result){
		/**
		 * list = ["data":[{item},{item}]]
		 * item = {"anonymous","caiCount", "zanCount","commentCount", 
		 * 			"time", "id", "content", "commentId","nickName",
		 * 			"headPic","userName","nickName",
		 * 			"dateline","v","gender",
		 * 			"fansCount", "experPercent", "level",
		 * 			"medals", "attention"}
		 */
		List<Answer> list = null;;
		// Unlike parseUserList and parseQuestionList, comments that parseComment returns as null
		// are left out, so the list can be shorter than "data".
		if(json != null ){
			try{
				JSONObject item;
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				if(1 == status && json.has("data")) {
					JSONArray array = json.getJSONArray("data");
					if(array != null && array.length() > 0){
						list = new ArrayList<Answer>(array.length());
						Answer comment;
						for(int i = 0 ; i < array.length() ; i++){
							item = array.getJSONObject(i);
							comment = parseComment(item);
							if(comment != null) list.add(comment);
						}
					}
				}
			}catch(Exception e){
				Logger.e("Json parse getCmtList " + e.toString());
				list = null;
			}
		}
		return list;
	}

	/**
	 * 解析用户资料中推荐关注的用户.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回为用户推荐的关注列表
	 */
	public static List<ChatTemplate> parseRecommendUsers(JSONObject json , ShareResult result){
		/*{ "status", "messages",
		"data": [{ 
				"userId", "userName", "nickName",
				"dateline","v","gender",
				"fansCount", "experPercent", "level",
				"medals" : ["title","imgUrl"]
	}]}*/
		List<ChatTemplate> list = null;
		if(json != null ){
			try{
				JSONObject item;
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				// Parsed the same way as parseUserList, item by item through parseUserObject,
				// keeping null entries.
				if(1 == status && json.has("data")) {
					ChatTemplate user;
					JSONArray array = json.getJSONArray("data");
					if(array != null && array.length() > 0){
						list = new ArrayList<ChatTemplate>(array.length());
						for(int i = 0 ; i < array.length() ; i++){
							item = array.getJSONObject(i);
							user = parseUserObject(item);
							list.add(user);
						}
					}
				}
			}catch(Exception e){
				Logger.e("Json parse recommendUsers " + e.toString());
				list = null;
			}
		}
		return list;
	}
	

	/**
	 * 解析标签列表.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回标签列表
	 */
	public static List<AccountInfo> parseTagList(JSONObject json , ShareResult result){
		List<AccountInfo> tagList = null;
		if(json != null){
			// item = {"imgUrl", "tagId", "title"}
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				
				// Tags come from "tagInfo" rather than "data". The list starts at capacity 2 and
				// grows as needed, and null tags from parseQuestionTag are kept.
				if(1 == status && json.has("tagInfo")){
					JSONArray array = json.getJSONArray("tagInfo");
					if(array != null && array.length() > 0){
						tagList = new ArrayList<AccountInfo>(2);
						JSONObject item;
						AccountInfo tag;
						for(int i = 0 ; i < array.length() ; i++){
							item = array.getJSONObject(i);
							tag = parseQuestionTag(item);
							tagList.add(tag);
						}
					}
				}
			} catch (Exception e) {
				// Errors here go to Logger.log rather than Logger.e, and the list is discarded.
				Logger.log("getReQuestionTag() " + e.toString());
				tagList = null;
			}
		}
		return tagList;
	}
	
	/**
	 * 解析特定用户的问答列表.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回解析后的问答 Topic 对象列表
	 */
	public static List<Topic> parseUserQuestions(JSONObject json,ShareResult result){
		/**
		 * list = ["data":[{item},{item}]]
		 * item = {"anonymous",
		 * 			"content", "id", 
		 * 			"favoriteId",
		 * 			"imgUrl", 
		 * 			"iZanCount", "iCaiCount", 
		 * 			"joinCount","commentCount", 
		 * 			"time", "title", "collect",
		 * 			"isCai", "isZan", "hotComment",
		 * 			"hotComment", "comments", "joinList",
		 * 			"headPic", "userName", "nickName",
		 * 			"dateline","v","gender",
		 * 			"fansCount", "experPercent", "level",
		 * 			"medals","attention"}
		 */
		List<Topic> list = null;
		if(json !=null){
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				if(1 == status && json.has("data")) {
					JSONArray array = json.getJSONArray("data");
					if(array != null && array.length() > 0){
						// Same flow as parseQuestionList. The capacity of 10 is only an initial
						// size, and every element of "data" is added.
						list = new ArrayList<Topic>(10);
						JSONObject item;
						Topic question;
						for(int i = 0 ; i < array.length() ; i++){
							item = array.getJSONObject(i);
							question = parseQuestion(item);
							list.add(question);
						}
					}
				}
			} catch (Exception e) {
				Logger.e("Json parse questionByUser " + e.toString());
				list = null;
			}
		}
		return list;
	}
	/**
	 * 解析某个用户发布的问答列表.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回解析后的问答内容列表
	 */
	public static List<Topic> parseUserQuestionList(JSONObject json,ShareResult result){
		// Delegates directly, so both method names return the same result for the same input.
		return parseUserQuestions(json, result);
	}
	
	/**
	 * 解析某个用户的评论列表.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回解析后的评论列表
	 */
	public static List<Answer> parseUserComments(JSONObject json,ShareResult result){
		List<Answer> list = null;
		if(json != null){
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				// Null comments from parseComment are appended here, unlike parseCommentList,
				// which skips them.
				if(1 == status && json.has("data")) {
					JSONObject item;
					Answer comment;
					JSONArray array = json.getJSONArray("data");
					if(array != null && array.length() > 0){
						list = new ArrayList<Answer>(array.length());
						for(int i = 0 ; i < array.length() ; i++){
							item = array.getJSONObject(i);
							comment = parseComment(item);
							list.add(comment);
						}
					}
				}
			} catch (Exception e) {
				Logger.e("Json parse questionByUser " + e.toString());
				list = null;
			}
		}
		return list;
	}

	/**
	 * 解析帮助文档和常见问题的列表.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回常见问题列表
	 */
	public static List<ProfileInfo> parseFaqList(JSONObject json,ShareResult result){
		List<ProfileInfo> list = null;
		if(json != null){
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				// Once the status passes, an empty list rather than null is returned even when
				// "data" is an empty array, unlike the other list parsers.
				if(1 == status && json.has("data")) {
					list = new ArrayList<ProfileInfo>(10);
					if(json.has("data")){
						JSONObject item;
						JSONArray array = json.getJSONArray("data");
						ProfileInfo faq;
						if(array != null && array.length() > 0){
							for(int i = 0 ; i < array.length() ; i++){
								item = array.getJSONObject(i);
								// Each non-null item becomes an entry before its "title" and
								// "content" are read, so an item with neither key still stays in
								// the list with unset fields.
								if(item != null){
									faq = new ProfileInfo();
									list.add(faq);
									if(item.has("title")) faq.title = item.getString("title");
									if(item.has("content")) faq.content = item.getString("content");
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.e("Json parse faq " + e.toString());
				list = null;
			}
		}
		return list;
	}

	/**
	 * 解析闲聊经验说的列表内容.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回解析后的问答内容列表
	 */
	public static List<RichTextContent> parseSpaceList(JSONObject json,ShareResult result){
		/**
		 * list = ["data":[{item},{item}]]
		 * item = {"commentCount", "iZanCount", "iCaiCount", 
		 * 			"time", "title",  "spaId", "imgUrl",
		 * 			"content","userId","headPic",
		 * 			"userName","nickName","dateline",
		 * 			"v","gender","fansCount",
		 * 			"experPercent", "level","medals",
		 * 			"attention","isCai","isZan",
		 * 			"comments","shareUrl"}
		 */
		List<RichTextContent> list = null;
		// Each "data" element goes through parseSpace, and null results are kept in place.
		if(json != null){
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				if(1 == status && json.has("data")) {
					JSONArray array = json.getJSONArray("data");
					RichTextContent space;
					if(array != null && array.length() > 0){
						list = new ArrayList<RichTextContent>(10);
						for(int i = 0 ; i < array.length() ; i++){
							space = parseSpace(array.getJSONObject(i));
							list.add(space);
						}
					}
				}
			} catch (Exception e) {
				Logger.e("Json parse space " + e.toString());
				list = null;
			}
		}
		return list;
	}

	/**
	 * 解析闲聊经验说.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回解析后的问答内容
	 */
	public static RichTextContent parseSpaceDetail(JSONObject json,ShareResult result){
		RichTextContent space = null;
		if(json != null){
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				// As in parseQuestionDetail, the item is parsed from the top-level object itself
				// rather than from "data".
				if(1 == status){
					space = parseSpace(json);
				}
			} catch (Exception e) {
				Logger.e("Json parse questionDetail " + e.toString());
				space = null;
			}
		}
		return space;
	}

	/**
	 * 解析顶部幻灯片内容.
	 * @param array 需要解析的JSONArray数组
	 * @return 返回解析后的问答内容列表
	 */
	public static List<RichTextContent> parseSlides(JSONArray array){
		List<RichTextContent> list = null;
		// No status check is made here, because the caller passes the slide array directly. A null
		// or empty array gives null, and each element goes through parseSpace.
		if(array != null && array.length() > 0){
			try {
				RichTextContent space;
				list = new ArrayList<RichTextContent>(array.length());
				for(int i = 0 ; i < array.length() ; i++){
					space = parseSpace(array.getJSONObject(i));
					list.add(space);
				}
			} catch (Exception e) {
				Logger.e("Json parse slide " + e.toString());
				list = null;
			}
		}
		return list;
	}

	/**
	 * 解析闲聊经验说内容.
	 * @param json 需要解析的JSONObject
	 * @return 返回解析后的闲聊经验说内容
	 */
	private static RichTextContent parseSpace(JSONObject json){
		// Follows the field layout of parseQuestion, but "commentCount" goes to commentCount and
		// "spaId" becomes the id. The author is read from the same flat object, and any exception
		// that escapes drops the whole item.
		RichTextContent space = null;
		if(json != null){
			try{
				space = new RichTextContent();
				if(json.has("commentCount")){
					try{
						space.commentCount = json.getInt("commentCount");
					}catch(Exception e){}
				}
				if(json.has("iZanCount")){
					try{
						space.zanCount = json.getInt("iZanCount");
					}catch(Exception e){}
				}
				if(json.has("iCaiCount")){
					try{
						space.caiCount = json.getInt("iCaiCount");
					}catch(Exception e){}
				}
				
				
				if(json.has("title")) space.title = json.getString("title");
				if(json.has("spaId")) space.spaceId = json.getString("spaId");
				if(json.has("time")) space.time = json.getString("time");
				
				if(json.has("imgUrl")){
					JSONArray images = json.getJSONArray("imgUrl");
					if(images != null && images.length() > 0){
						for(int j = 0 ; j < images.length() ; j++){
							space.addImage(parseImage(images.getJSONObject(j)));
						}
					}
				}
				
				if(json.has("content")) space.content = json.getString("content");
				
				// As in parseQuestion, each flag is set only when its string form is exactly "1".
				if(json.has("collect")) space.collected = "1".equals(""+json.getString("collect"));
				if(json.has("isCai")) space.disliked = "1".equals(""+json.getString("isCai"));
				if(json.has("isZan")) space.liked = "1".equals(""+json.getString("isZan"));
				
				if(json.has("comments")){
					JSONArray comments = json.getJSONArray("comments");
					if(comments != null && comments.length() > 0){
						for(int j = 0 ; j < comments.length() ; j++){
							space.addComment(parseComment(comments.getJSONObject(j)));
						}
					}
				}
				if(json.has("shareUrl")) space.shareUrl = json.getString("shareUrl");
				space.author = parseUserObject(json);
			}catch(Exception e){
				Logger.e(""+e.toString());
				space = null;
			}
		}
		return space;
	}
	/**
	 *  用户勋章			
				medals = [
					{
						medalid,
						title,
						display,
						imgUrl,
						localPath：本地图片路径
					}
				]
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return medal 返回解析后的勋章列表
	 */
	public static List<TagItem> parseMedalList(JSONObject json , ShareResult result){
		// Medals are read from the "medals" key of the response, not "data". Each non-null item
		// becomes a TagItem in array order, and any thrown exception discards the whole list.
		List<TagItem> list = null;
		if(json != null){
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				if(1 == status && json.has("medals")) {
					JSONArray array = json.getJSONArray("medals");
					if(array != null && array.length() > 0){
						list = new ArrayList<TagItem>(array.length());
						JSONObject item;
						TagItem medal;
						for(int i = 0 ; i < array.length() ; i++){
							item = array.getJSONObject(i);
							if(item != null){
								medal = new TagItem();
								list.add(medal);
								if(item.has("medalid")) medal.id = item.getString("medalid");
								if(item.has("title")) medal.name = item.getString("title");
								// "display" counts as shown only for the exact string "1".
								if(item.has("display")) medal.shown= "1".equals(item.getString("display"));
								if(item.has("imgUrl")){
									String imgUrl = item.getString("imgUrl");
									if(imgUrl != null && imgUrl.length() >= 0 && imgUrl.indexOf("/")>0){
										medal.iconUrl = "/.inYJ/img/medals"+imgUrl.substring(imgUrl.lastIndexOf("/"));
										if(listener != null) listener.saveImage(imgUrl, medal.iconUrl);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.e("Json parse questionDetail " + e.toString());
				list = null;
			}
		}
		return list;
	}

	/**
	 * 解析底部菜单栏内容.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回底部栏目的列表
	 */
	public static List<TabItem> parseMenuList(JSONObject json , ShareResult result){
		List<TabItem> list = null;
		if(json != null){
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				// Each menu item can carry two icons, "normalPic" and "pressPic". Each is cached
				// under "/.inYJ/img/menu" by its final "/name", and iconUrl and selectedIconUrl
				// hold those local paths.
				if(1 == status && json.has("data")){
					JSONArray array = json.getJSONArray("data");
					if(array != null && array.length() > 0){
						list = new ArrayList<TabItem>(array.length());
						JSONObject item;
						TabItem menu;
						for(int i = 0 ; i < array.length() ; i++){
							item = array.getJSONObject(i);
							if(item != null){
								menu = new TabItem();
								list.add(menu);
								
								// "title" becomes the label and "url" the target. Items with none
								// of these keys still appear in the list with unset fields.
								if(item.has("title")) menu.label = item.getString("title");
								if(item.has("url")) menu.target = item.getString("url");
								if(item.has("normalPic")){
									String normalPic = item.getString("normalPic");
									if(normalPic != null && normalPic.length() >= 0 && normalPic.indexOf("/")>0){
										menu.iconUrl = "/.inYJ/img/menu"+normalPic.substring(normalPic.lastIndexOf("/"));
										if(listener != null) listener.saveImage(normalPic, menu.iconUrl);
									}
								}
								if(item.has("pressPic")){
									String pressPic = item.getString("pressPic");
									if(pressPic != null && pressPic.length() >= 0 && pressPic.indexOf("/")>0){
										menu.selectedIconUrl = "/.inYJ/img/menu"+pressPic.substring(pressPic.lastIndexOf("/"));
										if(listener != null) listener.saveImage(pressPic, menu.selectedIconUrl);
									}
								}
							}
						}
					}
				}
			}catch(Exception e){
				Logger.e("Json parse btmMenus " + e.toString());
				list = null;
			}
		}
		return list;
	}
	
	/**
	 * 各种勋章列表的数量.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回以类型为键的勋章数量表
	 */
	public static HashMap<String, Location> parseMedalCounts(JSONObject json , ShareResult result){
		// Returns a map keyed by "type". Items without "type" are skipped, and when two items
		// share a type only the later one remains, because put overwrites.
		HashMap<String, Location> table = null;
		if(json != null){
			/**
			 * item = {type, count, newCount}
			 */
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				if(1 == status && json.has("data")){
					JSONArray array = json.getJSONArray("data");
					if(array != null && array.length() > 0){
						table = new HashMap<String, Location>(array.length());
						JSONObject item;
						Location medal;
						for(int i = 0 ; i < array.length() ; i++){
							item = array.getJSONObject(i);
							if(item != null && item.has("type")){
								medal = new Location();
								medal.type = item.getString("type");
								if(item.has("count")){
									try{
										// A non-integer "count" or "newCount" leaves that field at
										// its default without dropping the item.
										medal.count = item.getInt("count");
									}catch(Exception e){}
								}
								if(item.has("newCount")){
									try{
										medal.newCount = item.getInt("newCount");
									}catch(Exception e){}
								}
								table.put(medal.type, medal);
							}
						}
					}
				}
			}catch(Exception e){
				Logger.e("Json parse btmMenus " + e.toString());
				table = null;
			}
		}
		return table;
	}
	
	/**
	 * 获取新回答列表.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回问答列表
	 */
	public static List<Topic> parseNewNotiQuestions(JSONObject json,ShareResult result){
		// Both null array elements and questions that parseQuestion could not build are skipped.
		List<Topic> list = null;
		if(json != null){
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				if(1 == status && json.has("data")) {
					JSONObject item;
					JSONArray array = json.getJSONArray("data");
					if(array != null && array.length() > 0){
						list = new ArrayList<Topic>(array.length());
						Topic question;
						for(int i = 0 ; i < array.length() ; i++){
							item = array.getJSONObject(i);
							if(item != null){
								question = parseQuestion(item);
								if(question != null) list.add(question);
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.e("Json parse newNotiQst " + e.toString());
				list = null;
			}
		}
		return list;
	}
	/**
	 * 解析评论或评论的评论详情.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回解析后的 Answer 对象
	 */
	public static Answer parseCommentDetail(JSONObject json,ShareResult result){
		// Unlike the other detail parsers, the comment is read from the nested "data" object.
		// comment is assigned only from parseComment's return, so any exception leaves null.
		Answer comment = null;
		if(json != null){
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				if(1 == status && json.has("data")) {
					comment = parseComment(json.getJSONObject("data"));
				}
			} catch (Exception e) {
				Logger.e("Json parse cmtDtl " + e.toString());
			}
		}
		return comment;
	}
	
	/**
	 * 解析评论的赞或踩.
	 * @param json 需要解析的JSONObject
	 * @param result 如果已经解析过错误码的，可以提供此参数
	 * @return 返回 [对象ID, 操作类型]
	 */
	public static String[] parseCommentZanCai(JSONObject json,ShareResult result){
		// Returns null unless the status is 1 and "data" is an object. Otherwise it returns a
		// two-element array.
		String[] value = null;
		if(json != null){
			try {
				int status = 0;
				if(result != null){
					status = result.status;
				}else if(json.has("resCode")){
					try{
						status = json.getInt("resCode");
					}catch(Exception e){}
				}
				if(1 == status && json.has("data")) {
					JSONObject item = json.getJSONObject("data");
					if(item != null){
						value = new String[2];
						// The id comes from the first present key in the order "commentId",
						// "spaId", "questionId", falling back to an empty string. For example,
						// {"spaId":"7","acType":"1"} gives ["7","1"] and {} gives ["","0"].
						if(item.has("commentId")){
							value[0] = item.getString("commentId");
						}else if(item.has("spaId")){
							value[0] = item.getString("spaId");
						}else if(item.has("questionId")){
							value[0] = item.getString("questionId");
						}else{
							value[0] = "";
						}
						
						if(item.has("acType")){
							value[1] = item.getString("acType");
						}else{
							value[1] = "0";
						}
					}
				}
			} catch (Exception e) {
				Logger.e("Json parse cmtZanCai " + e.toString());
				value = null;
			}
		}
		return value;
	}
	
	/**
	 * Returns null when "imgUrl" is missing, so a caller that passes an array element without that
	 * key receives null.
	 */
	public static NamedItem parseImage(JSONObject json){
		NamedItem image = null;
		if(json != null){
			try {
				if(json.has("imgUrl")){
					image = new NamedItem();
					image.url = json.getString("imgUrl");
					// Content images add their own "/" and the two-level cache name, unlike tags
					// (parseQuestionTag), which reuse the URL's final "/name".
					image.localPath = "/.inYJ/img/content/"+toCacheName(image.url);
					if(listener != null)listener.saveImage(image.url, image.localPath);
				}
			} catch (Exception e) {
				Logger.e("Json parse img " + e.toString());
				image = null;
			}
		}
		return image;
	}
	
	/**
	 * 由图片地址生成本地缓存文件名: 去掉 "http://" 后取最后两级路径, 以 "." 连接.
	 */
	public static String toCacheName(String imageUrl){
		String name = null;
		if(!Empties.isEmpty(imageUrl)){
			try{
				name = imageUrl.substring(imageUrl.indexOf("http://") >= 0 ? "http://".length() : 0);
				String[] sub = name.split("/");
				// With two or fewer parts, as in "example.com/a.jpg", every "/" is replaced,
				// giving "example.com.a.jpg".
				if(!Empties.isEmpty(sub) && sub.length > 2){
					name = name.substring(name.substring(0,name.lastIndexOf("/")).lastIndexOf("/")+1, name.length()).replace("/", ".");
				}else{
					name = name.replace("/", ".");
				}
			}catch(Exception e){
				// On an exception the method logs and returns whatever name held at that point.
				Logger.e(""+e.toString());
			}
		}
		return name;
	}
	
	/**
	 * @category 用于实现图片的本地缓存
	 */
	public interface ImageSaveListener{
		/**
		 * Called synchronously from inside the parse methods with the remote URL and the computed
		 * local path, which starts with "/.inYJ/img/" plus a folder per kind. The method returns
		 * nothing, so parsing goes on regardless of whether a save succeeds.
		 */
		public void saveImage(String url , String filePaht);
	}
}
