/*
 * Draws a login form on top of the register layout it extends. The constructor moves the inherited
 * username, password and submit rectangles up and drops the confirm and email fields. It adds a
 * forgot-password band and a row of three third-party login icons under a labelled divider. Touch
 * handling validates and submits the credentials, opens the forgot-password view, or starts the
 * WeChat, QQ or Weibo login for the icon pressed; selectedLogin holds the pressed icon between
 * down and up, with -1 meaning none.
 */
package com.cydaria.client.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.R;

import dodo.scroll.Dimens;

/**
 * Login view
 *
 */
public class LoginView extends RegisterView {

	// context
	AtYj context;
	// logo bitmap
	Bitmap logoBitmap;
	// forgot password rectangle
	Rect forgotRect;
	// selected login
	int selectedLogin;
	// other login start
	int otherLoginStartX;
	// other login end
	int otherLoginEndX;
	// other login y position
	int dividerY;
	// button image y position
	int iconY;

	/**
	 * Create new login view
	 * 
	 * @param context
	 *            the context
	 * @param config
	 *            the controller
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	public LoginView(AtYj context, Navigator config, 
			int width, int height) {
		super(context, config, width, height);
		this.context = context;
		buttonText = "登 录";
		topMargin = 0;
		selectedLogin = -1;
		// With topMargin 0 each field fills the bottom fieldHeight of its row: username ends at
		// rowHeight, password at twice rowHeight.
		usernameRect.top = topMargin + rowHeight - fieldHeight;
		usernameRect.bottom = topMargin + rowHeight;
		passwordRect.top = topMargin + rowHeight * 2 - fieldHeight;
		passwordRect.bottom = topMargin + rowHeight * 2;
		// The submit button spans the third row pushed down by titleHeight and is inset a tenth of
		// a row at each end; e.g. rowHeight 100 and titleHeight 80 give top 290 and bottom 370.
		submitRect.top = topMargin + rowHeight * 2 + config.titleHeight
				+ rowHeight / 10;
		submitRect.bottom = topMargin + rowHeight * 3 + config.titleHeight 
				- rowHeight / 10;
		// The forgot-password band is the row directly under the submit button, ending one
		// unitSize short of the right edge.
		forgotRect = new Rect(0, (int) submitRect.bottom, 
				width - Navigator.unitSize, (int) submitRect.bottom + rowHeight);
		paint.setTextSize(Dimens.textSize);
		// Half the label width, so the label is centred and the divider lines stop one unitSize
		// either side of it.
		int textWidth = (int) paint.measureText("其他登录方式") / 2;
		otherLoginStartX = width / 2 - textWidth;
		otherLoginEndX = width / 2 + textWidth;
		dividerY = forgotRect.bottom + rowHalfHeight;
		iconY = dividerY + rowHalfHeight;

		// Only removed when attached to this view, so a field the superclass did not add here is
		// left alone.
		if (confirmField != null && confirmField.getParent() == this) {
			this.removeView(confirmField);
		}
		if (this.emailField != null && emailField.getParent() == this) {
			this.removeView(emailField);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(Dimens.textSize);
		paint.setColor(0xff47b0ed);
		canvas.drawText("忘记密码?", forgotRect.right
				- paint.measureText("忘记密码?"), forgotRect.centerY()
				+ Dimens.textOffset, paint);
		paint.setColor(0xffc2c6c6);
		canvas
				.drawText("其他登录方式", otherLoginStartX, dividerY
						+ Dimens.textOffset, paint);
		canvas.drawLine(Navigator.unitSize, dividerY, otherLoginStartX 
				- Navigator.unitSize, dividerY, paint);
		canvas.drawLine(otherLoginEndX + Navigator.unitSize, dividerY, width
				- Navigator.unitSize, dividerY, paint);
		// draw account button status
		paint.setColor(0xffffffff);
		// draw weixin button
		logoBitmap = imageLoader.getBitmap(R.drawable.umeng_socialize_wechat);
		// The pressed icon is drawn at alpha 150 and the others at 255; icons are centred at one
		// sixth, one half and five sixths of the width.
		paint.setAlpha(selectedLogin == 0 ? 150 : 255);
		canvas.drawBitmap(logoBitmap, width / 6 - logoBitmap.getWidth() / 2, 
				iconY, paint);
		// draw qq button
		logoBitmap = imageLoader.getBitmap(R.drawable.umeng_socialize_qq_on);
		paint.setAlpha(selectedLogin == 1 ? 150 : 255);
		canvas.drawBitmap(logoBitmap, (width - logoBitmap.getWidth()) / 2, 
				iconY, paint);
		// draw weibo button
		logoBitmap = imageLoader.getBitmap(R.drawable.umeng_socialize_sina_on);
		paint.setAlpha(selectedLogin == 2 ? 150 : 255);
		canvas.drawBitmap(logoBitmap, width * 5 / 6 - logoBitmap.getWidth() / 2, 
				iconY, paint);
		// Alpha is restored because the same paint is used for later drawing.
		paint.setAlpha(255);
	}

	@Override
	protected void onTouchDown(float x, float y) {
		super.onTouchDown(x, y);
		if (y > iconY && y < iconY + rowHeight) {
			// Icon index comes from which third of the width was touched; e.g. width 1080 and x
			// 700 give 700 / 360 = 1, the QQ icon.
			selectedLogin = (int) (x / (width / 3));
			invalidateView();
		}
	}

	@Override
	protected void onTouchUp(boolean cancel, float x, float y) {
		if (!cancel) {
			// submit login
			if (y < submitRect.bottom && y > submitRect.top) {
				if (usernameField != null && passwordField != null) {
					boolean correct = true;
					String username = usernameField.getText().toString();
					String password = passwordField.getText().toString();
					 	// Both values need at least 3 characters; the username is checked first so
					 	// only one toast is shown.
					 	if (username == null || username.length() < 3) {
					 		controller.showToast("用户名不符合规范");
					 		correct = false;
					 	} else if (password == null || password.length() < 3) {
					 		controller.showToast("密码不符合规范");
					 		correct = false;
					 	}
					 	if (correct) {
					 	    controller.hideInput();
							controller.login(username, password);
						 }
				}
			}
			// forgetPassword
			if (y < forgotRect.bottom && y > forgotRect.top) {
				controller.switchView(8, 20, 2, "", "");
			} else if (downY > iconY && downY < iconY + rowHeight) {
				switch (selectedLogin) {
				case 0:
					// weixin
					context.loginWithWeixin();
					break;
				case 1:
					// qq
					context.loginWithQq();
					break;
				case 2:
					// weibo
					context.loginWithSina();
					break;
				default: 
					break;
				}
			}
		}
		// Reset runs on every release, cancelled or not, so no icon stays dimmed.
		buttonColor = 0xff47b0ed;
		selectedLogin = -1;
		invalidateView();
	}

}
