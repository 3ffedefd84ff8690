package dodo.controls;

import hz.dodo.util.FlingScroller;

class FlingCallback implements FlingScroller.Listener {
  final FlingScrollView owner;

  FlingCallback(FlingScrollView owner) {
    this.owner = owner;
  }

  @Override
  public void onUpdate(float old, float offset) {
    // Each fling step shifts scrollY. Reaching either end clamps it and cancels the fling.
    owner.scrollY += offset;
    if (owner.scrollY > 0) {
      owner.scrollY = 0;
      owner.stopFling();
    }
    else if (owner.scrollY < owner.viewHeight - owner.contentHeight) {
      owner.scrollY = owner.viewHeight - owner.contentHeight;
      owner.stopFling();
    }
    owner.onScrollStopped();
    owner.postRedraw();
  }

  @Override
  public void onFinish() {}
}
