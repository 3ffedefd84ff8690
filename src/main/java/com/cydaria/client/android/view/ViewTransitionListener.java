/*
 * Finishes a view switch once the transition animator reports its update. onStart raises the
 * controller's switching flag and onUpdate lowers it. onUpdate then tells the entering view,
 * picked by the "toView" id in the bundle, that it is shown. Finally it lets the leaving view,
 * picked by "curView", release or reset its state.
 */
package com.cydaria.client.android.view;

import android.os.Bundle;
import android.view.View;

import dodo.controls.TransitionAnimator;

/**
 * Listener for {@link TransitionAnimator}
 */
class ViewTransitionListener implements TransitionAnimator.AnimationListener {
    final Navigator controller;
    private final Bundle args;

    ViewTransitionListener(Navigator controller, Bundle args) {
        this.controller = controller;
        this.args = args;
    }

    /**
     * Marks the controller as switching views.
     */
    @Override
    public void onStart() {
        controller.switching = true;
    }

    /**
     * Updates the views involved once the transition is done.
     */
    @Override
    public void onUpdate(View out, View in) {
        controller.switching = false;

        // The enter hooks run before the leaving view is cleaned up, and both steps happen within
        // the same update call.
        switch(args.getInt("toView")){
            case 6:
                if (controller.detailView != null) {
                    controller.detailView.onEnter();
                }
                break;

            case 18:
                if (controller.userSpaceView != null) {
                    controller.userSpaceView.onEnter();
                }
                break;
        }

        // An outgoing id with no case here leaves that view as it is.
        switch(args.getInt("curView")){
            case 6:
                if (controller.detailView != null) {
                    controller.detailView.onRecycle();
                }
                break;
            case 13:
                controller.removeCommentListView();
                break;
            case 12:
                // Leaving the question list (12) calls clearItems, which sets its items to null
                // and resets the list.
                if(controller.questionListView != null){
                    controller.questionListView.clearItems();
                }
                break;
            case 21:
                if (controller.notificationListView != null) {
                    controller.notificationListView.clearItems();
                }
                break;
            case 19:
                if (controller.spaceDetailView != null) {
                    controller.spaceDetailView.onHidden();
                }
                break;
            case 4:
                if(controller.askQuestionView != null){
                    controller.askQuestionView.reset();
                }
                break;

            case 22:
                if(controller.commentView != null){
                    controller.commentView.onHide();
                }
                break;
            // Leaving view 7 hands its picks to the page it goes back to: the composer (13) or the
            // search view.
            case 7:
                if (controller.sortView != null && args.getInt("toView") == 13) {
                    controller.inputBar.mentionedUsers = controller.sortView.getSelected();
                } else if (controller.sortView != null && controller.askQuestionView != null) {
                    controller.askQuestionView.setMentions(controller.sortView.getSelected());
                }
                break;
            case 18:
            	if(controller.userSpaceView != null){
                    controller.userSpaceView.onHide();
                }
            	break;
        }
    }
}
