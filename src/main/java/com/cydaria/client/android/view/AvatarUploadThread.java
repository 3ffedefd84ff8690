package com.cydaria.client.android.view;

import android.graphics.Bitmap;

/**
 * Saves the picked bitmap off the UI thread under a timestamped name. On success it sets
 * avatarPath and pendingAvatar for save(). loginUser.avatarPath gets the relative path, not the built
 * URL.
 */
class AvatarUploadThread extends Thread {
    final ProfileEditView owner;
    private final Bitmap bitmap;

    AvatarUploadThread(ProfileEditView owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.owner.uploading = true;
        String imgPath = "/.inYJ/img/head/" + System.currentTimeMillis();
        if (this.owner.navigator.saveBitmap(this.owner.navigator.buildUrl(imgPath), this.bitmap)) {
            this.owner.avatarPath = this.owner.navigator.buildUrl(imgPath);
           this.owner.pendingAvatar = this.bitmap;
            if (this.owner.navigator.loginUser != null)
               this.owner.navigator.loginUser.avatarPath = imgPath;
            this.owner.uploading = false;
            this.owner.invalidateView();
            if (this.owner.navigator != null)
               this.owner.navigator.refreshMessages();
        }
        // uploading is cleared on both outcomes. On failure, pendingAvatar stays null.
        this.owner.uploading = false;
    }
}
