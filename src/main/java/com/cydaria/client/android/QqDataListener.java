/*
 * Receives QQ profile data from the social SDK's data callback and reaches the bridge through
 * owner.activity, so every bridge call is skipped while that bridge is null. onStart shows a
 * loading message. onComplete fills the map only from the profile keys that are present and leaves
 * absent ones out.
 */
package com.cydaria.client.android;

import android.os.Bundle;

import com.umeng.socialize.controller.listener.SocializeListeners;

import dodo.scroll.Logger;
import hz.dodo.util.DesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Turns QQ profile data into the map given to bridge.thirdPartyLogin. A status other than 200, or
 * null info, reports login failure instead.
 */
class QqDataListener implements SocializeListeners.UMDataListener
{
	final QqAuthListener owner;
	private final Bundle extras;
	QqDataListener(QqAuthListener owner, Bundle extras){
		this.owner = owner;
		this.extras = extras;
	}
	
	@Override
	public void onStart() {
		if(owner.activity.bridge != null) 
			owner.activity.bridge.postLoading("获取平台数据", "");
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if(status == 200 && info != null) {
			if(owner.activity.bridge != null) {
				Set<String> keys = info.keySet();
				if(keys != null) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("type", "qq");
					if(keys.contains("openid")) {
						map.put("openId", DesUtil.encryptString(""+info.get("openid")));
					}else if(this.extras != null && this.extras.containsKey("openid")) {
						map.put("openId", DesUtil.encryptString(this.extras.getString("openid")));
					}
					if(keys.contains("screen_name")) 
						map.put("nickName", info.get("screen_name"));
					if(keys.contains("profile_image_url")) 
						map.put("headPic", info.get("profile_image_url"));
					if(keys.contains("gender")) {
						String sex = (String)info.get("gender");
						// "男" gives 1, "女" gives 2, and anything else, including null, gives 0. A
						// non-String gender value makes the cast throw.
						map.put("gender", "男".equals(sex) ? 1 : ("女".equals(sex)? 2 : 0));
					}
					owner.activity.bridge.thirdPartyLogin(map);
				}
			}
		}else {
			Logger.d("发生错误："+status);
			if(owner.activity.bridge != null) 
				owner.activity.bridge.showLoading(false);
		}
	}
}
