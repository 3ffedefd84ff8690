/*
 * Transition listener that sets the controller's switching flag at the start of a view switch and
 * clears it on update. After leaving view 9 it also removes the register and login views and takes
 * ids 8 and 9 off the view stack.
 */
package com.cydaria.client.android.view;

import android.os.Bundle;
import android.view.View;

import dodo.controls.TransitionAnimator;

/**
 * Listener for {@link TransitionAnimator}
 */
class PostTransitionListener implements TransitionAnimator.AnimationListener {
    final Navigator controller;
    private final Bundle args;

    PostTransitionListener(Navigator controller, Bundle args) {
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
     * Removes the views left behind once the transition is done.
     */
    @Override
    public void onUpdate(View out, View in) {
        controller.switching = false;

        switch(args.getInt("curView")){
            case 9:
                controller.removeRegisterView();
                controller.removeLoginView();
                // The Integer casts remove the ids as elements; on a List, a plain int would
                // select remove(int index) instead.
                controller.viewStack.remove((Integer) 8);
                controller.viewStack.remove((Integer) 9);
                break;
        }

        args.getInt("toView");
    }


}
