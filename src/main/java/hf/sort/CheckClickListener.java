/*
 * Keeps the adapter's selected list in step with a row's check box. On a click, a checked box adds
 * its tagged contact without duplicating it, and an unchecked box removes it. Untagged boxes are
 * ignored.
 */
package hf.sort;

import android.view.View;
import android.widget.CheckBox;

import com.cydaria.client.android.model.ChatTemplate;

class CheckClickListener implements View.OnClickListener {
    final SortAdapter adapter;

    CheckClickListener(SortAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        boolean isChecked = ((CheckBox)v).isChecked();
        ChatTemplate user = (ChatTemplate)((CheckBox)v).getTag();
        if (user != null) {
            if (isChecked) {
                if (!adapter.selected.contains(user))
                    adapter.selected.add(user);
            } else {
                adapter.selected.remove(user);
            }
        }
    }
}
