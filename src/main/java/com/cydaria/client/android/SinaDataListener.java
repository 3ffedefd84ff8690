package com.cydaria.client.android;

import com.umeng.socialize.controller.listener.SocializeListeners;

import hz.dodo.util.DesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Turns the Sina profile map into a login payload for bridge.thirdPartyLogin, and shows a loading
 * message while the request runs.
 */
class SinaDataListener implements SocializeListeners.UMDataListener {
	final SinaAuthListener authListener;

	SinaDataListener(SinaAuthListener authListener) {
		this.authListener = authListener;
	}

	@Override
	public void onStart() {
		if (this.authListener.activity.bridge != null) {
			this.authListener.activity.bridge.postLoading("获取平台数据", "");
		}
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		// A status other than 200, or a null map, gives an error toast ending in the status number
		// and then hides loading.
		if (status == 200 && info != null) {
			if (this.authListener.activity.bridge != null) {
				Set<String> keys = info.keySet();
				if (keys != null) {
					// type is always sina, and each other key is copied only when the profile has
					// it, so the payload may hold just type.
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("type", "sina");
					if (keys.contains("uid"))
						data.put("openId", DesUtil.encryptString("" + info.get("uid")));
					if (keys.contains("screen_name"))
						data.put("nickName", info.get("screen_name"));
					if (keys.contains("profile_image_url"))
						data.put("headPic", info.get("profile_image_url"));
					if (keys.contains("gender"))
						data.put("gender", info.get("gender"));
					this.authListener.activity.bridge.thirdPartyLogin(data);
				}
			}
		} else {
			if (this.authListener.activity.bridge != null) {
				this.authListener.activity.bridge.showToast("发生错误：" + status);
				this.authListener.activity.bridge.showLoading(false);
			}
		}
	}
}
