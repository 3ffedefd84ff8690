/*
 * Runnable that calls loadImage on its owning ImageCardView when run.
 */
package com.cydaria.client.android.view.card;

	class ImageLoadTask implements Runnable {
		final ImageCardView owner;
		ImageLoadTask(ImageCardView owner) {
			this.owner = owner;
		}
		@Override
		public void run() {
			owner.loadImage();
		}
	}
