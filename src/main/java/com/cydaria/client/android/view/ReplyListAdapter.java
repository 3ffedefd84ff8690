/*
 * Supplies reply cards to the list and asks for more replies when the list refreshes or loads
 * more. Each card gets a CommentReplyActionListener, and bindItem passes the list index so that
 * listener can find the reply.
 */
package com.cydaria.client.android.view;

import android.view.View;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.view.card.FeedItemView;

import hf.widget.recycler.HeaderFooterAdapter;

import hz.dodo.util.Empties;

import java.util.List;

class ReplyListAdapter implements HeaderFooterAdapter.Delegate {
    final CommentDetailView inputView;
    private final Navigator controller;
    private final AtYj activity;

    ReplyListAdapter(CommentDetailView page,Navigator controller,AtYj activity){
        this.inputView=page;
        this.controller=controller;
        this.activity=activity;
    }

    @Override
    public void onRefresh() {
        if(inputView.currentItem!=null){
            List<Answer> replies=inputView.currentItem.replies;
            Answer last=null;
            String lastId=null;
            // The id of the last loaded reply is the paging cursor; an empty list or a null last
            // entry sends "" for the first page.
            if(!Empties.isEmpty(replies)){
                last=replies.get(replies.size()-1);
                if(last!=null){
                    lastId=last.id;
                }else{
                    lastId="";
                }
            }else{
                lastId="";
            }
            controller.loadComments(inputView.currentItem.id,lastId);
        }else{
            // With no answer shown, the load-more state ends at once.
            inputView.replyList.finishLoadMore(true);
        }
    }

    @Override
    public void bindItem(View convertView, int listIndex, Object obj) {
        // Views of any other type are left unbound.
        if(convertView instanceof FeedItemView){
            ((FeedItemView)convertView).bindTopic((Answer)obj,listIndex);
        }
    }

    @Override
    public View createItemView() {
        return new FeedItemView(activity,controller,new CommentReplyActionListener(this,controller));
    }

}
