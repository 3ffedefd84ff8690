/*
 * Feeds contacts to a ListView, with one row per contact showing a nickname, a check box and a
 * letter header. A header appears only on the first row of each run of equal letters, so the list
 * must already be sorted by sortLetter. Check box clicks edit the selected list through
 * CheckClickListener. getView re-applies the checked state on every bind because row views are
 * recycled.
 */
package hf.sort;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cydaria.client.android.R;
import com.cydaria.client.android.model.ChatTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * 自定义的排序适配器  
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer  {
	private Context context;
	private List<ChatTemplate> contacts = null;
	
	/**
	 * Package-private so CheckClickListener can edit it; it holds the checked contacts in click
	 * order.
	 */
	List<ChatTemplate> selected;
	
	public SortAdapter(Context context, List<ChatTemplate> list) {
		this.context = context;
		this.contacts = list;
		selected = new ArrayList<ChatTemplate>();
	}
	
	public void clear() {
	    if (contacts != null) {
	        contacts.clear();
	        contacts = null;
	    }
	    if (selected != null) {
	        selected.clear();
	        selected = null;
	    }
	}
	
	public void setContacts(List<ChatTemplate> list) {
		this.contacts = list;
		notifyDataSetChanged();
	}
	
	public List<ChatTemplate> getSelected() {
	    return selected;
	}

	@Override
	public int getCount() {
		return this.contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;   
		final ChatTemplate user = contacts.get(position);   
		if (view == null) {   
			viewHolder = new ViewHolder();   
			view = LayoutInflater.from(context).inflate(R.layout.item, null);   
			viewHolder.name = (TextView) view.findViewById(R.id.title);
			viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			// The listener is attached once per new row view. It reads the contact from the box's
			// tag, so a recycled row needs no new listener.
			viewHolder.checkBox.setOnClickListener(new CheckClickListener(this));
			view.setTag(viewHolder);   
		} else {   
			viewHolder = (ViewHolder)view.getTag();   
		}   
		
		//Take care of the category
		int section = getSectionForPosition(position);
        // A row is the first of its section when the lookup for its letter returns its own
        // position. For example, rows B, B, C get headers at 0 and 2 only.
        if (position == getPositionForSection(section)) {   
            viewHolder.catalog.setVisibility(View.VISIBLE);   
            viewHolder.catalog.setText(user.sortLetter);   
        } else {   
            viewHolder.catalog.setVisibility(View.GONE);   
        }
        
        //Bind data
        viewHolder.name.setText(contacts.get(position).nickName);
        // The tag is reset on every bind so that a recycled box points at the contact now shown.
        viewHolder.checkBox.setTag(contacts.get(position));
        viewHolder.checkBox.setChecked(selected.contains(user));
        
        return view;   
	}
	
	static final class ViewHolder {   
        TextView catalog; 
        TextView name;
        CheckBox checkBox;
    }   
	
	/**
	 * 根据ListView的当前位置获取分类的首字母的char ascii值  
	 */
	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the first sortLetter character, e.g. 'A' gives 65.
		return contacts.get(position).sortLetter.charAt(0);
	}
	
	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置  
	 */
	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan from the top, and getView runs it for every row it binds.
		for (int i = 0; i < getCount(); i++) {
			if (contacts.get(i).sortLetter.toUpperCase(Locale.CHINA)
									  .charAt(0) == section) {
				return i;
			}
		}
		// Returns -1 when no contact has that letter; SideBarListener checks for this before it
		// scrolls.
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
