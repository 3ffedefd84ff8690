/*
 * Password-recovery screen: a single-line email field placed as a child view over a custom-drawn
 * label and underline, and a drawn submit button. Touches arrive through the base class's
 * onTouchDown, onDragStart and onTouchUp hooks. A tap on the button row checks the email and hands
 * it to the Navigator, which hides the keyboard and starts recovery.
 */
package com.cydaria.client.android.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.cydaria.client.android.R;

import dodo.scroll.Dimens;

import java.lang.reflect.Field;

public class FindPasswordView extends GestureRelativeLayout {
    Navigator screen;
    Rect editRect;
    //边距
    int sidePadding, textX;
    int boxHeight, halfBoxHeight;
    int topMargin, cornerRadius;
    int buttonColor, innerHeight, innerHalf;
    RectF buttonRect;
    String buttonText;
    FEditView emailInput;

    public FindPasswordView(Activity context, Navigator container, int width, int height) {
        super(context, width, height);
        screen = container;
        paint.setTextSize(Dimens.textSize);
        // Example with width 1080: sidePadding is 180, so the field starts at x 180 and the label
        // is centered at x 90 in the left column.
        sidePadding = width / 6;
        textX = sidePadding / 2;
        boxHeight = container.scaleHeight(180);
        halfBoxHeight = boxHeight / 2;
        topMargin = container.scaleHeight(30);
        cornerRadius = container.scaleWidth(10);
        // The field fills the lower four fifths of the first box and ends on the underline at
        // topMargin + boxHeight. The button sits one titleHeight below that line, inset by a tenth
        // of boxHeight top and bottom, so with boxHeight 180 it is 144 tall.
        innerHeight = boxHeight * 4 / 5;
        innerHalf = innerHeight / 2;
        //按钮默认色
        buttonColor = 0xFF47B0ED;
        //邮箱编辑段
        editRect = new Rect(sidePadding,
                topMargin + boxHeight - innerHeight,
                width - container.unitSize,
                topMargin + boxHeight);
        //提交区
        buttonRect = new RectF(container.unitSize,
                topMargin + boxHeight + container.titleHeight + boxHeight / 10,
                width - container.unitSize,
                topMargin + boxHeight * 2 + container.titleHeight - boxHeight / 10);
        //输入框
        emailInput = new FEditView(context);
        emailInput.setBackgroundColor(Color.TRANSPARENT);
        emailInput.setSingleLine();
        emailInput.setTextColor(0xFF768082);
        emailInput.setHintTextColor(0xFFBEC2C3);
        emailInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
        emailInput.setHint("填写注册时使用的邮箱");
        emailInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        //通过反射设置光标样式
        try {
            // Two getSuperclass steps go from FEditView past EditText to TextView, where the
            // cursor field is looked up. If the field is missing or can't be set, the exception is
            // swallowed and the default cursor stays.
            Field tmpField = emailInput.getClass().getSuperclass().getSuperclass().
                    getDeclaredField("mCursorDrawableRes");
            tmpField.setAccessible(true);
            tmpField.set(emailInput, R.drawable.cursor);
        } catch (Exception ignore) {
        }
        //添加布局
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(editRect.width(), editRect.height());
        // The layout params only size the child. Its position comes from onLayout.
        addView(emailInput, param);

        buttonText = "提 交";
    }

    //释放视图
    public void release() {
        emailInput = null;
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(Dimens.drawFilter);
        paint.setTextSize(Dimens.textSize);
        paint.setColor(0xFF333333);
        canvas.drawText("邮 箱", textX - paint.measureText("邮 箱") / 2,
                editRect.centerY() + Dimens.textOffset, paint);
        canvas.drawLine(screen.unitSize, topMargin + boxHeight,
                width - screen.unitSize, topMargin + boxHeight, paint);

        paint.setColor(buttonColor);
        canvas.drawRoundRect(buttonRect, cornerRadius, cornerRadius, paint);
        //按钮文字
        paint.setTextSize(Dimens.titleTextSize);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(buttonText, (width - paint.measureText(buttonText)) / 2,
                buttonRect.centerY() + Dimens.titleTextOffset, paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child is placed at editRect whatever bounds are passed in. After release the field
        // is null and layout is skipped.
        if (emailInput != null) {
            emailInput.layout(editRect.left, editRect.top,
                    editRect.right, editRect.bottom);
        }
    }

    //内容区触摸
    @Override
    protected void onTouchDown(float rawX, float rawY) {
        // Only the vertical position is tested, so a touch anywhere in the button's row, side
        // margins included, counts as a hit. The button stays grey until a drag starts or the
        // finger lifts.
        if (rawY < buttonRect.bottom && rawY > buttonRect.top) {
            buttonColor = 0xFFC2C6C6;
            invalidateView();
        }
    }

    @Override
    protected void onDragStart() {
        buttonColor = 0xFF47B0ED;
        invalidateView();
    }

    @Override
    protected void onTouchUp(boolean isDragging, float rawX, float rawY) {
        //处理提交
        if (!isDragging && rawY < buttonRect.bottom && rawY > buttonRect.top) {
            String mail = emailInput.getText().toString();
            // The check only needs non-empty text containing an @. Anything else shows a toast and
            // nothing is sent.
            if (mail != null && mail.length() > 0 && mail.contains("@")) {
                //先隐藏输入框
                screen.hideInput();
                screen.findPassword(mail);
            } else {
                screen.showToast("请填写有效邮箱");
            }

        }
        // The color is reset on every release, hit or not, so the pressed grey never outlasts the
        // touch.
        buttonColor = 0xFF47B0ED;
        invalidateView();
    }
}
