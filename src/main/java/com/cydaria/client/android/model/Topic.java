/*
 * Holds one topic's text fields, counters, user flags, comments, images, styled body and icon map
 * as public mutable fields. The lists start empty and grow through the add methods, which drop
 * null arguments. copyTopic moves one topic's state into another.
 */
package com.cydaria.client.android.model;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Topic
{
	/**
	 * Every field starts non-null except author and shareUrl.
	 */
	public Topic(){
		author = null;
		// 10 here and 1 for images and icons are only initial capacities; each collection starts
		// empty and grows past them.
		comments = new ArrayList<Answer>(10);
		
		id = "";
		summary = "";
		content = "";
		avatar = "";
		text = "";
		date = "";
		location = "";
		source = "";
		time = "";
		shareUrl = null;
		zanCount = 0;
		caiCount = 0;
		anonymous = 0;
		joinCount = 0;
		disliked = false;
		liked = false;
		collected = false;
		detailLoaded = false;
		images = new ArrayList<NamedItem>(1);
		body = new SpannableStringBuilder();
		icons = new HashMap<String, MenuIcon>(1);
	}
	
	public ChatTemplate author;
	public String id;
	public String summary;
	public String content;
	public String avatar;
	public String text;
	public String date;
	public String location;
	public String source;
	public String time;
	public String shareUrl;
	public int zanCount;
	public int caiCount;
	public int anonymous;
	public int joinCount ;
	public List<Answer> comments;
	
	public boolean disliked;
	public boolean liked;
	public boolean collected;
	public boolean detailLoaded;
	public List<NamedItem> images;
	
	public SpannableStringBuilder body;
	public HashMap<String, MenuIcon> icons;
	
	public void addComment(Answer m) {
		if(m != null) 
			this.comments.add(m);
	}
	
	/**
	 * Inserts at index 0, shifting the existing comments one place right.
	 */
	public void addCommentFirst(Answer m) {
		if(m != null) 
			this.comments.add(0, m);
	}
	
	public void addImage(NamedItem t) {
		if(t != null) 
			this.images.add(t);
	}
	
	/**
	 * Strings, counts and flags are copied. Comments are copied into dest's own list, but images
	 * and body end up shared with src, and icons are not copied.
	 */
	public static void copyTopic(Topic src, Topic dest) {
		if(src != null) {
			if(dest == null) {
				dest =  new Topic();
			}
			// author is shared by reference, and so are the Answer objects placed in
			// dest.comments.
			dest.author = src.author;
			// Clearing first leaves dest with exactly src's comments in src's order: 3 old
			// comments plus 2 from src gives 2, not 5.
			dest.comments.clear();
			dest.comments.addAll(src.comments);
			dest.id = src.id;
			dest.summary = src.summary;
			dest.content = src.content;
			dest.avatar = src.avatar;
			dest.text = src.text;
			dest.date = src.date;
			dest.location = src.location;
			dest.source = src.source;
			dest.time = src.time;
			dest.shareUrl = src.shareUrl;
			dest.zanCount = src.zanCount;
			dest.caiCount = src.caiCount;
			dest.disliked = src.disliked;
			dest.liked = src.liked;
			dest.anonymous = src.anonymous;
			dest.joinCount = src.joinCount;
			dest.collected = src.collected;
			dest.detailLoaded = src.detailLoaded;
			// After this, adding to dest.images or editing dest.body also changes src.
			dest.images = src.images;
			dest.body = src.body;
		}
	}
}
