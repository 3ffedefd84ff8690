/*
 * Relays each stage of QQ authorisation as a toast through the activity's bridge, skipped when
 * bridge is null. On completion it requests QQ profile data from the shared social service and
 * passes the authorisation Bundle on to QqDataListener.
 */
package com.cydaria.client.android;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

class QqAuthListener implements SocializeListeners.UMAuthListener {
	final AtYj activity;
	private final UMSocialService socialService;

	QqAuthListener(AtYj activity, UMSocialService socialService) {
		this.activity = activity;
		this.socialService = socialService;
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		if (this.activity.bridge != null) {
			this.activity.bridge.showToast("授权取消");
		}
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		if (this.activity.bridge != null) {
			this.activity.bridge.showToast("授权完成");
		}
		// The profile request runs even when bridge is null, because only the toast is guarded.
		this.socialService.getPlatformInfo(this.activity, SHARE_MEDIA.QQ, new QqDataListener(this, value));
	}

	@Override
	public void onError(com.umeng.socialize.a.a_2 error, SHARE_MEDIA platform) {
		if (this.activity.bridge != null) {
			this.activity.bridge.showToast("授权错误");
		}
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
		if (this.activity.bridge != null) {
			this.activity.bridge.showToast("授权开始");
		}
	}

}
