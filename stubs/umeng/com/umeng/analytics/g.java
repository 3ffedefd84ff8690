// Stand-in for the Umeng analytics SDK's agent (com.umeng.analytics.g): records the calls, does nothing else.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.Stub;

public class g {
	public static void d(Context context) {
		Stub.record("analytics.g.d");
	}

	public static void a(long interval) {
		Stub.record("analytics.g.a " + interval);
	}

	public static void b(Context context) {
		Stub.record("analytics.g.b");
	}

	public static void a(Context context) {
		Stub.record("analytics.g.a");
	}

	public static void e(Context context) {
		Stub.record("analytics.g.e");
	}
}
