package com.cydaria.client.android.model;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Topic
{
	/**
	 * Every field starts non-null except author and url.
	 */
	public Topic(){
		author = null;
		attachments = new ArrayList<Answer>(10);
		
		title = "";
		summary = "";
		content = "";
		avatar = "";
		nickname = "";
		date = "";
		location = "";
		source = "";
		category = "";
		url = null;
		likes = 0;
		comments = 0;
		views = 0;
		shares = 0;
		liked = false;
		favorited = false;
		following = false;
		pinned = false;
		tags = new ArrayList<NamedItem>(1);
		body = new SpannableStringBuilder();
		icons = new HashMap<String, MenuIcon>(1);
	}
	
	public ChatTemplate author;
	public String title;
	public String summary;
	public String content;
	public String avatar;
	public String nickname;
	public String date;
	public String location;
	public String source;
	public String category;
	public String url;
	public int likes;
	public int comments;
	public int views;
	public int shares ;
	public List<Answer> attachments;
	
	public boolean liked;
	public boolean favorited;
	public boolean following;
	public boolean pinned;
	public List<NamedItem> tags;
	
	public SpannableStringBuilder body;
	public HashMap<String, MenuIcon> icons;
	
	public void addAttachment(Answer m) {
		if(m != null) 
			this.attachments.add(m);
	}
	
	/**
	 * Inserts at index 0, shifting the existing attachments one place right.
	 */
	public void addAttachmentFirst(Answer m) {
		if(m != null) 
			this.attachments.add(0, m);
	}
	
	public void addTag(NamedItem t) {
		if(t != null) 
			this.tags.add(t);
	}
	
	/**
	 * Strings, counts and flags are copied. Attachments are copied into dest's own list, but tags
	 * and body end up shared with src, and icons are not copied.
	 */
	public static void copyTopic(Topic src, Topic dest) {
		if(src != null) {
			if(dest == null) {
				dest =  new Topic();
			}
			dest.author = src.author;
			dest.attachments.clear();
			dest.attachments.addAll(src.attachments);
			dest.title = src.title;
			dest.summary = src.summary;
			dest.content = src.content;
			dest.avatar = src.avatar;
			dest.nickname = src.nickname;
			dest.date = src.date;
			dest.location = src.location;
			dest.source = src.source;
			dest.category = src.category;
			dest.url = src.url;
			dest.likes = src.likes;
			dest.comments = src.comments;
			dest.liked = src.liked;
			dest.favorited = src.favorited;
			dest.views = src.views;
			dest.shares = src.shares;
			dest.following = src.following;
			dest.pinned = src.pinned;
			dest.tags = src.tags;
			dest.body = src.body;
		}
	}
}
