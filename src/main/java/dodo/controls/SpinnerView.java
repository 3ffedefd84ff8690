/*
 * Shows a loading overlay over the activity's content view: show adds it and dismiss removes it.
 * show centres the bitmap through matrix, puts the pivot at the view centre and takes focus so
 * that the back key reaches onKeyDown. It then starts a Timer that runs RotateTask every 80 ms,
 * and dismiss cancels that timer. matrix is only computed in show, so setImage has to come first
 * for the image to be centred.
 */
package dodo.controls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;

import dodo.scroll.Dimens;

/**
 * 加载中遮罩：居中的图片由 RotateTask 转动，下方显示一行文字。按返回键关闭并回调 tag。
 */
public class SpinnerView extends View {
	public interface CancelListener {
		void onCancelled(String tag);
	}

	Activity activity;
	ViewGroup contentParent;
	Bitmap image;
	Matrix matrix;
	float pivotX, pivotY;
	int width, height;
	String message, tag;
	CancelListener listener;
	Timer timer;
	Paint paint;

	public SpinnerView(Activity activity, int w, int h) {
		super(activity);
		this.activity = activity;
		// contentParent is the activity's content frame. When it is null, show adds nothing.
		contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		matrix = new Matrix();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		width = w;
		height = h;
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	public void setMessage(String text) {
		message = text;
		invalidateView();
	}

	public boolean isShowing() {
		return getParent() != null;
	}

	public void show(CancelListener listener, String tag, int w, int h) {
		this.listener = listener;
		this.tag = tag;
		width = w;
		height = h;
		matrix.reset();
		if (image != null) {
			// Moves the image to the centre. For example, a 100x100 image in a 1080x1920 overlay
			// lands at (490, 910).
			matrix.postTranslate((w - image.getWidth()) / 2f, (h - image.getHeight()) / 2f);
		}
		pivotX = w / 2f;
		pivotY = h / 2f;
		// A second show does not add the view twice, but it still replaces the listener, the tag
		// and the size.
		if (contentParent != null && getParent() == null) {
			contentParent.addView(this, w, h);
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		// Only one RotateTask timer runs at a time.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new RotateTask(this), 80, 80);
		}
	}

	public void dismiss() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (contentParent != null) {
			contentParent.removeView(this);
		}
	}

	void invalidateView() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0x66000000);
		if (image != null) {
			canvas.drawBitmap(image, matrix, paint);
		}
		if (message != null && message.length() > 0) {
			paint.setColor(0xffffffff);
			paint.setTextSize(Dimens.textSize);
			// The text sits 1.5 text sizes below the image's bottom edge, or 1.5 text sizes below
			// the centre when there is no image.
			float top = pivotY + (image == null ? 0 : image.getHeight() / 2f) + Dimens.textSize * 1.5f;
			// measureText is used to centre the text across width.
			canvas.drawText(message, (width - paint.measureText(message)) / 2f, top, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The overlay swallows every touch while it shows.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The overlay is removed before the listener is called, so isShowing is already false
			// inside onCancelled.
			dismiss();
			if (listener != null) {
				listener.onCancelled(tag);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
