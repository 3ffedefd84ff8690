package dodo.scroll;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Shared paint and text sizes, scaled from a 1080 px wide design. Each offset is added to a row's
 * centre y to get the baseline that centres text of its size.
 */
public class Dimens {
    public static DisplayMetrics metrics;
    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public static int textSize, textOffset, titleTextSize, titleTextOffset, smallTextSize, smallTextOffset, itemHeight;

    /** Runs once per process, and again after metrics has been cleared. */
    public static void init(WindowManager wm) {
        if (metrics != null) return;
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        textSize = w * 40 / 1080;
        titleTextSize = w * 48 / 1080;
        smallTextSize = w * 32 / 1080;
        itemHeight = metrics.heightPixels * 100 / 1846;
        textOffset = offset(textSize);
        titleTextOffset = offset(titleTextSize);
        smallTextOffset = offset(smallTextSize);
    }

    static int offset(int size) {
        Paint p = new Paint();
        p.setTextSize(size);
        Paint.FontMetrics fm = p.getFontMetrics();
        return (int) (-(fm.ascent + fm.descent) / 2);
    }
}
