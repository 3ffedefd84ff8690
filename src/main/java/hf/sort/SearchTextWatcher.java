/*
 * Forwards every change of the search box text to the layout's contact filter. The before and
 * after callbacks do nothing, so filtering runs once per edit.
 */
package hf.sort;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final SortLayout owner;

    SearchTextWatcher(SortLayout owner) {
        this.owner = owner;
    }

    /**
     * 当搜索框输入框文本变化时执行该方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        owner.filterContacts(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
