package com.cydaria.client.android.view;

import android.view.View;
import android.view.ViewGroup;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.Topic;
import com.cydaria.client.android.view.card.CommentView.OnCommentClickListener;
import hf.widget.RefreshListView;
import hz.dodo.util.Empties;

import java.util.List;

/**
 * Scrolling list of answers in which each row is a card CommentView. Clicking a comment opens the
 * topic it belongs to.
 */
public class MyAnswersView extends RefreshListView implements OnCommentClickListener {

	AtYj host;
	Navigator navigator;
    int width,height;
	List<Answer> items;
    
	public MyAnswersView(AtYj host,Navigator helper,int width, int height) {
		super(host, width, height);
		setBackgroundColor(0xfffafafa);
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		this.host = host;
		this.navigator = helper;
		this.width = width;
		this.height = height;
	}

	public void release() {
	}


    public void setRefreshing(boolean refresh){
        finishRefresh(refresh);
        finishLoadMore(refresh);
    }

    Runnable refreshTask = new MyAnswersRefreshTask(this);
	
	/**
	 * The list is kept in items because loadMore reads its last element to build the paging
	 * marker.
	 */
	public void setItems(List<Answer> items){
		this.items = items;
		setData(items);
		notifyDataChanged();
		// refreshList is posted, so it runs on the UI thread after the current message, once
		// setData and notifyDataChanged have taken effect.
		post(refreshTask);
	}

	
	public void finishLoad(boolean success) {
		setRefreshing(true);
		if(!success){
			finishLoadMore(false);
		}
	}
	@Override
	public View createItemView() {
		return new com.cydaria.client.android.view.card.CommentView(host,navigator,this);
	}
    @Override
	public void bindItem(View view, int position, Object object) {
		if(view instanceof com.cydaria.client.android.view.card.CommentView){
			((com.cydaria.client.android.view.card.CommentView) view).setComment((Answer) object,position);
		}
	}

	// handle loadMore
	@Override
	public void onRefresh() {
		// An empty or null list reloads from the start with an empty marker. Otherwise the marker
		// is the id of the last answer. A null last answer, or one with no id, requests
		// nothing.
		if(Empties.isEmpty(items)){
			requestList("");
		}else{
			Answer last = items.get(items.size() -1);
			if(last != null ){
				if(!Empties.isEmpty(last.id)){
					Answer lastChild = last;
					if(lastChild!=null){
						requestList(lastChild.id);
					}
				}
			}
		}
	}
    @Override
	public void onReload() {
    	requestList("");
	}
    private void requestList(String marker){
    	navigator.loadAnswers(marker,false);
    }


	@Override
	public void onCommentClicked(Answer answer) {
		// A null answer is ignored. Only topicId is carried into the new Topic.
		if(answer != null){
			Topic topic = new Topic();
			topic.id = answer.topicId;
			navigator.switchView(14,6,2,topic,"");
		}
		
	}
}
