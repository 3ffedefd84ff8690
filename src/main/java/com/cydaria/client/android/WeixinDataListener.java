/*
 * Builds the login map from a WeChat profile callback and passes it to the bridge's
 * thirdPartyLogin, reaching the bridge through the parent auth listener's activity. A non-200
 * status or null info logs the status and hides the loading indicator instead.
 */
package com.cydaria.client.android;

import com.umeng.socialize.controller.listener.SocializeListeners;

import dodo.scroll.Logger;
import hz.dodo.util.DesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class WeixinDataListener implements SocializeListeners.UMDataListener
{
	final WeixinAuthListener parent;
	WeixinDataListener(WeixinAuthListener parent){
		this.parent = parent;
	}

	@Override
	public void onStart() {
		if(parent.activity.bridge != null) 
			parent.activity.bridge.postLoading("获取平台数据", "");
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if(status == 200 && info != null) {
			if(parent.activity.bridge != null) {
				Set<String> keys = info.keySet();
				if(keys != null) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("type", "weix");
					if(keys.contains("openid")) {
						// There is no fallback source here, so a profile without openid yields a
						// map with no openId.
						map.put("openId", DesUtil.encryptString(""+info.get("openid")));
					}
					if(keys.contains("nickname")) 
						map.put("nickName", info.get("nickname"));
					if(keys.contains("headimgurl")) 
						map.put("headPic", info.get("headimgurl"));
					if(keys.contains("sex")) {
						// Concatenation with "" turns any value into text: an Integer 1 becomes
						// "1" and null becomes "null". The gender is sent as that String,
						// unmapped.
						String sex = info.get("sex")+"";
						map.put("gender", sex);
					}
					parent.activity.bridge.thirdPartyLogin(map);
				}
			}
		}else {
			Logger.d("发生错误："+status);
			if(parent.activity.bridge != null) 
				parent.activity.bridge.showLoading(false);
		}
	}
}
