/*
 * onSectionSelected picks the shown user, creates that user's cached question list if needed,
 * binds it and starts a first load when it is empty. Pages from the host come back through
 * showAnswers, which posts a task to the view's thread: a null page ends load-more, anything else
 * goes to AnswerPageTask. onRefresh requests the next page using the last item's id, falling back
 * to onReload. follow and unfollow update the selected user's attention and the host's layout flag
 * for a matching id.
 */
package com.cydaria.client.android.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.Topic;
import com.cydaria.client.android.view.card.FeedItemView;
import com.cydaria.client.android.view.card.ReplyView;

import hf.widget.RefreshListView;
import dodo.scroll.ActivityHelper;
import hz.dodo.util.Empties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空间: a user's card above the user's questions; each user's questions are cached by user id.
 */
public class UserSpaceView extends RefreshListView implements FeedItemView.OnItemActionListener{
	
	int width,height;
	ChatTemplate selected;
	/**
	 * This is the same list object stored in answerCache for currentId, so filling one fills the
	 * other.
	 */
	List<Topic> answers;
	String currentId;
	ActivityHelper imageLoader;
	Topic emptyItem;
	HashMap<String,List<Topic>> answerCache;
	/**
	 * Keeps the first ChatTemplate seen for each user id; later selections of that user do not
	 * replace it.
	 */
	HashMap<String,ChatTemplate> sectionCache;
	Navigator host;
	AtYj activity;
	Bundle savedState;
	ReplyView contentView;
	
	public UserSpaceView(AtYj activity,Navigator host, int width, int height) {
		super(activity,width,height);
		setBackgroundColor(0xfffafafa);
		setLayoutParams(new ViewGroup.LayoutParams(width,height));
		this.activity=activity;
		this.host=host;
		this.width=width;
		this.height=height;
		imageLoader=ActivityHelper.get(activity);
		emptyItem=new Topic();
		answerCache=new HashMap<String,List<Topic>>(1);
		sectionCache=new HashMap<String,ChatTemplate>(1);
		
		savedState=new Bundle();
		contentView=new ReplyView(activity,host,width,host.mediumHeight);
		setHeader(contentView);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(width,host.mediumHeight));
	}

	public void release() {
		savedState=null;
		contentView=null;
		// Each cached list is cleared, which also empties answers when it is one of them.
		if(answerCache!=null&&answerCache.size()>0){
			for(Map.Entry<String,List<Topic>> block:answerCache.entrySet()){
				List<Topic> answers=block.getValue();
				if(answers!=null){
					answers.clear();
				}
			}
			answerCache.clear();
			answerCache=null;
		}
		if(sectionCache!=null){
			sectionCache.clear();
			sectionCache=null;
		}
		if(answers!=null){
			answers.clear();
			answers=null;
		}
		emptyItem=null;
		selected=null;
	}
	
	public void onSectionSelected(ChatTemplate models){
		selected=models;
		if(contentView!=null){
			contentView.setComment(models);
		}
		if(models==null){
			// A null selection clears currentId but leaves the last list bound.
			currentId=null;
		}else{
			currentId=models.userId;
			if(!sectionCache.containsKey(currentId)){
				sectionCache.put(currentId, models);
			}
			if(answerCache.get(currentId)==null){
				answerCache.put(currentId, new ArrayList<Topic>(10));
			}
			answers=answerCache.get(currentId);
			if(Empties.isEmpty(answers)){
				// Fetches with an empty cursor, as onReload does. onRefresh passes the last item's
				// id instead.
				host.loadQuestionsByUser(currentId,"");
			}
			setData(answers);
			super.refresh();
		}
		// A null selection passes false here.
		host.setLayoutEnabled(models!=null?models.attention:false);
	}
	public void onDetach() {
	}
	public void onEnter() {
		refreshAll();
	}
	public void onHide() {
	}
	public void onRequestFailed() {
		setRefreshing(false);
	}

	public void refresh() {
		super.refresh();
	}
	public void refreshAll() {
		super.refresh();
		if(contentView!=null){
			contentView.invalidateView();
		}
	}
	public void requestRefresh() {
		setRefreshing(true);
		scrollToTop(true);
	}
	public void onFollowClicked() {
		if(selected!=null){
			if(selected.attention){
				host.unfollowUser(selected.userId);
			}else
				host.followUser(selected);
		}
	}
	public void showAnswers(List<Topic> datas,String cursor,String category){
		if(datas==null){
			// A null page means the list has ended. Either way the update is posted rather than
			// run on the calling thread.
			post(new EmptyListTask(this));
		}else{
			post(new AnswerPageTask(this,category,cursor,datas));
		}
	}
	public void follow(String category) {
		setFollowState(category,false);
	}
	public void unfollow(String category) {
		setFollowState(category,true);
	}
	private void setFollowState(String category,boolean state) {
		// Ids other than the selected user's are ignored. The given state is stored as attention
		// and mirrored to the host.
		if(!Empties.isEmpty(category)&&selected!=null&&category.equals(selected.userId)){
			selected.attention=state;
			host.setLayoutEnabled(state);
		}
	}
	@Override
	public void onItemAction(int position,int act) {
		// An empty list or an out-of-range position does nothing.
		if(!Empties.isEmpty(answers)&&position>=0&&position<answers.size()){
			Topic item=answers.get(position);
			if(item!=null){
				switch(act){
				// Acts 2 and 4 both open the topic, and act 3 toggles collecting.
				case 2:
				case 4:
					host.switchView(18,
						6,
						2,
						item, "");
					break;
				case 3:
					if(item.collected){
						host.uncollectTopic(item);
					}else{
						host.collectTopic(item);
					}
					break;
				}
			}
		}
	}
	@Override
	public View createItemView() {
		FeedItemView v=new FeedItemView(activity,host,this);
		return v;
	}
	@Override
	public void bindItem(View v, int position, Object data) {
		// Views that are not FeedItemView are left unbound, and data is assumed to be a Topic.
		if(v instanceof FeedItemView){
			((FeedItemView)v).bindNote((Topic) data,position);
		}
	}
	@Override
	public void onRefresh() {
		if(!Empties.isEmpty(answers)&&selected!=null){
			// The cursor for the next page is the last item's id.
			Topic last=answers.get(answers.size()-1);
			host.loadQuestionsByUser(selected.userId, last.id);
		}else{
			// With no items or no selected user, the first page is loaded instead.
			onReload();
		}
	}
	@Override
	public void onReload() {
		// currentId is null when nothing is selected, and it is passed on as is.
		host.loadQuestionsByUser(currentId,"");
	}
}
