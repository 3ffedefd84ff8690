package dodo.controls;

import hz.dodo.util.FlingScroller;

class FlingCallback implements FlingScroller.Listener {
  final DScrollView owner;

  FlingCallback(DScrollView owner) {
    this.owner = owner;
  }

  @Override
  public void onUpdate(float old, float offset) {
    // Each fling step shifts scrollOffset. Reaching either end clamps it and cancels the fling,
    // which then has stopped.
    owner.scrollOffset += offset;
    if (owner.scrollOffset > 0) {
      owner.scrollOffset = 0;
      owner.stopFling();
      owner.onScrollStopped();
    }
    else if (owner.scrollOffset < owner.viewHeight - owner.contentHeight) {
      owner.scrollOffset = owner.viewHeight - owner.contentHeight;
      owner.stopFling();
      owner.onScrollStopped();
    }
    owner.postRedraw();
  }

  @Override
  public void onFinish() {
    owner.onScrollStopped();
  }
}
