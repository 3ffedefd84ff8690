// Stand-in for the Umeng social SDK's QQ sign-in handler (com.umeng.socialize.sso.l): i() registers it,
// which the stand-in only records.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.Stub;

public class l {
	public l(Activity activity, String appId, String appKey) {
	}

	public void i() {
		Stub.record("socialize.sso.l.i");
	}
}
