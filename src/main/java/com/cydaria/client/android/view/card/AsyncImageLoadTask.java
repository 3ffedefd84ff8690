/*
 * Loads a bitmap for one URL through the owner's helper, stores it on the owner, then redraws it.
 */
package com.cydaria.client.android.view.card;

class AsyncImageLoadTask implements Runnable {
	final AsyncImageView owner;
	private final String url;

	AsyncImageLoadTask(AsyncImageView owner, String url) {
		this.owner=owner;
		this.url = url;
	}
	
	@Override
	public void run() {
		owner.bitmap=owner.helper.loadBitmap(url);
		owner.refresh();
	}
}
