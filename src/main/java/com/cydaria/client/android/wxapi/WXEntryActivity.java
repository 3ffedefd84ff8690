/*
 * Subclasses WXCallbackActivity without additions; all behaviour is inherited.
 */
package com.cydaria.client.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
