// Stand-in for the Umeng social SDK's WeChat callback Activity (com.umeng.socialize.weixin.view.WXCallbackActivity),
// which the app's wxapi.WXEntryActivity extends; the stand-in's sign-in never goes through it.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
