/*
 * Measures the screen in onCreate and sets translucent system bars. It then builds a Navigator,
 * kept as bridge, and a SplashOverlayView that share the same size and top inset. Lifecycle and
 * key events are forwarded to bridge and the content view. Login, update, push and analytics calls
 * go to the Umeng SDK and report back through listener classes that read bridge from this
 * activity. Image picking and cropping chain through onActivityResult by request code, and the
 * results are handed to bridge.
 */
package com.cydaria.client.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cydaria.client.android.view.Navigator;
import com.cydaria.client.android.view.SplashOverlayView;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;

import dodo.scroll.ApkInstaller;
import dodo.scroll.Dimens;
import dodo.scroll.Logger;
import dodo.scroll.TouchConfig;

import java.io.File;

public class AtYj extends Activity {
	SplashOverlayView contentView;
	/**
	 * Package-private so the update and login listeners can reach it. It stays null until onCreate
	 * builds it.
	 */
	Navigator bridge;
	UMSocialService socialService;
	public String channel;
	public String apiToken;
	public String appId;
	int screenWidth;
	int screenHeight;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stays 0 below SDK 19 even though both translucent flags are set on every version; only
		// on 19 and above is the inset read from TouchConfig.
		int topInset = 0;
		super.onCreate(savedInstanceState);
		{
			TouchConfig config = new TouchConfig(this, false);
			this.screenWidth = config.getScreenWidth();
			this.screenHeight = config.getUsableHeight();
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			if (Build.VERSION.SDK_INT >= 19) {
				topInset = config.getTopInset();
			}
		}
		// A missing UMENG_CHANNEL meta-data value falls back to C99. C99 is also the only channel
		// that turns on debug logging just below, so a build without the value logs in debug mode.
		this.channel = ApkInstaller.getMetaData(this, this.getPackageName(), "UMENG_CHANNEL");
		if (this.channel == null) {
			this.channel = "C99";
		}
		Logger.setDebug(this, "C99".equals(this.channel));
		Dimens.init(this.getWindowManager());
		this.bridge = new Navigator(this, this.channel, this.screenWidth, this.screenHeight, topInset);
		this.contentView = new SplashOverlayView(this, this.bridge, this.screenWidth, this.screenHeight, topInset);
		this.setContentView(this.contentView);
		com.umeng.analytics.g.d(this);
	}

	/**
	 * Passes silent=true, so an up-to-date result is only logged and shows no toast. Push is
	 * enabled after the update check has been started.
	 */
	public void startServices() {
		this.checkUpdate(true);
		this.startPush();
		com.umeng.analytics.a_2.a(true);
		com.umeng.analytics.g.a(60000L);
	}

	/**
	 * 在线更新
	 */
	public void checkUpdate(boolean silent) {
		// Any exception from the update agent is logged and dropped, so the caller gets no sign
		// that the check did not start. silent picks update(this), non-silent picks
		// forceUpdate(this), and the listener gets the same flag.
		try {
			UmengUpdateAgent.setUpdateUIStyle(0);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateListener(new AppUpdateListener(this, silent));
			if (silent) {
				UmengUpdateAgent.update(this);
			} else {
				UmengUpdateAgent.forceUpdate(this);
			}
		} catch (Exception e) {
			Logger.error("umeng 自动更新 " + e.toString());
		}
	}

	/**
	 * 设置推送
	 */
	private void startPush() {
		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.enable();
		pushAgent.onAppStart();
	}

	private UMSocialService getSocialService() {
		// Built on the first login call and cached, so every login method here shares one service
		// instance.
		if (this.socialService == null) {
			this.socialService = com.umeng.socialize.controller.a_2.a("com.umeng.login");
		}
		return this.socialService;
	}

	/**
	 * 登陆
	 */
	public void loginWithSina() {
		UMSocialService service = this.getSocialService();
		service.a(this, SHARE_MEDIA.SINA, new SinaAuthListener(this, service));
	}

	/**
	 * 登陆
	 */
	public void loginWithQq() {
		UMSocialService service = this.getSocialService();
		com.umeng.socialize.sso.l qqSsoHandler = new com.umeng.socialize.sso.l(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.i();
		service.a(this, SHARE_MEDIA.QQ, new QqAuthListener(this, service));
	}

	/**
	 * 登陆
	 */
	public void loginWithWeixin() {
		UMSocialService service = this.getSocialService();
		com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.i();
		service.a(this, SHARE_MEDIA.WEIXIN, new WeixinAuthListener(this, service));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.bridge != null) {
			this.bridge.onResume();
		}
		com.umeng.analytics.g.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.bridge != null) {
			this.bridge.onPause();
		}
		com.umeng.analytics.g.a(this);
	}

	@Override
	protected void onDestroy() {
		// Releases bridge and drops the content view before super.onDestroy, then ends the whole
		// process.
		if (this.bridge != null) {
			this.bridge.release();
		}
		this.contentView = null;
		super.onDestroy();
		com.umeng.analytics.g.e(this);
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myUid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a content view, back calls onInputStateChanged(1); menu calls bridge.onStart();
		// search is swallowed. These keys return true so the default handling is skipped, and any
		// other key goes to the superclass.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (this.contentView != null) {
					this.contentView.onInputStateChanged(1);
					break;
				}
				// without a content view, back is handled like the menu key
			case KeyEvent.KEYCODE_MENU:
				if (this.bridge != null) {
					this.bridge.onStart();
				}
				break;
			case KeyEvent.KEYCODE_SEARCH:
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes chain the steps. Code 1 passes the picked image to cropPhoto, which
		// relaunches with code 2, and code 2 reads the cropped bitmap from the data extra. Code 0
		// turns the picked URI into a file path, which may be null.
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
					case 0: { // 获取本地图片
						if (data != null && this.bridge != null) {
							Uri uri = data.getData();
							String imagePath = this.getMediaPath(uri);
							this.bridge.onImagePicked(imagePath);
						}
					}
						break;
					case 1: { // 获取头像图片
						if (data != null) {
							Uri ruri = data.getData();

							this.cropPhoto(ruri);
						}
					}
						break;
					case 2: { // 截图

						if (data != null) {
							Bitmap bmp = data.getParcelableExtra("data");
							if (this.bridge != null) {
								this.bridge.setProfileBitmap(bmp);
							}
						}
					}
						break;
					default:
						break;
				}
			} catch (Exception e) {
				Logger.error("onActivityResult() requestCode:" + requestCode + ", resultCode:" + resultCode);
			}
		} else {
			// Only a failed or cancelled code 0 gives feedback. If bridge is null, the resulting
			// exception is caught and logged.
			try {
				switch (requestCode) {
					case 0: { // 获取相册图片时实际未选择
						this.bridge.showToast("获取本地图片失败");
					}
						break;
					default:
						break;
				}
			} catch (Exception e) {
				Logger.error("onActivityResult() requestCode:" + requestCode + ", resultCode:" + resultCode);
			}
		}
	}

	/**
	 * 获取多媒体路径
	 */
	private String getMediaPath(Uri uri) {
		// Reads the MediaStore DATA column from the first row of the result. A null URI returns
		// null at once, and any failure, such as a null cursor, is logged and also returns null.
		if (uri == null)
			return null;
		String path = null;
		try {
			String[] pro = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.getContentResolver().query(uri, pro, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(pro[0]);
			path = cursor.getString(columnIndex);
			cursor.close();
		} catch (Exception e) {
			Logger.error("getMediaPath() " + e.toString());
			path = null;
		}
		return path;
	}

	/**
	 * Asks for a square crop of screenWidth by screenWidth pixels, written as JPEG to the path
	 * from bridge.buildUrl rather than returned inline, under request code 2.
	 */
	private void openImagePicker() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", this.screenWidth);// 输出X方向的像素
		intent.putExtra("outputY", this.screenWidth);
		intent.putExtra("scale", true);// 是否保留比例
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(this.bridge.buildUrl("/.inYJ/img/head/head.jpg"))));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, 2);
	}

	/**
	 * Each side is half the screen width, so a 1080-pixel-wide screen gives a 540 by 540 crop.
	 * return-data true puts the bitmap in the data extra that code 2 reads. If no cropper can be
	 * launched, the exception is logged.
	 */
	private void cropPhoto(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);// 输出是X方向的比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", this.screenWidth / 2);// 输出X方向的像素
			intent.putExtra("outputY", this.screenWidth / 2);
			intent.putExtra("scale", true);// 是否保留比例
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			Logger.error("clipPhoto1()" + e.toString());
		}
	}

	public void closeActivity() {
		this.finish();
	}
}
