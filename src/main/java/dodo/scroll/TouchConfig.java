package dodo.scroll;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

/** Screen sizes and the touch slop: movement under touchSlop px still counts as a tap. */
public class TouchConfig {
    public static int touchSlop = 16;
    final DisplayMetrics real = new DisplayMetrics();
    final int statusBar;

    /** Without fullScreen the status bar is kept apart from the usable height. */
    public TouchConfig(Activity activity, boolean fullScreen) {
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBar = !fullScreen && id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Screen width. */
    public int getScreenWidth() { return real.widthPixels; }
    /** Screen height below the status bar. */
    public int getUsableHeight() { return real.heightPixels - statusBar; }
    /** Status bar height: the top strip the window draws under. */
    public int getTopInset() { return statusBar; }
}
