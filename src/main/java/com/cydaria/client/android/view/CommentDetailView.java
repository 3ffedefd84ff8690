/*
 * Shows one answer as a header card above a scrollable list of its replies, with a drawn input bar
 * at the bottom that opens the answer editor when tapped. setTargetItem binds the answer and posts
 * ReplyRefreshTask, and the list then calls ReplyListAdapter.onRefresh, which asks the Navigator
 * for a page of replies. Loaded pages are handed to onListLoaded and applied on the UI thread by
 * ReplyAppendTask or ReplyListFailedTask. currentItem and selectedItem are shared state, read and
 * written by the helper listeners and tasks.
 */
package com.cydaria.client.android.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.view.card.FeedItemView;

import hf.widget.RecyclerListView;

import dodo.scroll.Dimens;
import dodo.scroll.Logger;
import hz.dodo.util.Empties;

import java.util.List;

public class CommentDetailView extends GestureLinearLayout {
    Navigator controller;
    /**
     * gap and cornerRadius are scaled by the controller; bottomBarHeight is one line of text plus
     * four gaps, and the list fills the height above it.
     */
    int cornerRadius,gap,bottomBarHeight;
    RectF inputRect; // 输入框区
    RecyclerListView replyList;
    FeedItemView commentListView;
    /**
     * The answer whose replies are shown; null until setTargetItem gets a non-null answer.
     */
    Answer currentItem;
    /**
     * Reply last acted on in the list; set by CommentReplyActionListener and cleared by
     * CommentCountUpdater.
     */
    Answer selectedItem;

    @SuppressLint("InflateParams")
    public CommentDetailView(AtYj activity,Navigator controller,int w, int h){
        super(activity,w,h);
        this.controller=controller;
        gap=controller.scaleHeight(20);
        cornerRadius=controller.scaleHeight(10);
        bottomBarHeight=Dimens.textSize+gap*4;
        replyList=new RecyclerListView(activity,w,h-bottomBarHeight);
        replyList.setBackgroundColor(0xfffafafa);
        replyList.setDelegate(new ReplyListAdapter(this,controller,activity));
        addView(replyList,w,h-bottomBarHeight);
        commentListView=new FeedItemView(activity,controller,new ReplyActionListener(this,controller));
        replyList.setHeader(commentListView);
        // The box leaves one gap above and below inside the bottom bar and one unit of margin at
        // each side; h=1000, bar 120, gap 20 gives top 900 and bottom 980.
        inputRect=new RectF(Navigator.unitSize,h-bottomBarHeight+gap,w-Navigator.unitSize,h-gap);
    }

    /**
     * Drops the list reference, after which refreshList does nothing.
     */
    public void release(){
        if(replyList!=null){
            replyList=null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(Dimens.drawFilter);
        // Dims the whole view with translucent black before drawing the input box and its prompt.
        canvas.drawColor(0xcc000000);
        paint.setColor(0xfff4f4f4);
        canvas.drawRoundRect(inputRect,cornerRadius,cornerRadius,paint);
        paint.setTextSize(Dimens.textSize);
        paint.setColor(0xff768082);
        canvas.drawText("请输入您的回答……",inputRect.left+Navigator.unitSize,inputRect.centerY()+Dimens.textOffset,paint);
    }

    public void setTargetItem(Answer targetItem) {
        this.currentItem = targetItem;
        if(currentItem!=null){
            commentListView.bindTopic(targetItem,-1);
            replyList.setData(targetItem.replies);
            // The refresh is posted rather than run now, so it happens on the UI thread after the
            // header and list data are bound.
            post(refreshTask);
        }
    }

    /**
     * One shared task instance, reused by setTargetItem and reloadReplies.
     */
    Runnable refreshTask=new ReplyRefreshTask(this);

    public void onPause() {
    }

    // a tap on the bottom input bar starts an answer, if logged in
    @Override
    protected void onRelease(boolean isDragging, float dx, float dy) {
        if(!isDragging){
            // Compared against the top of the bottom bar, so only a release inside the bar starts
            // an answer; a null currentItem does nothing.
            if(dy>(viewHeight-bottomBarHeight)){
                Logger.log("要去回答");
                if(controller.isLoggedIn()){
                    if(currentItem!=null){
                        controller.switchView(22,13,2,currentItem,"");
                    }
                }else{
                    controller.showToast("您还未登录");
                }
            }
        }
    }

    /** After a reply was sent: the first page again (the newest reply comes first), one reply more. */
    public void reloadReplies() {
        // An emptied list makes ReplyListAdapter send an empty lastId, which asks for the first
        // page.
        currentItem.replies.clear();
        currentItem.replyCount+=1;
        post(refreshTask);
    }

    public void updateCounts(String answerId, String voteType, String tag) {
        // Counts change on the UI thread in a posted CommentCountUpdater, not here.
        post(new CommentCountUpdater(this, answerId, voteType, tag));
    }

    public void onHide() {
    }

    public void onListLoaded(String answerId,String lastId,List<Answer> items){
        // A null list counts as a failed load and only ends the load-more state.
        if(items==null){
            post(new ReplyListFailedTask(this));
        }else{
            // Pages for an answer other than the one now shown are dropped, so a slow response
            // cannot land in another answer's list.
            if(currentItem!=null && !Empties.isEmpty(answerId) && answerId.equals(currentItem.id)
            ){
                post(new ReplyAppendTask(this,lastId,items));
            }
        }
    }

    public void refreshList(){
        if(replyList!=null){
            replyList.notifyDataChanged();
        }
    }



}
