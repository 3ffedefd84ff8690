package hz.dodo.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

	/** Hides the soft keyboard of the activity's window; other contexts have no window to act on. */
	public static void hideKeyboard(Context context) {
		if (context instanceof Activity) {
			View view = ((Activity) context).getWindow().getDecorView();
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
