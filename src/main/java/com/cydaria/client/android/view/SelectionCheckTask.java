/*
 * Posted by InputBar.checkSelected with a non-empty id. It compares that id with the bar's space,
 * question and comment in that order and dispatches the first match's tab.
 */
package com.cydaria.client.android.view;

class SelectionCheckTask implements Runnable {
	final InputBar owner;
	private final String targetId;

	SelectionCheckTask(InputBar inputBar, String targetId) {
		owner=inputBar;
		this.targetId=targetId;
	}

	@Override
	public void run() {
		if(owner.space!=null&&targetId.equals(owner.space.spaceId)){
			owner.host.dispatchTab("spa");
		}else if(owner.question!=null&&targetId.equals(owner.question.id)){
			owner.host.dispatchTab("qst");
		}else if(owner.comment!=null&&targetId.equals(owner.comment.id)){
			owner.host.dispatchTab("cmt");
		}
	}
}
