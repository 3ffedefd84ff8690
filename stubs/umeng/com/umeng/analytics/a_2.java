// Stand-in for the Umeng analytics SDK's configuration class (com.umeng.analytics.a_2): records the call only.
package com.umeng.analytics;

import com.umeng.Stub;

public class a_2 {
	public static void a(boolean enable) {
		Stub.record("analytics.a_2.a " + enable);
	}
}
