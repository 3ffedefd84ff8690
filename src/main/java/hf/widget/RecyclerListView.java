package hf.widget;

import android.content.Context;

/** The same widget as {@link HeaderFooterRecycler}, under the name the reply page uses. */
public class RecyclerListView extends HeaderFooterRecycler {

    public RecyclerListView(Context context, int width, int height) {
        super(context, width, height);
    }
}
