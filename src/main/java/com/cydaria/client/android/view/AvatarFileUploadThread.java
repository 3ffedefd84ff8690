/*
 * Loads a bitmap from a file path on a background thread and saves it through the navigator under
 * a timestamped head-image path. On success it sets the owner's avatarPath and pendingAvatar for
 * save(), redraws, and refreshes messages. The uploading flag is set first and cleared again at
 * the end, so onDraw shows the loading text only while this runs.
 */
package com.cydaria.client.android.view;

import android.graphics.Bitmap;

class AvatarFileUploadThread extends Thread {
    final ProfileEditView owner;
    private final String path;

    AvatarFileUploadThread(ProfileEditView owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        this.owner.uploading = true;
        Bitmap bitmap = this.owner.imageLoader.loadBitmap(this.path, this.owner.width, this.owner.top);
        if (bitmap != null) {
            String imgPath = "/.inYJ/img/head/" + System.currentTimeMillis();
            this.owner.avatarPath = this.owner.navigator.buildUrl(imgPath);
            if (this.owner.navigator.saveBitmap(this.owner.avatarPath, bitmap)) {
                this.owner.pendingAvatar = bitmap;
                if (this.owner.navigator.loginUser != null) {
                    // The login user keeps the relative path, while avatarPath holds the URL built
                    // from it.
                    this.owner.navigator.loginUser.avatarPath = imgPath;
                }
                this.owner.uploading = false;
                this.owner.invalidateView();
                if (this.owner.navigator != null) {
                    this.owner.navigator.refreshMessages();
                }
            }
        }
        this.owner.uploading = false;
    }
}
