// Stand-in for the Umeng social SDK's service (com.umeng.socialize.controller.UMSocialService): signs in at
// once with the platform's settings in umeng-stub.properties (PLATFORM.auth.* as the auth Bundle,
// PLATFORM.info.* as the profile map), PLATFORM being the lower-case SHARE_MEDIA name.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.Stub;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

public class UMSocialService {
	final String descriptor;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	/** Authorizes with the platform. */
	public void a(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		for (Map.Entry<String, Object> e : Stub.group(platform.name().toLowerCase() + ".auth.").entrySet())
			value.putString(e.getKey(), (String) e.getValue());
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		listener.onComplete(200, Stub.group(platform.name().toLowerCase() + ".info."));
	}
}
