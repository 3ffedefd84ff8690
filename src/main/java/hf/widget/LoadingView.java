/*
 * Footer row with a fixed height of viewSize and any width. Each frame it schedules the next frame
 * 50 ms later and reads the loading flag of its parent. Only while that flag is set does it draw a
 * 270° arc plus the text, centred as one block, and advance the arc's start angle. onDraw casts
 * its parent, so the view must sit directly in a BaseListView.
 */
package hf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * List footer: a turning arc and the text "加载中...", viewSize high, drawn only while its list
 * loads a page; otherwise the row is blank.
 */
public class LoadingView extends View {
    int viewSize;
    Paint paint;
    RectF arcRect;
    int angle;
    static final String TEXT = "加载中...";

    public LoadingView(Context context, int viewSize, int textSize) {
        super(context);
        this.viewSize = viewSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        // The stroke is a twentieth of the height, at least 2 px; a 135 px footer gets 6 px.
        paint.setStrokeWidth(Math.max(2, viewSize / 20));
        arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec, while the height is always viewSize whatever spec
        // is passed in.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), viewSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turns while it is on screen.
        postInvalidateDelayed(50);
        if (!((BaseListView) getParent()).loading)
            return;
        float textWidth = paint.measureText(TEXT);
        float arcSize = viewSize / 3f;
        // The block is arc, a half-arc gap, then the text. For width 1080, viewSize 135 and text
        // 200 px wide: arc 45, left = (1080 - 200 - 67.5) / 2 = 406.25.
        float left = (getWidth() - textWidth - arcSize * 1.5f) / 2f;
        arcRect.set(left, (viewSize - arcSize) / 2f, left + arcSize, (viewSize + arcSize) / 2f);
        paint.setColor(0xff999999);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(arcRect, angle, 270, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // Subtracting ascent and descent before halving puts the text's vertical middle on the
        // row's middle.
        canvas.drawText(TEXT, left + arcSize * 1.5f, (viewSize - paint.ascent() - paint.descent()) / 2f, paint);
        // At 10° per 50 ms frame the arc turns once in 36 frames, about 1.8 s.
        angle = (angle + 10) % 360;
    }
}
