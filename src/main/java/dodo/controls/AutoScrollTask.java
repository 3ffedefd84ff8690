/*
 * Runs on a Timer thread and advances one of two scroll modes of its MarqueeView by one unit per
 * tick. Mode 0 moves two copies, offsetA and offsetB, and wraps each behind the other while
 * counting loops; mode 1 moves two vertical item blocks, top1 and top2, and pauses after each
 * whole item.
 */
package dodo.controls;

import dodo.scroll.Logger;
import java.util.TimerTask;

/**
 * TimerTask that steps the scroll position of a MarqueeView and then calls refresh; it does nothing
 * while running is false.
 */
class AutoScrollTask extends TimerTask {
	final MarqueeView host;
	AutoScrollTask(MarqueeView host)
	{
		this.host=host;
	}
	// 定时刷新
	@Override
	public void run() {
		if (host.running) {
			switch (host.mode) {
				case 0:
					// A copy whose offset plus step drops below 0 is placed half the length past
					// the other copy, so the two leapfrog; offsetB 10, step -5, length 100 puts
					// offsetA at 55.
					if (host.offsetA + host.step < 0) {
						host.offsetA = host.offsetB + host.step + host.length / 2;
					} else {
						--host.offsetA;
					}
					if (host.offsetB + host.step < 0) {
						host.offsetB = host.offsetA + host.step + host.length / 2;
					} else {
						--host.offsetB;
					}

					// A loop counts each time offsetB lands exactly on resetOffset; with maxLoops
					// 3 the third hit calls stop, and maxLoops 0 or less never stops here.
					if (host.maxLoops > 0 && host.offsetB == host.resetOffset) {
						++host.loopCount;
						if (host.loopCount >= host.maxLoops) {
							host.stop();
						}
					}
					break;
				case 1:
                   if (host.scrolling) {
                       if (host.top1 + host.items.size() * host.itemHeight < 0) {
                           host.top1 = host.top2 + host.items.size() * host.itemHeight;
                           Logger.log("top1 调整到top2 底下, top1:" + host.top1);
                       } else {
                         --host.top1;
                       }
                       if (host.top2 + host.items.size() * host.itemHeight < 0) {
                           host.top2 = host.top1 + host.items.size() * host.itemHeight;
                           Logger.log("top2 调整到top1 底下, top2:" + host.top2);
                       } else {
                           --host.top2;
                       }
                       // Scrolling halts whenever top1 is a whole multiple of itemHeight, so one
                       // item sits aligned.
                       if (host.top1 % host.itemHeight == 0) {
                           host.scrolling = false;
                       }
                   } else {
                       // Each paused tick adds one; after 50 ticks scrolling resumes and the
                       // counter resets.
                       ++host.pauseCounter;
                       if (host.pauseCounter == 50) {
                           host.scrolling = true;
                           host.pauseCounter = 0;
                       }
                   }
				default:
					break;
			}
			// refresh runs after every tick while running, whatever the mode.
			host.refresh();
		}
	}
}
