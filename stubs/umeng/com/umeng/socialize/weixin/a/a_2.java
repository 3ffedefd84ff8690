// Stand-in for the Umeng social SDK's WeChat sign-in handler (com.umeng.socialize.weixin.a.a_2): i() registers
// it, which the stand-in only records.
package com.umeng.socialize.weixin.a;

import android.app.Activity;

import com.umeng.Stub;

public class a_2 {
	public a_2(Activity activity, String appId, String appSecret) {
	}

	public void i() {
		Stub.record("socialize.weixin.a.a_2.i");
	}
}
