/*
 * Reports the outcome of an Umeng update check. A found update opens the SDK's update dialog, and
 * the other known outcomes are logged and, when the activity's bridge exists, shown as a toast.
 */
package com.cydaria.client.android;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import dodo.scroll.Logger;

class AppUpdateListener implements UmengUpdateListener {
	final AtYj activity;
	private final boolean silent;

	AppUpdateListener(AtYj activity, boolean silent) {
		this.activity = activity;
		this.silent = silent;
	}

	@Override
	public void onUpdateReturned(int status, UpdateResponse updateResponse) {
		switch (status) {
			case 0: // has update
				UmengUpdateAgent.showUpdateDialog(this.activity, updateResponse);
				Logger.info("有更新");
				break;
			case 1: // has no update
				Logger.info("当前已是最新版本");
				// silent suppresses only this up-to-date toast. The no-wifi and timeout toasts
				// appear either way, and status codes other than 0 to 3 do nothing.
				if (this.activity.bridge != null && !this.silent)
					this.activity.bridge.showToast("当前已是最新版本");
				break;
			case 2: // none wifi
				Logger.info("没有wifi连接， 只在wifi下更新");
				if (this.activity.bridge != null)
					this.activity.bridge.showToast("没有wifi连接， 只在wifi下更新");
				break;
			case 3: // time out
				Logger.info("版本更新超时");
				if (this.activity.bridge != null)
					this.activity.bridge.showToast("版本更新超时");
				break;
		}
	}
}
