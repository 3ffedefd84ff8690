/*
 * Adds a tap-to-clear icon to the right end of a text field. The icon comes from the right
 * compound drawable, or from a fallback resource when there is none. It shows only while the field
 * has focus and holds text, and the focus and text listeners toggle it by swapping the right
 * drawable. A touch released over the icon empties the field, which then hides the icon through
 * onTextChanged. A static helper also builds a horizontal shake animation.
 */
package hf.sort;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.cydaria.client.android.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearIcon;// 清空按钮图标  
    
    public ClearEditText(Context context) {  
        this(context, null);  
        init();
    }  
    
    public ClearEditText(Context context, AttributeSet attrs) {  
        this(context, attrs, android.R.attr.editTextStyle);  
    }  
    
    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        
        init();
    }  
    
    private void init() {  
        // Index 2 is the right drawable, since the array order is left, top, right, bottom.
        clearIcon = getCompoundDrawables()[2]; // 获取删除图标  
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);  
        }
        // Bounds must be set here because setCompoundDrawables draws each drawable with the bounds
        // it already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());  
        setClearVisible(false); // 默认设置隐藏图标  
        setOnFocusChangeListener(this); // 焦点发生变化时的监听器  
        addTextChangedListener(this); // 输入框内容发生变化的监听器  
    } 
    

    @SuppressLint("ClickableViewAccessibility")
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // The right drawable is null while the icon is hidden, so a tap there only clears the
        // field while the icon is shown.
        if (getCompoundDrawables()[2] != null) {  
            // The hit zone is the icon's intrinsic width just inside the right padding. For
            // example, width 600, padding 20 and icon 40 accept x between 540 and 580.
            boolean tappedX = event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())
                    && event.getX() < (getWidth() - getPaddingRight());  
            if (tappedX) {  
                setText("");  
            }  
        }
        
        return super.onTouchEvent(event);  
    }   
    

    /** 
     * 当ClearEditText焦点发生变化的时候，判断如果有内容就显示清除图标 
     */  
    @Override  
    public void onFocusChange(View v, boolean hasFocus) {  
        if (hasFocus) {  
            setClearVisible(getText().length() > 0);  
        } else {  
            setClearVisible(false);
        }  
    }  
    
    /** 
     * 设置清除图标的显示与隐藏  
     */  
    protected void setClearVisible(boolean visible) {  
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        Drawable right = visible ? clearIcon : null;  
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);  
    }   
    

    @Override  
    public void onTextChanged(CharSequence s, int start, int before, int count) {  
        setClearVisible(s.length() > 0);
    }  

    @Override  
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }  

    @Override  
    public void afterTextChanged(Editable s) {
    }  
    

    /** 
     * 设置晃动动画 
     */  
    public void shake() {  
        setAnimation(createShakeAnimation(5));  
    }  
    

    /**
     * 晃动动画
     * 
     * @param counts 1秒钟晃动多少次，越大，晃得越厉害  
     */  
    public static Animation createShakeAnimation(int counts) {  
        // CycleInterpolator turns the 0 to 10 px move into counts sine cycles over 1000 ms, so the
        // view swings up to 10 px each way around its start.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);  
        translateAnimation.setInterpolator(new CycleInterpolator(counts));  
        translateAnimation.setDuration(1000);  
        
        return translateAnimation;
    }  
}
