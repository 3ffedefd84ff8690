// Stand-in for the Umeng social SDK's listener holder (com.umeng.socialize.controller.listener.SocializeListeners).
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SocializeListeners {
	/** Stages of authorizing with a platform. */
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(com.umeng.socialize.a.a_2 error, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	/** Answer of a platform-info request: status 200 and the profile map on success. */
	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}
}
