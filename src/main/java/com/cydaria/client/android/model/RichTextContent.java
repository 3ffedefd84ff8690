/*
 * Holds one chat post: its text, author, counters, flags, comments, images and rendered text, plus
 * a per-post cache of emoticon images keyed by file name. loadEmoticon fills that cache on demand,
 * and copy moves most fields from one post into another.
 */
package com.cydaria.client.android.model;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import com.cydaria.client.android.view.Navigator;

import dodo.scroll.ActivityHelper;

import hz.dodo.util.Empties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 闲聊内容数据
 */
public class RichTextContent {
    public String title = "";
    public String spaceId = "";
    public String content = "";
    public String time = "";
    //作者
    public ChatTemplate author;
    //赞数
    public int zanCount;
    //踩数 评论数
    public int caiCount = 0, commentCount = 0;
    //分享地址
    public String shareUrl = "";
    //已收藏 详情已加载 已踩
    public boolean collected = false, detailLoaded = false, disliked = false;
    //已赞
    public boolean liked;
    //评论
    public List<Answer> comments = new ArrayList<>(10);
    //图片
    public List<NamedItem> images = new ArrayList<>(1);
    public SpannableStringBuilder spannable = new SpannableStringBuilder();

    public String[] lines;
    //表情图片
    public HashMap<String, MenuIcon> imageCache = new HashMap<>(1);

    //加载图片
    public MenuIcon loadEmoticon(ActivityHelper helper, Navigator ux, String filename) {
        // A cached icon is returned without loading again. An empty filename yields null.
        MenuIcon icon = Empties.isEmpty(filename) ? null : imageCache.get(filename);
        if (icon == null && !Empties.isEmpty(filename)) {
            // The image is requested from the address ux.buildUrl gives, bounded by the screen
            // width minus two unit sizes and by half the screen height. A failed load caches
            // nothing, so the next call for the same file tries again.
            Drawable d = helper.toDrawable(
                    helper.loadImage(ux.buildUrl(filename), ux.width - ux.unitSize * 2, ux.height / 2)
            );
            if (d != null) {
                icon = new MenuIcon();
                icon.icon = d;
                // The icon's size is the drawable's minimum size, which is its intrinsic size when
                // that is positive and 0 otherwise.
                icon.width = d.getMinimumWidth();
                icon.height = d.getMinimumHeight();
                imageCache.put(filename, icon);
            }
        }
        return icon;
    }

    /**
     * Null answers are ignored. Others go at the end, while insertComment puts them first.
     */
    public void addComment(Answer answer) {
        if (answer != null) {
            comments.add(answer);
        }
    }

    //插入到头
    public void insertComment(Answer answer) {
        if (answer != null) {
            comments.add(0, answer);
        }
    }

    public void addImage(NamedItem item) {
        if (item != null) {
            images.add(item);
        }
    }

    /**
     * Counters, flags, strings, author and comment entries are carried over. lines and imageCache
     * are not touched, so target keeps its own.
     */
    public static void copy(RichTextContent src, RichTextContent target) {
        if (src != null) {
            if (target == null) target = new RichTextContent();

            target.author = src.author;
            // target keeps its own list instance, so later adds to src.comments do not show up in
            // target. The Answer objects themselves are shared.
            target.comments.clear();
            target.comments.addAll(src.comments);
            target.content = src.content;
            target.spaceId = src.spaceId;

            target.title = src.title;
            target.time = src.time;
            target.shareUrl = src.shareUrl;

            target.commentCount = src.commentCount;
            target.zanCount = src.zanCount;
            target.caiCount = src.caiCount;

            target.disliked = src.disliked;
            target.liked = src.liked;

            // images and spannable are shared by reference, so a later change through either
            // object is seen by both.
            target.images = src.images;

            target.collected = src.collected;
            target.detailLoaded = src.detailLoaded;

            target.spannable = src.spannable;
        }
    }
}
