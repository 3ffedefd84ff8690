package com.cydaria.client.android;

import android.os.Bundle;

import com.umeng.socialize.bean.p;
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
	public void a(p platform) {
		if (this.activity.bridge != null) {
			this.activity.bridge.showToast("授权取消");
		}
	}

	@Override
	public void a(Bundle value, p platform) {
		if (this.activity.bridge != null) {
			this.activity.bridge.showToast("授权完成");
		}
		this.socialService.a(this.activity, p.QQ, new QqDataListener(this, value));
	}

	@Override
	public void a(com.umeng.socialize.a.a_2 error, p platform) {
		if (this.activity.bridge != null) {
			this.activity.bridge.showToast("授权错误");
		}
	}

	@Override
	public void b(p platform) {
		if (this.activity.bridge != null) {
			this.activity.bridge.showToast("授权开始");
		}
	}

}
