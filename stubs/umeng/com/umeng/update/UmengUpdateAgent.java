// Stand-in for the Umeng update SDK's agent (com.umeng.update.UmengUpdateAgent): compares the app's own
// version code with the latest one in the setting update.versionCode (umeng-stub.properties) and answers the
// listener at once: 0 update, 1 none, 2 when only-wifi is set and the network is not wifi.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.umeng.Stub;

public class UmengUpdateAgent {
	private static boolean onlyWifi;
	private static UmengUpdateListener listener;

	/** The stand-in has one dialog style. */
	public static void setUpdateUIStyle(int style) {
	}

	public static void setUpdateOnlyWifi(boolean wifi) {
		onlyWifi = wifi;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		check(context);
	}

	public static void forceUpdate(Context context) {
		check(context);
	}

	private static void check(Context context) {
		int status = 1;
		UpdateResponse response = null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		if (onlyWifi && (network == null || network.getType() != ConnectivityManager.TYPE_WIFI)) {
			status = 2;
		} else {
			try {
				int own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				if (Integer.parseInt(Stub.get("update.versionCode", "0")) > own) {
					status = 0;
					response = new UpdateResponse(Stub.get("update.versionName", ""), Stub.get("update.log", ""), Stub.get("update.path", ""));
				}
			} catch (Exception e) {
				status = 3;
			}
		}
		if (listener != null)
			listener.onUpdateReturned(status, response);
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version).setMessage(response.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (response.path.length() > 0)
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
