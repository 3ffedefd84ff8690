/*
 * Hands each message to a handler on the main looper, where one lazily created Toast is reused:
 * every message overwrites that Toast's duration and text and shows it again. Either show method
 * can be called from any thread, because the Toast is only touched in handleMessage on the main
 * thread.
 */
package dodo.scroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** 统一管理Toast的重复调用，复用同一个Toast，避免短时间内重复调用生成新Toast */
public class ToastHelper implements Handler.Callback {

    public final static int DURATION_SHORT = 0, DURATION_LONG = 1;
    Context context;
    Toast toast;
    Handler handler;
    int duration;

    public ToastHelper(Context context, int duration){
        this.context = context;
        this.duration =duration;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void showMessage(String msg) {
        Message m = handler.obtainMessage();
        m.arg1 = duration;
        m.obj = msg;
        handler.sendMessage(m);
    }

    /**
     * The duration passed here applies to this message only and leaves the stored default
     * unchanged.
     */
    public void showMessageWithDuration(String msg, int duration) {
        Message m = handler.obtainMessage();
        m.arg1 = duration;
        m.obj = msg;
        handler.sendMessage(m);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            Logger.info("Toast create()");
        }
        // arg1 is passed straight through, so DURATION_SHORT 0 and DURATION_LONG 1 line up with
        // Toast.LENGTH_SHORT and LENGTH_LONG.
        toast.setDuration(message.arg1);
        toast.setText("" + message.obj);
        toast.show();
        return true;
    }
}
