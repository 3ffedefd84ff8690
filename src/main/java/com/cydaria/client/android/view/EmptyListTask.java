package com.cydaria.client.android.view;

class EmptyListTask implements Runnable {
	final UserSpaceView owner;

	EmptyListTask(UserSpaceView page) {
		owner=page;
	}

	@Override
	public void run() {
		// Posted when a page arrives as null (2001): the list has ended, so load-more stops.
		owner.finishRefresh(false);
	}
}
