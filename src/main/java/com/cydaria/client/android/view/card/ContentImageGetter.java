/*
 * Supplies the preloaded drawable for any img source, stretched to the view's contentWidth with
 * height kept to the image's proportions.
 */
package com.cydaria.client.android.view.card;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.cydaria.client.android.model.MenuIcon;

class ContentImageGetter implements Html.ImageGetter {

    private final MenuIcon image;

    final CommentView view;

    ContentImageGetter(CommentView commentView, MenuIcon content) {
        view = commentView;
        image = content;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Example: a 200×100 image with contentWidth 1000 gets bounds 1000×500; multiplying before
        // dividing keeps integer precision.
        image.icon.setBounds(0, 0, view.contentWidth, view.contentWidth
                * image.height / image.width);
        return image.icon;
    }
}
