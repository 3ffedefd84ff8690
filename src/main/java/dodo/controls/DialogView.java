/*
 * Draws a modal prompt dialog as a full-screen view over the activity's content: a dimmed mask, a
 * rounded panel with a gradient header, wrapped message lines and up to two buttons. Setters
 * update text, colors and gradients, and most of them call relayout, which centres dialogRect from
 * titleHeight, contentHeight and buttonHeight and sets the bounds of the gradient drawables that
 * onDraw paints. show attaches the view, locks the orientation and takes focus so key events
 * arrive. Touch and key handlers turn taps into result codes for the listener; button and back
 * results also call dismiss, which detaches the view and restores the saved orientation.
 */
package dodo.controls;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import dodo.scroll.Dimens;
import dodo.scroll.Logger;
import dodo.scroll.StreamUtils;
import dodo.scroll.TouchConfig;

/**
 * 提示对话框
 */
public class DialogView extends View {
	/**
	 * 回调接口
	 */
	public interface ResultListener {
		/**
		 * 回调方法
		 * @param result 0:左按钮 1:右按钮(或单个按钮) 2:{@link KeyEvent#KEYCODE_BACK} 3:点在对话框外
		 * @param tag 由{@link DialogView#show(ResultListener, String)}传入
		 */
		void onResult(int result, String tag);
	}

	/**
	 * 没有按
	 */
	public static final int PRESS_NONE  = 0;
	/**
	 * 按了左键
	 */
	public static final int PRESS_LEFT  = 1;
	/**
	 * 按了右键
	 */
	public static final int PRESS_RIGHT = 2;
	/**
	 * 点在其他位置
	 */
	public static final int PRESS_OUTSIDE  = 3;

	/**
	 * 主色
	 */
	public static final int KEY_PANEL_COLOR = 0;

	/**
	 * 分割线颜色
	 */
	public static final int KEY_DIVIDER_COLOR = 1;

	/**
	 * 标题色
	 */
	public static final int KEY_TITLE_COLOR = 2;

	/**
	 * No case in setColor matches this key, so passing it only triggers a redraw.
	 */
	public static final int KEY_MESSAGE_COLOR = 3;

	/**
	 * No case in setColor matches this key, so passing it only triggers a redraw.
	 */
	public static final int KEY_SHADOW_COLOR = 4;

	/**
	 * 内容色
	 */
	public static final int KEY_CONTENT_COLOR = 5;

	/**
	 * 按钮文字色
	 */
	public static final int KEY_BUTTON_COLOR = 6;

	/**
	 * 头部背景色
	 */
	public static final int KEY_HEADER_GRADIENT = 20;

	/**
	 * 单个按钮按下时的背景
	 */
	public static final int KEY_SINGLE_GRADIENT = 21;

	/**
	 * 左按钮按下时背景
	 */
	public static final int KEY_LEFT_GRADIENT = 22;

	/**
	 * 右按钮按下时背景
	 */
	public static final int KEY_RIGHT_GRADIENT = 23;


	protected Paint paint;
	protected int screenWidth;
	protected int screenHeight;
	protected int panelColor;//主色
	protected int maskColor;//遮罩色
	protected int titleColor;//标题色
	protected int messageColor;//内容色
	protected int buttonColor;//按钮内容色
	protected int dividerColor;//分隔色
	protected int defaultColor;//按钮默认色
	protected int titleHeight;
	protected int buttonHeight;
	protected int contentHeight;//内容最大高度含行间距 包括上下边距
	protected int textTop;//内容起始位置 距内容区顶部
	protected int textPadding;//内文左右边距
	protected int lineHeight;//内文行间距
	protected int minContentHeight;
	protected int basePadding;//上下基础边距
	protected int dialogWidth;
	protected int cornerRadius;
	GradientDrawable headerBackground;
	GradientDrawable leftButtonBackground;
	GradientDrawable rightButtonBackground;
	GradientDrawable singleButtonBackground;
	/**
	 * Panel bounds in view coordinates; relayout recomputes it, and drawing and hit-testing read
	 * it.
	 */
	protected RectF dialogRect;
	protected String titleText;
	protected String cancelText;
	protected String confirmText;
	protected ResultListener listener;
	/**
	 * Wrapped message lines, or null when there is no message to draw.
	 */
	protected String[] lines;
	/**
	 * Orientation requested before the dialog appeared; dismiss puts it back.
	 */
	protected int savedOrientation;
	Activity activity;
	ViewGroup contentParent;

	/**
	 * 必须用这个构造
	 * @param activity
	 * @param w 窗口宽
	 * @param h 窗口高
	 */
	public DialogView(Activity activity, int w, int h) {
		super(activity);
		this.setWillNotDraw(false);
		this.activity = activity;
		contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		savedOrientation = activity.getRequestedOrientation();
		// Dimens must be initialised before its paint and textSize are read below.
		Dimens.init(activity.getWindowManager());
		paint = Dimens.paint;

		screenWidth = w;
		screenHeight = h;
		// When w > h the XOR steps reduce to w = h, so the first dialogRect is centred on the
		// shorter side; h itself is left unchanged.
		if(w > h) {
			int temp = w ^ h;
			w = temp ^ (h ^ temp);
		}
		panelColor = 0xffffffff;
		maskColor = 0xcc000000;
		titleColor = 0xffffffff;
		messageColor = 0xff768082;
		dividerColor = 0xffe3e4e4;
		defaultColor = 0xfff8f8f8;
		buttonColor = 0xffffffff;
		titleText = "提示";
		cancelText = "取消";
		confirmText = "确定";
		// Sizes scale from a 1080 x 1845 reference layout, e.g. on a 720-wide screen dialogWidth =
		// 720 * 914 / 1080 = 609.
		dialogWidth = scaleWidth(914);
		// relayout at the end of the constructor replaces left and right, centring them on
		// screenWidth; the width set here only feeds textPadding.
		dialogRect = new RectF((w - dialogWidth) / 2, 0, w - (w - dialogWidth) / 2, 0);
		titleHeight = scaleHeight(150);
		buttonHeight = scaleHeight(150);
		lineHeight = scaleHeight(100);
		// Side padding is 60/914 of the panel width, e.g. 609 * 60 / 914 = 39.
		textPadding = (int) (dialogRect.width() * 60 / 914f);
		// Text starts one text size below the content top until a message setter recomputes
		// textTop.
		textTop = basePadding = Dimens.textSize;
		contentHeight = minContentHeight = scaleHeight(300);
		cornerRadius = scaleWidth(36);
		// All four drawables must exist before relayout runs, because relayout sets their bounds.
		buildHeaderBackground(new int[] {0xff0b8dd9, 0xff47b0ed});
		buildLeftButtonBackground(new int[] {defaultColor, defaultColor, defaultColor});
		buildRightButtonBackground(new int[] {defaultColor, defaultColor, defaultColor});
		buildSingleButtonBackground(new int[] {defaultColor, defaultColor, defaultColor});
		relayout();
	}

	/**
	 * Leaves every field unset; only the Activity constructor prepares the paint, drawables and
	 * dialogRect that relayout and onDraw use.
	 */
	@Deprecated
	protected DialogView(Context context) {
		super(context);
	}

	/**
	 * Corner radii run top-left, top-right, bottom-right, bottom-left, so the header is rounded
	 * only at its top corners.
	 */
	private void buildHeaderBackground(int[] colors) {
		headerBackground = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
		headerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		headerBackground.setCornerRadii(new float[] {
			cornerRadius, cornerRadius,
			cornerRadius, cornerRadius,
			0, 0,
			0, 0
		});
	}

	/**
	 * Only the bottom-left corner is rounded, matching the panel's corner under the left half.
	 */
	private void buildLeftButtonBackground(int[] colors) {
		leftButtonBackground = new GradientDrawable(Orientation.BL_TR, colors);
		leftButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		leftButtonBackground.setCornerRadii(new float[] {
			0, 0,
			0, 0,
			0, 0,
			cornerRadius, cornerRadius
		});
	}

	/**
	 * Only the bottom-right corner is rounded, matching the panel's corner under the right half.
	 */
	private void buildRightButtonBackground(int[] colors) {
		rightButtonBackground = new GradientDrawable(Orientation.BL_TR, colors);
		rightButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rightButtonBackground.setCornerRadii(new float[] {
			0, 0,
			0, 0,
			cornerRadius, cornerRadius,
			0, 0
		});
	}

	/**
	 * Both bottom corners are rounded because the single button spans the full width.
	 */
	private void buildSingleButtonBackground(int[] colors) {
		singleButtonBackground = new GradientDrawable(Orientation.BL_TR, colors);
		singleButtonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		singleButtonBackground.setCornerRadii(new float[] {
			0, 0,
			0, 0,
			cornerRadius, cornerRadius,
			cornerRadius, cornerRadius
		});
	}

	/**
	 * Integer arithmetic truncates, e.g. 720 * 36 / 1080 = 24.
	 */
	private int scaleWidth(int size) {
		return screenWidth * size / 1080;
	}

	private int scaleHeight(int size) {
		return screenHeight * size / 1845;
	}

	/**
	 * Focus lets onKeyDown receive the back key while the dialog is shown.
	 */
	private void takeFocus() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * 显示标题
	 */
	public void setTitle(String title) {
		titleText = title;
		// A null title removes the header band entirely.
		if(titleText == null) {
			titleHeight = 0;
		} else {
			paint.setTextSize(Dimens.textSize);
			// The title is cut with an ellipsis to fit the panel width minus one text size on each
			// side.
			titleText = StreamUtils.ellipsize(title, (int) (dialogRect.width() - Dimens.textSize * 2), paint);
			// Height scales by the larger screen side, e.g. 1920 * 150 / 1846 = 156, so it is the
			// same in either orientation.
			titleHeight = (screenHeight > screenWidth ? screenHeight : screenWidth) * 150 / 1846;
		}
		relayout();
	}

	/**
	 * 显示底部按钮
	 */
	public void setButtons(String cancelText, String confirmText) {
		this.cancelText = cancelText;
		this.confirmText = confirmText;
		if(buttonCount() > 0) {
			// Same size rule as the title, based on the larger screen side; with no button text
			// the strip collapses to 0.
			buttonHeight = (screenHeight > screenWidth ? screenHeight : screenWidth) * 150 / 1846;
		} else {
			this.buttonHeight = 0;
		}
		relayout();
	}

	private int buttonCount() {
		// Both texts set gives 2, both null gives 0, and exactly one set gives 1.
		return (cancelText != null && confirmText != null) ? 2 : ((cancelText == null && confirmText == null) ? 0 : 1);
	}

	/**
	 * 用来设置纯色
	 */
	public void setColor(int key, int color) {
		switch(key) {
		case KEY_PANEL_COLOR: panelColor = color;break;
		case KEY_TITLE_COLOR: titleColor = color;break;
		case KEY_CONTENT_COLOR: messageColor = color;break;
		case KEY_BUTTON_COLOR: buttonColor = color;break;
		case KEY_DIVIDER_COLOR: dividerColor = color;break;
		}
		redraw();
	}

	/**
	 * 用来设置渐变色
	 */
	public void setGradient(int key, int[] colors) {
		// Null colors are ignored; an unmatched key still causes a redraw.
		if(colors != null) {
			switch(key) {
			case KEY_SINGLE_GRADIENT: buildSingleButtonBackground(colors);break;
			case KEY_LEFT_GRADIENT: buildLeftButtonBackground(colors);break;
			case KEY_RIGHT_GRADIENT: buildRightButtonBackground(colors);break;
			case KEY_HEADER_GRADIENT: buildHeaderBackground(colors);break;
			}
			redraw();
		}
	}

	/**
	 * 显示内容
	 */
	public void setMessage(String message) {
		if(message != null && message.length() > 0) {
			//拆分行用width
			paint.setTextSize(Dimens.textSize);
			// Lines are wrapped to the panel width minus the side padding; a null result falls
			// back to the minimum content height.
			lines = StreamUtils.wrapLines(message, (int) (dialogRect.width() - textPadding * 2), paint);
			if(lines != null) {
				int h = lineHeight * lines.length;
				// E.g. lineHeight 100, basePadding 40, minContentHeight 300: one line gives 140 <
				// 300, so textTop = (300 - 100) / 2 = 100 and contentHeight = 300; three lines
				// give 380 >= 300, so textTop = 40 and contentHeight = 380.
				if((h + basePadding * 2) >= minContentHeight) {
					textTop = basePadding;
				} else {
					textTop = (minContentHeight - h) / 2;
				}
				contentHeight = h + textTop * 2;
				relayout();
			} else {
				contentHeight = minContentHeight;
				relayout();
			}
		} else {
			lines = null;
			contentHeight = minContentHeight;
			relayout();
		}
	}

	/**
	 * 显示内容
	 * @param message 包含换行符
	 * @param separator 分段符，为null时用换行符
	 */
	public void setMessageLines(String message, String separator) {
		if(message != null && message.length() > 0) {
			// String.split treats the separator as a regular expression, and each paragraph is
			// wrapped on its own so every break starts a new line.
			String[] paras = message.split(separator == null ? "\n" : separator);
			List<String> result = new ArrayList<String>();
			paint.setTextSize(Dimens.textSize);
			for(int i=0; i<paras.length; i++) {
				String[] temp = StreamUtils.wrapLines(paras[i], (int) (dialogRect.width() - textPadding * 2), paint);
				if(temp != null) {
					for(int j=0; j<temp.length; j++) {
						result.add(temp[j]);
					}
				}
			}
			// Paragraphs that wrap to nothing add no lines; if none remain, no message is drawn.
			if(result.size() > 0) {
				lines = new String[result.size()];
				for(int i=0; i<result.size(); i++) {
					lines[i] = result.get(i);
				}
				int h = lineHeight * lines.length;
				if((h + basePadding * 2) >= minContentHeight) {
					textTop = basePadding;
				} else {
					textTop = (minContentHeight - h) / 2;
				}
				contentHeight = h + textTop * 2;
				relayout();
			} else {
				lines = null;
				relayout();
			}
		} else {
			lines = null;
			relayout();
		}
	}

	protected void relayout() {
		// E.g. screenHeight 1280 with title 104, buttons 104 and content 300 gives top = (1280 -
		// 508) / 2 = 386 and bottom = 894.
		dialogRect.top = (screenHeight - (titleHeight + buttonHeight + contentHeight)) / 2;
		dialogRect.bottom = dialogRect.top + titleHeight + buttonHeight + contentHeight;
		dialogRect.left = (screenWidth - dialogWidth) / 2;
		dialogRect.right = dialogRect.left + dialogWidth;
		//按钮和分隔线，标题
		headerBackground.setBounds((int) dialogRect.left, (int) dialogRect.top, (int) dialogRect.right, (int) dialogRect.top + titleHeight);
		// The button drawables share the bottom strip; left and right split it at centerX, while
		// single covers its full width.
		leftButtonBackground.setBounds((int) dialogRect.left, (int) dialogRect.bottom - buttonHeight, (int) dialogRect.centerX(), (int) dialogRect.bottom);
		rightButtonBackground.setBounds((int) dialogRect.centerX(), (int) dialogRect.bottom - buttonHeight, (int) dialogRect.right, (int) dialogRect.bottom);
		singleButtonBackground.setBounds((int) dialogRect.left, (int) dialogRect.bottom - buttonHeight, (int) dialogRect.right, (int) dialogRect.bottom);
	}

	/**
	 * 显示
	 * @param listener 结果回调
	 * @param tag 回调参数
	 */
	public void show(ResultListener listener, String tag) {
		// Screen size is read again because the activity may have rotated since construction.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		// Saved only on the first show, so calling show again keeps the orientation that dismiss
		// should restore.
		if(!isShowing()) savedOrientation = activity.getRequestedOrientation();
		// Locks the activity to its current orientation while showing, so the layout stays valid;
		// dismiss restores savedOrientation.
		if(screenWidth > screenHeight) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Content is clamped so the panel fits on screen; drawMessage then stops at lines that
		// would fall in the button strip.
		if(contentHeight + titleHeight + buttonHeight > screenHeight) contentHeight = screenHeight - titleHeight - buttonHeight;
		relayout();
		takeFocus();
		this.listener = listener;
		this.callbackTag = tag;
		// Added only when not already attached, so repeated show calls do not add the view twice.
		if(contentParent != null && getParent() == null) contentParent.addView(this);
	}

	/**
	 * 本对话框是否正在显示
	 */
	public boolean isShowing() {
		// Attachment to any parent counts as showing.
		return getParent() != null;
	}
	
	public void dismiss() {
		// Exceptions from removal or orientation change are logged and not rethrown.
		try {
			if(contentParent != null) contentParent.removeView(this);
			activity.setRequestedOrientation(savedOrientation);
		} catch (Exception e) {
			Logger.error("DDialog dismiss() " + e.toString());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(Dimens.drawFilter);
		// The mask covers the whole view, dimming everything behind the panel.
		canvas.drawColor(maskColor);
		// The paint comes from Dimens, so color and text size are set again before each use.
		paint.setColor(panelColor);
		canvas.drawRoundRect(dialogRect, cornerRadius, cornerRadius, paint);
		//按钮和分隔线，标题
		canvas.save();
		headerBackground.draw(canvas);
		canvas.restore();
		paint.setColor(dividerColor);
		canvas.drawLine(dialogRect.left, dialogRect.top + titleHeight, dialogRect.right, dialogRect.top + titleHeight, paint);
		canvas.drawLine(dialogRect.left, dialogRect.bottom - buttonHeight, dialogRect.right, dialogRect.bottom - buttonHeight, paint);
		// The vertical divider is drawn only when there are two buttons.
		if(buttonCount() >= 2) canvas.drawLine(dialogRect.centerX(), dialogRect.bottom, dialogRect.centerX(), dialogRect.bottom - buttonHeight, paint);
		//标题
		if(titleText != null) {
			paint.setColor(titleColor);
			paint.setTextSize(Dimens.textSize);
			// The baseline sits at the header's vertical centre, shifted by Dimens.textOffset.
			canvas.drawText(titleText + "", dialogRect.centerX() - paint.measureText(titleText + "") / 2, dialogRect.top + titleHeight / 2 + Dimens.textOffset, paint);
		}
		//按钮按下
		if(buttonCount() > 0) {
			canvas.save();
			// With one button, a press is stored as PRESS_RIGHT and shows the full-width
			// background.
			if(pressedButton == PRESS_RIGHT) {
				if(buttonCount() == 1) {
					singleButtonBackground.draw(canvas);
				} else {
					rightButtonBackground.draw(canvas);
				}
			} else if(pressedButton == PRESS_LEFT){
				leftButtonBackground.draw(canvas);
			}
			canvas.restore();
		}
		//按钮文字
		paint.setTextSize(Dimens.textSize);
		if(buttonCount() == 2) {
			if(pressedButton == PRESS_LEFT) {
				paint.setColor(buttonColor);
			} else {
				// Unpressed cancel text is grey and unpressed confirm text is blue; pressed text
				// uses buttonColor.
				paint.setColor(0xffc2c6c6);
			}
			canvas.drawText(cancelText + "", dialogRect.left + dialogRect.width() / 4 - paint.measureText(cancelText + "") / 2, dialogRect.bottom - buttonHeight / 2 + Dimens.textOffset, paint);
			if(pressedButton == PRESS_RIGHT) {
				paint.setColor(buttonColor);
			} else {
				paint.setColor(0xff47b0ed);
			}
			canvas.drawText(confirmText + "", dialogRect.right - dialogRect.width() / 4 - paint.measureText(confirmText + "") / 2, dialogRect.bottom - buttonHeight / 2 + Dimens.textOffset, paint);
		} else if(buttonCount() == 1) {
			if(pressedButton == PRESS_RIGHT) {
				paint.setColor(buttonColor);
			} else {
				paint.setColor(0xff47b0ed);
			}
			canvas.drawText(confirmText + "", dialogRect.centerX() - paint.measureText(confirmText + "") / 2, dialogRect.bottom - buttonHeight / 2 + Dimens.textOffset, paint);
		}
		//内容
		drawMessage(canvas);
	}

	/**
	 * Drawing cursor and loop index for drawMessage, kept as fields rather than locals.
	 */
	protected int lineY;
	protected int lineIndex;
	protected void drawMessage(Canvas canvas) {
		if(lines != null) {
			paint.setColor(messageColor);
			paint.setTextSize(Dimens.textSize);
			// The first baseline is the centre of the first line slot below the header, plus
			// textTop and the text offset.
			lineY = (int) (dialogRect.top + titleHeight + textTop + lineHeight / 2 + Dimens.textOffset);
			//单行内容居中
			if(lines.length == 1) {
				canvas.drawText(lines[0], dialogRect.centerX() - paint.measureText(lines[0]) / 2, lineY, paint);
			} else {
				for(lineIndex=0; lineIndex<lines.length; lineIndex++) {
					// Stops once a baseline would fall below the top of the button strip, which
					// hides lines cut off by the height clamp in show.
					if(lineY > dialogRect.bottom - buttonHeight) break;
					canvas.drawText(lines[lineIndex], dialogRect.left + textPadding, lineY, paint);
					lineY += lineHeight;
				}
			}
		}
	}

	/**
	 * Set on ACTION_DOWN inside the button strip and reset to PRESS_NONE on ACTION_UP.
	 */
	protected int pressedButton;
	protected int downX,downY,moveX,moveY,lastX,lastY,upX,upY;
	/**
	 * Becomes true once accumulated movement passes the touch slop, which cancels the tap on
	 * release.
	 */
	protected boolean moved;
	protected int totalDx, totalDy;
	/**
	 * Tag from show, passed back unchanged with every result.
	 */
	protected String callbackTag;
	
	protected void redraw() {
		// postInvalidate can be called from any thread, unlike invalidate.
		postInvalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			lastX = downX;
			lastY = downY;
			totalDx = 0;
			totalDy = 0;
			moved = false;
			// Only a press inside the bottom strip highlights a button; the left or right half is
			// chosen by centerX.
			if(buttonCount() > 0 && downY > dialogRect.bottom - buttonHeight && downY < dialogRect.bottom) {
				switch(buttonCount()) {
				case 0:
					//无
					break;
				case 1:
					pressedButton = PRESS_RIGHT;
					break;
				case 2:
					if(downX < dialogRect.centerX()) {
						pressedButton = PRESS_LEFT;
					} else {
						pressedButton = PRESS_RIGHT;
					}
					break;
				}
			}
			redraw();
			break;
		case MotionEvent.ACTION_UP:
			upX = (int) event.getX();
			upY = (int) event.getY();
			// Only taps without movement produce a result.
			if(!moved && dialogRect != null) {
				if(upY < dialogRect.top || upY > dialogRect.bottom || upX < dialogRect.left || upX > dialogRect.right) {
					// A tap outside the panel reports result 3 without dismissing the dialog.
					if(listener != null) listener.onResult(PRESS_OUTSIDE, callbackTag);
				} else if(buttonCount() > 0 && upY > dialogRect.bottom - buttonHeight && upY < dialogRect.bottom) {
					//底部
					switch(buttonCount()) {
					case 0:
						//无
						break;
					case 1:
						//右键
						fireResult(1);
						break;
					case 2:
						//左右
						if(upX < dialogRect.centerX()) {
							//左
							fireResult(0);
						} else {
							//右
							fireResult(1);
						}
						break;
					}
				} else if(buttonCount() <= 0 && (upY < dialogRect.top || upY > dialogRect.bottom)) {
					fireResult(2);
				}
			}
			pressedButton = PRESS_NONE;
			redraw();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = (int) event.getX();
			moveY = (int) event.getY();
			// Absolute per-event deltas are summed, so back-and-forth jitter also counts toward
			// the slop.
			totalDx += Math.abs(moveX - lastX);
			totalDy += Math.abs(moveY - lastY);
			if(!moved && (totalDx > TouchConfig.touchSlop || totalDy > TouchConfig.touchSlop)) {
				moved = true;
				redraw();
			}
			lastX = moveX;
			lastY = moveY;
			break;
		}
		// Every touch is consumed, so views under the dialog receive none.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back reports result 2 and dismisses.
			fireResult(2);
			break;
		}
		// Returning true for every key consumes all key presses while the dialog has focus.
		return true;
	}
	
	private void fireResult(int which) {
		// The listener runs before dismiss, while the view is still attached.
		if(listener != null) listener.onResult(which, callbackTag);
		dismiss();
	}
}
