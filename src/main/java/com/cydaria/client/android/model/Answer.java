/*
 * Holds one answer as plain public fields: its text, author, anonymous flag, vote and reply
 * counts, replies, media items, a styled text buffer and an emoji image cache. addReply and
 * getQuoted both work on the replies list, and its first entry serves as the quoted comment.
 */
package com.cydaria.client.android.model;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论(回答)数据
 */
public class Answer {
    //评论id, 所属问答/闲聊/评论的id
    public String id = "", topicId = "";
    public String content = "", time = "";
    public ChatTemplate author;
    public int anonymous;
    //赞数 踩数 回复数
    public int likeCount, dislikeCount, replyCount;
    public boolean liked, disliked;
    //详情已加载
    public boolean detailLoaded;
    //回复
    public List<Answer> replies = new ArrayList<>(1);
    public List<NamedItem> mediaItems = new ArrayList<>(1);
    public SpannableStringBuilder spannable = new SpannableStringBuilder();
    //表情图片
    public HashMap<String, MenuIcon> imageCache = new HashMap<>(1);

    public void addReply(Answer reply) {
        // A null reply is skipped, so getQuoted never returns one that was added here.
        if (reply != null) {
            replies.add(reply);
        }
    }

    //引用的评论: 回复中的第一条, 没有则为 null
    public Answer getQuoted() {
        return replies.isEmpty() ? null : replies.get(0);
    }
}
