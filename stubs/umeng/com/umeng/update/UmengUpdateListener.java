// Stand-in for the Umeng update SDK's listener (com.umeng.update.UmengUpdateListener).
// Status: 0 update, 1 none, 2 no wifi (only-wifi set), 3 time-out.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse response);
}
