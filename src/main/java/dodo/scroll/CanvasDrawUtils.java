/*
 * Helpers that draw a rectangle, or text centred horizontally on a point, onto a Canvas.
 */
package dodo.scroll;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CanvasDrawUtils {
    public static void drawRectangle(Canvas canvas, int left, int top, int right, int bottom, Paint paint) {
        canvas.drawRect(left, top, right, bottom, paint);
    }

    public static void drawCenteredText(Canvas canvas, int x, int y, String text, Paint paint) {
        float width = paint.measureText("" + text);
        // Starting half the measured width left of x centres the text there; y is the baseline.
        float centeredStartX = x - width * 0.5f;
        canvas.drawText("" + text, centeredStartX, y, paint);
    }
}
