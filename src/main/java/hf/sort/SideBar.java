/*
 * Draws the letters as equal-height rows down the view and maps a touch's y to one row. The row
 * under the finger is painted red, passed once to the listener and shown in the dialog. On lift or
 * cancel, chosen goes back to -1 and the dialog hides. onTouchEvent keeps chosen, and every touch
 * invalidates so onDraw repaints with it.
 */
package hf.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：A-Z 和 #，按下或滑过某个字母时回调，并在中间对话框显示该字母。
 */
public class SideBar extends View {
    public interface LetterListener {
        public void onLetterChanged(String s);
    }

    static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    LetterListener listener;
    TextView letterDialog;
    int chosen = -1;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public void setLetterListener(LetterListener listener) {
        this.listener = listener;
    }

    public void setLetterDialog(TextView dialog) {
        this.letterDialog = dialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division. On a 550 px tall bar each of the 27 rows is 20 px, and 10 px stay
        // unused at the bottom.
        int rowHeight = getHeight() / LETTERS.length;
        // Text is 70% of the row height, capped at 80% of the width. With 20 px rows on a 40 px
        // wide bar that is min(14, 32) = 14 px.
        paint.setTextSize(Math.min(rowHeight * 0.7f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.RED : Color.GRAY);
            // x centres each glyph. The baseline sits half a row plus half the text size below the
            // row's top, so with 20 px rows and 14 px text, row 2's baseline is at 40 + 17 = 57.
            canvas.drawText(LETTERS[i], (getWidth() - paint.measureText(LETTERS[i])) / 2f,
                    rowHeight * i + (rowHeight + paint.getTextSize()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With y = 300 on a 540 px bar, 300 / 540 * 27 = 15, which is "P". The cast truncates
        // toward zero, so a touch up to one row above the top still maps to index 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (letterDialog != null)
                letterDialog.setVisibility(View.INVISIBLE);
        } else if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (listener != null)
                listener.onLetterChanged(LETTERS[index]);
            if (letterDialog != null) {
                letterDialog.setText(LETTERS[index]);
                letterDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
