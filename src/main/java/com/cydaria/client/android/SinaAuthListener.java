/*
 * Handles Sina authorisation callbacks. Start, cancel and error are only logged, while completion
 * chooses between a profile fetch and a failure toast.
 */
package com.cydaria.client.android;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import dodo.scroll.Logger;

class SinaAuthListener implements SocializeListeners.UMAuthListener {
	final AtYj activity;
	private final UMSocialService socialService;

	SinaAuthListener(AtYj activity, UMSocialService socialService) {
		this.activity = activity;
		this.socialService = socialService;
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Logger.info("onCancel " + platform);
	}

	@Override
	public void onComplete(Bundle values, SHARE_MEDIA platform) {
		// Success needs a bundle with a non-empty uid. A null bundle, a missing uid or an empty
		// uid all give the failure toast and no profile request. SinaDataListener receives this
		// listener so it can reach the activity's bridge.
		if (values != null && !TextUtils.isEmpty(values.getString("uid"))) {
			if (this.activity.bridge != null) {
				this.activity.bridge.showToast("授权成功");
			}
			this.socialService.getPlatformInfo(this.activity, SHARE_MEDIA.SINA, new SinaDataListener(this));
		} else {
			if (this.activity.bridge != null) {
				this.activity.bridge.showToast("授权失败");
			}
		}

	}

	@Override
	public void onError(com.umeng.socialize.a.a_2 error, SHARE_MEDIA platform) {
		Logger.debug("" + error.toString());
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
		Logger.info("onStart " + platform);
	}
}
