package com.cydaria.client.android.view;

import android.graphics.Bitmap;

/**
 * 异步保存一张图片: 保存后立即显示
 */
class ImageSaveThread extends Thread {
    private final String source;
    final ImagePagerView owner;

    ImageSaveThread(ImagePagerView parent, String imageUrl) {
        super();
        this.owner = parent;
        source = imageUrl;
    }

    @Override
    public void run() {
        // The flag is written on this worker thread and read by the view.
        owner.loading = true;
        //加载源图片
        Bitmap result = owner.imageLoader.loadImage(source, 1080, 1920);
        if (result != null) {
            //保存到缓存目录
            String filePath = owner.controller.buildUrl("/.inYJ/img/content/" + System.currentTimeMillis());
            if (owner.controller.saveBitmap(filePath, result)) {
                // currentUrl switches to the local copy only after the save succeeds. If it fails,
                // the remote URL stays; a later loadImage (another picture, or none) wins.
                synchronized (owner) {
                    if (source.equals(owner.currentUrl)) {
                        owner.currentUrl = filePath;
                        owner.image = owner.imageLoader.loadImage(filePath, owner.buttonRect.width(), owner.buttonRect.height());
                    }
                }
                if (owner.image != null) {
                    owner.loading = false;
                    owner.invalidateView();
                }
            }
        }
        // loading is cleared on every path, including failed loads and saves.
        owner.loading = false;
    } //end run
}
