/*
 * Applies a like or dislike result to a loaded answer, on the UI thread, after
 * CommentDetailView.updateCounts posts it. The tag picks the target. "cmt_cmt" means the topic
 * answer in the header (currentItem). "cmt_cmt_cmt" means the reply last picked by
 * CommentReplyActionListener (selectedItem).
 */
package com.cydaria.client.android.view;

import com.cydaria.client.android.model.Answer;

import hz.dodo.util.Empties;

class CommentCountUpdater implements Runnable {
    final CommentDetailView inputView;
    private final String answerId;
    private final String voteType;
    private final String tag;

    CommentCountUpdater(CommentDetailView page, String answerId, String voteType, String tag){
        this.inputView = page;
        this.answerId = answerId;
        this.voteType = voteType;
        this.tag = tag;
    }

    @Override
    public void run(){
        if(!Empties.isEmpty(answerId)
                && !Empties.isEmpty(voteType)
                && !Empties.isEmpty(tag)){
            Answer target=null;
            boolean fromTopic=false;
            // An unknown tag leaves target null, so no count changes, but selectedItem is still
            // cleared below.
            if("cmt_cmt".equals(tag)){
                target=inputView.currentItem;
                fromTopic=true;
            }else if("cmt_cmt_cmt".equals(tag)){
                target=inputView.selectedItem;
                fromTopic=false;
            }else{
                target=null;
            }
            // A result for a different id than the target's is ignored, so a late response cannot
            // bump the wrong answer.
            if(target!=null && answerId.equals(target.id)){
                // Type "1" counts a like and "2" a dislike; any other type changes no count but
                // still refreshes the list.
                if("1".equals(""+voteType)){
                    target.likeCount+=1;
                    target.liked=true;
                }else if("2".equals(""+voteType)){
                    target.dislikeCount+=1;
                    target.disliked=true;
                }
                inputView.refreshList();
                // Only a change to the header topic also asks the controller to refresh its
                // detail.
                if(fromTopic){
                    inputView.controller.refreshDetail();
                }
            }
            // Cleared whenever all three inputs are non-empty, even if the id did not match, so
            // each vote result uses up the selection.
            inputView.selectedItem=null;
        }
    }

}
