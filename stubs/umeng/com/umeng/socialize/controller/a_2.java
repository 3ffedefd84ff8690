// Stand-in for the Umeng social SDK's service factory (com.umeng.socialize.controller.a_2).
package com.umeng.socialize.controller;

public class a_2 {
	public static UMSocialService a(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
