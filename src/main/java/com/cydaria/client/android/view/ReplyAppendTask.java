/*
 * Appends a loaded page of replies to the shown answer on the UI thread. It then keeps replyCount
 * at least the number loaded and refreshes the list.
 */
package com.cydaria.client.android.view;

import com.cydaria.client.android.model.Answer;

import hz.dodo.util.Empties;

import java.util.List;

class ReplyAppendTask implements Runnable {
    final CommentDetailView inputView;
    private final String parentId;
    private final List newItems;

    ReplyAppendTask(CommentDetailView page, String lastId,List<Answer> items){
        this.inputView = page;
        this.parentId = lastId;
        this.newItems = items;
    }

    @Override
    public void run(){
        List<Answer> replies=inputView.currentItem.replies;
        if(replies!=null){
            // An empty lastId marks the first page, which is added without a check.
            if(Empties.isEmpty(parentId)){
                replies.addAll(newItems);
            }else if(!replies.isEmpty()){
                // append only when the page follows the last loaded reply
                Answer last=replies.get(replies.size()-1);
                if(last!=null){
                    // A page whose lastId does not match the last loaded reply is dropped, as is
                    // any page with a lastId while the list is empty.
                    if(parentId.equals(last.id)){
                        replies.addAll(newItems);
                    }
                }
            }
            int size=replies.size();
            // replyCount never falls below the loaded count: 12 loaded with a count of 10 raises
            // it to 12.
            if(size>inputView.currentItem.replyCount){
                inputView.currentItem.replyCount=size;
            }
            // The footer is shown after every page, including a dropped one.
            inputView.replyList.setFooterVisible(true);
            inputView.replyList.notifyDataChanged();
        }
    }

}
