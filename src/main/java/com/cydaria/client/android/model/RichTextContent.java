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
 * 富文本内容数据
 */
public class RichTextContent {
    public String title = "";
    public String content = "";
    public String date = "";
    public String avatarUrl = "";
    //模板
    public ChatTemplate template;
    //行高
    public int lineHeight;
    //前后间距
    public int paddingTop = 0, paddingBottom = 0;
    //标签
    public String tag = "";
    //勾 置顶
    public boolean selected = false, pinned = false, highlighted = false;
    //是否可见
    public boolean visible;
    //段落细节
    public List<Answer> segments = new ArrayList<>(10);
    //多媒体项目
    public List<NamedItem> mediaItems = new ArrayList<>(1);
    public SpannableStringBuilder spannable = new SpannableStringBuilder();

    public String[] lines;
    //表情图片
    public HashMap<String, MenuIcon> imageCache = new HashMap<>(1);

    //加载图片
    public MenuIcon loadEmoticon(ActivityHelper helper, Navigator ux, String filename) {
        // An empty filename returns null without touching the cache or the loader. Only a
        // successful load is cached, so a filename whose drawable comes back null is requested
        // again on the next call.
        MenuIcon icon = Empties.isEmpty(filename) ? null : imageCache.get(filename);
        if (icon == null && !Empties.isEmpty(filename)) {
            // The decoded image is bounded to the container width minus two unit sizes and to half
            // the container height.
            Drawable d = helper.toDrawable(
                    helper.loadImage(ux.buildUrl(filename), ux.width - ux.unitSize * 2, ux.height / 2)
            );
            if (d != null) {
                icon = new MenuIcon();
                icon.icon = d;
                // The icon size is the drawable's minimum size, which is not necessarily the bound
                // passed to the loader.
                icon.width = d.getMinimumWidth();
                icon.height = d.getMinimumHeight();
                imageCache.put(filename, icon);
            }
        }
        return icon;
    }

    public void addSegment(Answer answer) {
        if (answer != null) {
            segments.add(answer);
        }
    }

    //插入到头
    public void insertSegment(Answer answer) {
        if (answer != null) {
            segments.add(0, answer);
        }
    }

    public void addMedia(NamedItem item) {
        if (item != null) {
            mediaItems.add(item);
        }
    }

    /**
     * A null src does nothing. lines and imageCache are not copied.
     */
    public static void copy(RichTextContent src, RichTextContent target) {
        if (src != null) {
            if (target == null) target = new RichTextContent();

            target.template = src.template;
            // target keeps its own list instance, so later adds to src.segments do not show up in
            // target. The Answer objects themselves are shared.
            target.segments.clear();
            target.segments.addAll(src.segments);
            target.date = src.date;
            target.content = src.content;

            target.title = src.title;
            target.avatarUrl = src.avatarUrl;
            target.tag = src.tag;

            target.paddingBottom = src.paddingBottom;
            target.lineHeight = src.lineHeight;
            target.paddingTop = src.paddingTop;

            target.highlighted = src.highlighted;
            target.visible = src.visible;

            // mediaItems and spannable are shared by reference, so a later change through either
            // object is seen by both.
            target.mediaItems = src.mediaItems;

            target.selected = src.selected;
            target.pinned = src.pinned;

            target.spannable = src.spannable;
        }
    }
}
