/*
 * An EditText that tells a registered listener when the back key is released, seeing the key
 * before any input method handles it, and then passes the event on unchanged.
 */
package com.cydaria.client.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import dodo.scroll.Logger;

/**
 * 带返回监听
 */
public class FEditView extends EditText {
    BackKeyListener backListener;

    public FEditView(Context context) {
        super(context);
    }

    public FEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public FEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackListener(BackKeyListener listener) {
        this.backListener = listener;
    }

    //处理按压back键
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        Logger.debug("FEditView dispatchKeyEventPreIme()");
        // dispatchKeyEventPreIme runs before the soft keyboard consumes back, so the listener
        // fires even while the keyboard is open. Only ACTION_UP counts, so one press calls onBack
        // once. The super call still runs, so normal back handling goes on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backListener != null) backListener.onBack();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug("FEditView dispatchKeyEvent()");
        return super.dispatchKeyEvent(event);
    }

    //返回监听
    public interface BackKeyListener {
        void onBack();
    }
}
