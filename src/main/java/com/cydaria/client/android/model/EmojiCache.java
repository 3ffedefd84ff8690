/*
 * Builds SpannableStrings that draw an emoji bitmap over text and memoizes them, looking bitmaps
 * up by name or by numeric id through the shared ActivityHelper. Both lookups share one map, with
 * id entries keyed "id_" plus the number. clearCache drops every stored span, so the next request
 * rebuilds it.
 */
package com.cydaria.client.android.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import dodo.scroll.ActivityHelper;
import dodo.scroll.ImageUtil;

import java.util.HashMap;
import java.util.Map;

public class EmojiCache {
	Context context;
	ActivityHelper imageLoader;
	Map<String, SpannableString> spanCache;
	
	public EmojiCache(Context context){
		this.context = context;
		this.imageLoader = ActivityHelper.getInstance(context);
		this.spanCache = new HashMap<String, SpannableString>();
	}
	
	public void clearCache() {
		this.spanCache.clear();
	}
	
	public SpannableString getSpanByText(String text) {
		SpannableString span = null;
		// Returns null, not an empty span, for null text or when ImageUtil.findEmoji finds nothing
		// in it.
		if(text == null || ImageUtil.findEmoji(text) == null){
			return span;
		}
		
		if(spanCache.containsKey(text)) {
			span = spanCache.get(text);
		}else {
			Bitmap bitmap = imageLoader.getBitmapByName(text);
			// A missing bitmap is not cached, so the next call for the same key asks the loader
			// again.
			if(bitmap != null) {
				// The image covers the whole slashed text: "smile" becomes "/smile/", 7
				// characters, spanned from 0 to 7.
				String t = "/"+text+"/";
				span = new SpannableString(t);  
		        span.setSpan(new ImageSpan(this.context, bitmap), 0, t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		        spanCache.put(text, span);
			}
		}
		return span;
	}
	
	
	public SpannableString getSpanById(int text) {
		SpannableString span = null;
		if(spanCache.containsKey("id_"+text)) {
			span = spanCache.get("id_"+text);
		}else {
			Bitmap bitmap = imageLoader.getBitmapById(text);
			if(bitmap != null) {
				String t = "/"+text+"/";
				span = new SpannableString(t);  
		        span.setSpan(new ImageSpan(this.context, bitmap), 0, t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		        spanCache.put("id_"+text, span);
			}
		}
		return span;
	}
}
