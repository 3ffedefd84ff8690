/*
 * Reacts to WeChat authorization events by toasting their state through the activity's bridge,
 * skipping each toast while the bridge is null. On success it asks the social service for the
 * WeChat profile. The result goes to a WeixinDataListener, which reaches the bridge through this
 * listener's activity field.
 */
package com.cydaria.client.android;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

class WeixinAuthListener implements SocializeListeners.UMAuthListener
{
	final AtYj activity;
	private final UMSocialService socialService; 
	WeixinAuthListener(AtYj activity, UMSocialService socialService){
		this.activity = activity;
		this.socialService = socialService;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
		if(activity.bridge != null)
			activity.bridge.showToast("授权开始");
	}

	@Override
	public void onError(com.umeng.socialize.a.a_2 error, SHARE_MEDIA platform) {
		if(activity.bridge != null) 
			activity.bridge.showToast("授权错误");
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		if(activity.bridge != null) 
			activity.bridge.showToast("授权完成");
		// Runs even when the bridge is null, so the profile request does not depend on it.
		socialService.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new WeixinDataListener(this));
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		if(activity.bridge != null)
			activity.bridge.showToast("授权取消");
	}
}
