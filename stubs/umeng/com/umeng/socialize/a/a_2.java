// Stand-in for the Umeng social SDK's error (com.umeng.socialize.a.a_2) handed to UMAuthListener.onError.
package com.umeng.socialize.a;

public class a_2 extends Exception {
}
