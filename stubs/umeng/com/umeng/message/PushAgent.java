// Stand-in for the Umeng push SDK's agent (com.umeng.message.PushAgent): records the calls, does nothing else.
package com.umeng.message;

import android.content.Context;

import com.umeng.Stub;

public class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null)
			instance = new PushAgent();
		return instance;
	}

	public void enable() {
		Stub.record("push.enable");
	}

	public void onAppStart() {
		Stub.record("push.onAppStart");
	}
}
