/*
 * Registration form with four single-line inputs (account, password, confirmation, email) and a
 * drawn submit button. The constructor computes every row and input rectangle from scaled sizes,
 * then creates and adds the FEditView inputs. onLayout places each input on its rectangle, and
 * onDraw paints the labels, divider lines and button around them. The base class touch hooks shade
 * the button on press and restore it on drag or release. A tap inside its band validates the
 * inputs and passes them to the navigator's register. clearInputs drops the input references, and
 * layout, drawing and submission then skip the missing inputs.
 */
package com.cydaria.client.android.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.cydaria.client.android.R;
import com.cydaria.client.android.model.AllowedCharsFilter;

import java.lang.reflect.Field;

import dodo.scroll.Dimens;

/**
 * Register input page
 */
public class RegisterView extends GestureRelativeLayout {
    Navigator controller;
    
    int labelWidth;
    int labelCenterX;
    int rowHeight;
    int rowHalfHeight;
    
    int topMargin;
    int fieldHeight;
    int fieldHalfHeight;
    
    int cornerRadius;
    int buttonColor;
    
    Rect usernameRect;
    Rect passwordRect;
    Rect confirmRect;
    Rect emailRect;
    RectF submitRect;

    FEditView usernameField;
    FEditView passwordField;
    FEditView confirmField;
    FEditView emailField;
	String buttonText;

    public RegisterView(Activity context, Navigator controller, int width, int height) {
        super(context, width, height);

        this.controller = controller;
        paint.setTextSize(Dimens.textSize);
        
        // The label column is the confirm-row label's text width plus unitSize on each side,
        // measured with Dimens.textSize already set on paint.
        labelWidth = (int) (Navigator.unitSize * 2 + paint.measureText("确认密码"));
        labelCenterX = labelWidth / 2;
        
        rowHeight = controller.scaleHeight(180);
        rowHalfHeight = rowHeight / 2;
        topMargin = controller.scaleHeight((30));
        cornerRadius = controller.scaleWidth((10));
        
        // Inputs take four fifths of a row: with rowHeight 180, fieldHeight is 144 and
        // rowHalfHeight is 90.
        fieldHeight = rowHeight * 4 / 5;
        fieldHalfHeight = fieldHeight / 2;
        buttonColor = 0xff47b0ed;
        // Row k (1 to 4) holds its input from topMargin + k*rowHeight - fieldHeight down to
        // topMargin + k*rowHeight. With topMargin 30, rowHeight 180 and fieldHeight 144, the
        // account input spans 66..210 and the password input 246..390.
        usernameRect = new Rect(labelWidth, topMargin + rowHeight - fieldHeight, width - Navigator.unitSize, topMargin + rowHeight);
        passwordRect = new Rect(usernameRect.left, topMargin + rowHeight * 2 - fieldHeight, usernameRect.right, topMargin + rowHeight * 2);
        confirmRect = new Rect(usernameRect.left, topMargin + rowHeight * 3 - fieldHeight, usernameRect.right, topMargin + rowHeight * 3);
        emailRect = new Rect(usernameRect.left, topMargin + rowHeight * 4 - fieldHeight, usernameRect.right, topMargin + rowHeight * 4);
        // The button fills the fifth row, shifted down by titleHeight and inset by a tenth of a
        // row at top and bottom. With topMargin 30, rowHeight 180 and titleHeight 0 it spans
        // 768..912.
        submitRect = new RectF(Navigator.unitSize, topMargin + rowHeight * 4 + controller.titleHeight + rowHeight / 10,
        		width - Navigator.unitSize, topMargin + rowHeight * 5 + controller.titleHeight - rowHeight / 10);

        usernameField = new FEditView(context);
        usernameField.setBackgroundColor(0);
        usernameField.setSingleLine(true);
        usernameField.setTextColor(0xff768082);
        usernameField.setHintTextColor(0xffbec2c3);
        usernameField.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
        usernameField.setHint("数字或字母,3~20位");
        usernameField.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        usernameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        usernameField.setOnFocusChangeListener(new UsernameFocusListener(this));
        // The account, password and confirmation inputs each end up with this shared array as
        // their filters: only the listed letters and digits, and at most 20 characters.
        InputFilter[] filters = new InputFilter[]{new AllowedCharsFilter("0123456789abcdefghijgklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"), new InputFilter.LengthFilter(20)};
        usernameField.setFilters(filters);

        // Sets the cursor drawable through reflection on the private mCursorDrawableRes field of
        // the class two levels above FEditView. Any failure is swallowed, and the input then keeps
        // its default cursor.
        try {
            Field cursorDrawableRes = usernameField.getClass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(usernameField, R.drawable.cursor);
        } catch (Exception ignored) {
        }
        RelativeLayout.LayoutParams usernameParam = new RelativeLayout.LayoutParams(usernameRect.width(), usernameRect.height());
        addView(usernameField, usernameParam);

        passwordField = new FEditView(context);
        passwordField.setBackgroundColor(0);
        passwordField.setSingleLine(true);
        passwordField.setTextColor(0xff768082);
        passwordField.setHintTextColor(0xffbec2c3);
        passwordField.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
        passwordField.setHint("数字或字母,3~20位");
        passwordField.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordField.setFilters(filters);

        try {
            Field cursorDrawableRes = passwordField.getClass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(passwordField, R.drawable.cursor);
        } catch (Exception ignored) {
        }
        RelativeLayout.LayoutParams passwordParam = new RelativeLayout.LayoutParams(passwordRect.width(), passwordRect.height());
        addView(passwordField, passwordParam);

        confirmField = new FEditView(context);
        confirmField.setBackgroundColor(0);
        confirmField.setSingleLine(true);
        confirmField.setTextColor(0xff768082);
        confirmField.setHintTextColor(0xffbec2c3);
        confirmField.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
        confirmField.setHint("数字或字母,3~20位");
        confirmField.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        confirmField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        confirmField.setOnFocusChangeListener(new ConfirmFocusListener(this));
        confirmField.setFilters(filters);

        try {
            Field cursorDrawableRes = confirmField.getClass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(confirmField, R.drawable.cursor);
        } catch (Exception ignored) {
        }

        RelativeLayout.LayoutParams confirmParam = new RelativeLayout.LayoutParams(confirmRect.width(), confirmRect.height());
        addView(confirmField, confirmParam);

        emailField = new FEditView(context);
        emailField.setBackgroundColor(0);
        emailField.setSingleLine(true);
        emailField.setTextColor(0xff768082);
        emailField.setHintTextColor(0xffbec2c3);
        emailField.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
        emailField.setHint("填写有效邮箱,用户找回密码");
        emailField.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The email input gets no character or length filter, so on submit its content is checked
        // only for an @.
        emailField.setOnFocusChangeListener(new EmailFocusListener(this));

        try {
            Field cursorDrawableRes = emailField.getClass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(emailField, R.drawable.cursor);
        } catch (Exception ignored) {
        }

        RelativeLayout.LayoutParams emailParam = new RelativeLayout.LayoutParams(emailRect.width(), emailRect.height());
        addView(emailField, emailParam);

        buttonText = "注 册";
    }

    /**
     * 释放Register界面输入实例
     */
    public void clearInputs() {
        // The inputs stay attached to this layout and only the references go. From then on
        // onLayout skips them, onDraw drops the confirm and email rows, and onTouchUp submits
        // nothing.
        usernameField = null;
        passwordField = null;
        confirmField = null;
        emailField = null;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(Dimens.drawFilter);
        paint.setTextSize(Dimens.textSize);
        paint.setColor(0xff768082);
        canvas.drawText("帐 号", labelCenterX - paint.measureText("帐 号") / 2, usernameRect.centerY() + Dimens.textOffset, paint);
        canvas.drawLine(Navigator.unitSize, topMargin + rowHeight, width - Navigator.unitSize, topMargin + rowHeight, paint);
        canvas.drawText("密 码", labelCenterX - paint.measureText("密 码") / 2, passwordRect.centerY() + Dimens.textOffset, paint);
        canvas.drawLine(Navigator.unitSize, topMargin + rowHeight * 2, width - Navigator.unitSize, topMargin + rowHeight * 2, paint);
        // The confirm and email rows are drawn only while their inputs exist and have a parent.
        // The account and password rows are always drawn.
        if (confirmField != null && confirmField.getParent() != null) {
            canvas.drawText("确认密码", labelCenterX - paint.measureText("确认密码") / 2, confirmRect.centerY() + Dimens.textOffset, paint);
            canvas.drawLine(Navigator.unitSize, topMargin + rowHeight * 3, width - Navigator.unitSize, topMargin + rowHeight * 3, paint);
        }
        if (emailField != null && emailField.getParent() != null) {
            canvas.drawText("邮箱", labelCenterX - paint.measureText("邮箱") / 2, emailRect.centerY() + Dimens.textOffset, paint);
            canvas.drawLine(Navigator.unitSize, topMargin + rowHeight * 4, width - Navigator.unitSize, topMargin + rowHeight * 4, paint);
        }
        paint.setColor(buttonColor);
        canvas.drawRoundRect(submitRect, cornerRadius, cornerRadius, paint);
        paint.setTextSize(Dimens.textSize);
        paint.setColor(Color.WHITE);
        // The text is centred on the full view width, which matches the button because the button
        // is inset by unitSize on both sides.
        canvas.drawText(buttonText, (width - paint.measureText(buttonText))/2, submitRect.centerY() + Dimens.textOffset, paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each input is laid out at its precomputed rectangle, ignoring the bounds passed in. The
        // null checks cover the state after clearInputs.
        if (usernameField != null) {
            usernameField.layout(usernameRect.left, usernameRect.top, usernameRect.right, usernameRect.bottom);
        }
        if (passwordField != null) {
            passwordField.layout(passwordRect.left, passwordRect.top, passwordRect.right, passwordRect.bottom);
        }
        if (confirmField != null) {
            confirmField.layout(confirmRect.left, confirmRect.top, confirmRect.right, confirmRect.bottom);
        }
        if (emailField != null) {
            emailField.layout(emailRect.left, emailRect.top, emailRect.right, emailRect.bottom);
        }
    }

    @Override
    protected void onTouchDown(float x, float y) {
        // Only the vertical band is tested, so a press anywhere across the width between the
        // button's top and bottom shades it grey.
        if (y < submitRect.bottom && y > submitRect.top) {
            buttonColor = 0xffc2c6c6;
            invalidateView();
        }
    }

    @Override
    protected void onDragStart() {
        buttonColor = 0xff47b0ed;
        invalidateView();
    }

    @Override
    protected void onTouchUp(boolean dragged, float x, float y) {
        // A release counts as a submit only if the gesture never passed the touch slop and ends
        // inside the button's vertical band.
        if (!dragged && y < submitRect.bottom && y > submitRect.top) {
            if (usernameField != null && passwordField != null && confirmField != null && emailField != null) {
                boolean valid = true;
                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();
                String confirm = confirmField.getText().toString();
                String email = emailField.getText().toString();
                // Checks run in order and stop at the first failure, showing its toast. For
                // example, account "ab" fails on length, while email "a@b" passes because it only
                // needs an @. The 3-character minimums pair with the 20-character filters to give
                // a 3 to 20 range.
                if (username == null || username.length() < 3) {
                    valid = false;
                    controller.showToast("用户名不符合规范");
                } else if (password == null || password.length() < 3) {
                    valid = false;
                    controller.showToast("密码不符合规范");
                } else if (confirm == null || confirm.length() < 3) {
                    valid = false;
                    controller.showToast("密码不符合规范");
                } else if (email == null || email.length() <= 0 || !email.contains("@")) {
                    valid = false;
                    controller.showToast("请填写有效邮箱");
                }
                if (valid) {
                    // The two passwords are compared only after all four fields pass. The keyboard
                    // is hidden before the registration request is made.
                    if (password.equals(confirm)) {
                        controller.hideInput();
                        controller.register(username, password, email);
                    } else {
                        controller.showToast("两次密码不一致");
                    }
                }
            }
        }
        // Every release, submitted or not, restores the normal button colour and redraws.
        buttonColor = 0xff47b0ed;
        invalidateView();
    }
}
