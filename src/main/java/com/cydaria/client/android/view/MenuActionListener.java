/*
 * Handles the popup menu. A selection acts only when the controller's current view is 0 and the
 * item is "关于", which switches to view 23. Dismissing removes the overlay view.
 */
package com.cydaria.client.android.view;

import dodo.controls.PopupMenuView;

class MenuActionListener implements PopupMenuView.ItemListener {
    final Navigator controller;

    MenuActionListener(Navigator controller) {
        this.controller = controller;
    }

    @Override
    public void onItemSelected(int index, String item) {

        if (item == null) {
            return;
        }
        // While any other view is current, every item is ignored.
        switch (controller.currentView) {
            case 0:
                if ("关于".equals(item)) {
                    controller.switchView(0,
                            23, 2, 0, "");
                }
                break;

        }
    }

    @Override
    public void onDismissed() {
        controller.removeView(controller.overlayView);
    }
}
