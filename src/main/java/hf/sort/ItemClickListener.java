/*
 * Shows a short toast with the nickname of the contact at the clicked row. It reads the contact
 * from the layout's adapter and uses the layout's activity as the context.
 */
package hf.sort;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cydaria.client.android.model.ChatTemplate;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final SortLayout owner;

    ItemClickListener(SortLayout owner) {
        this.owner = owner;
    }

    /**
     * 当ListView的Item被选择时，弹出一个Toast提示框，显示选中的Item的联系人名字
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatTemplate contact = (ChatTemplate) owner.adapter.getItem(position);
        Toast.makeText(owner.activity, contact.nickName, Toast.LENGTH_SHORT).show();
    }
}
