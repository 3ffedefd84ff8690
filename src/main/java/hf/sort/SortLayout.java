/*
 * Builds a contact picker: a search box above a list, with a letter index bar on the right edge
 * and a centered letter popup over the list. setData sorts the contacts on a SortThread, which
 * posts message 0 to this layout's handler. handleMessage then creates the SortAdapter or swaps
 * its list. Typing in the search box calls filterContacts, which posts message 1 with the matches,
 * and a side-bar pick scrolls the list through the adapter's section lookup. release clears the
 * lists and nulls every reference.
 */
package hf.sort;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaria.client.android.R;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.view.Navigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class SortLayout extends LinearLayout implements Handler.Callback {
    // 汉字转换成拼音的类
    PinyinHelper pinyinHelper;
    // 自定义的快速索引条
    SideBar sideBar;
    // 联系人列表
    ListView listView;
    // 联系人列表的适配器
    SortAdapter adapter;
    // 根据拼音来排列ListView里面的数据类
    PinyinComparator comparator;
    // 搜索过滤框
    ClearEditText searchBox;

    /**
     * Holds the full sorted list set by SortThread; every search starts from it.
     */
    List<ChatTemplate> contacts;
    /**
     * Holds the last search result; it is replaced, not cleared, on each non-empty search.
     */
    List<ChatTemplate> filtered;
    
    int sideBarWidth;
    int width;
    int height;
    
    Activity activity;
    Navigator host;
    Handler handler;
    
    public SortLayout(Activity context, Navigator host, int width, int height) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        this.activity = context;
        this.host = host;
        this.width = width;
        this.height = height;
        // The side bar width scales from a 1080-px-wide design. For example, width 720 gives
        // 720*50/1080 = 33 after integer division.
        this.sideBarWidth = width * 50 / 1080;
        // The handler is bound to the constructing thread's looper, and results from SortThread
        // reach handleMessage through it.
        this.handler = new Handler(this);
        initViews(context);
    }
    
    public void release() {
        activity = null;
        host = null;
        handler = null;
        searchBox = null;
        listView = null;
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        sideBar = null;
        pinyinHelper = null;
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }
        if (filtered != null) {
            filtered.clear();
            filtered = null;
        }
        comparator = null;
    }
    
    private void initViews(Context context) {
        LinearLayout.LayoutParams params;
        
        this.setOrientation(LinearLayout.VERTICAL);
        
        // search box
        searchBox = new ClearEditText(context);
        searchBox.setBackgroundResource(R.drawable.search_bar_edit_selector);
        searchBox.setSingleLine(true);
        searchBox.setHint("请输入关键字");
        
        searchBox.addTextChangedListener(new SearchTextWatcher(this));
        
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(5, 5, 5, 5);
        this.addView(searchBox, params);
        
        FrameLayout conLayout = new FrameLayout(context);
        this.addView(conLayout, -1, -1);

        listView = new ListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        listView.setDivider(null);
        // Right padding equal to the side bar width keeps row content out from under the bar that
        // overlays the right edge.
        listView.setPadding(0, 0, sideBarWidth, 0);
        listView.setOnItemClickListener(new ItemClickListener(this));
        
        params = new LinearLayout.LayoutParams(-1, -2);
        conLayout.addView(listView, params);

        // 右边字母索引条
        sideBar = new SideBar(context);
        sideBar.setWillNotDraw(false);
        sideBar.setLetterListener(new SideBarListener(this));
        
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(sideBarWidth, -1);
        params2.gravity = Gravity.END;
        conLayout.addView(sideBar, params2);
        
        // 中间的字母对话框
        TextView dialog = new TextView(context);
        dialog.setBackgroundResource(R.drawable.show_head_toast_bg);
        dialog.setTextColor(Color.RED);
        // The text size scales from an 1846-px-high design and is read as sp. For example, height
        // 1846 gives 60 and height 1280 gives 41.
        dialog.setTextSize(60 * this.height  / 1846);
        dialog.setGravity(Gravity.CENTER);
        dialog.setVisibility(View.INVISIBLE);
        // The popup is a square a fifth of the layout width.
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(this.width / 5, this.width / 5);
        params3.gravity = Gravity.CENTER;
        conLayout.addView(dialog, params3);
        // The side bar receives the popup, which starts out invisible.
        sideBar.setLetterDialog(dialog);
    }
    
    public void setData(List<ChatTemplate> contacts) {
        // A null list clears the stored contacts and posts an empty list as message 1. That
        // message updates an existing adapter and does nothing before one exists.
        if (contacts == null) {
            if (this.contacts != null) {
                this.contacts.clear();
                this.contacts = null;
            }
            Message msg = handler.obtainMessage(1);
            List<ChatTemplate> users = new ArrayList<ChatTemplate>(1);
            msg.obj = users;
            msg.sendToTarget();
        } else {
            // A non-null list is lettered and sorted off the calling thread, and the result
            // arrives later as message 0.
            new SortThread(this, contacts).start();    
        }
    }
    
    public List<ChatTemplate> getSelected() {
        return adapter == null ? null : adapter.getSelected();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this layout unhandled by its children, so such touches
        // do not pass on to the parent.
        return true;
    }

    final void computeLetters(List<ChatTemplate> contacts) {
        // 提取出用于显示在Item内容的内容
        if (contacts != null && contacts.size() > 0) {
            // This runs on SortThread before sorting, and the comparator relies on every non-null
            // contact having a letter afterwards.
            for (ChatTemplate contact : contacts) {
                // Only users without a sort letter are tagged; existing letters, including '@', are
                // kept.
                if (contact != null && contact.sortLetter == null) {
                    // The first pinyin character decides the letter. A pinyin starting with z
                    // gives Z, while one starting with a digit or symbol gives #.
                    String pinyin = pinyinHelper.toPinyin(contact.nickName);
                    String letter = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
                    if (letter.matches("[A-Z]")) {
                        contact.sortLetter = letter.toUpperCase(Locale.CHINA);
                    } else {
                        contact.sortLetter = "#";
                    }
                }
            }
        }
    }

    void filterContacts(String filterStr) {
        // There is nothing to filter until the first sort has created the adapter and the full
        // list.
        if (adapter == null || this.contacts == null)
            return;
        final List<ChatTemplate> contacts;
        // An empty query restores the full sorted list.
        if (TextUtils.isEmpty(filterStr)) {// 判断字符串是否为空或长度为0
            contacts = this.contacts;
        } else {
            // a new list each time: the adapter keeps showing the last one until it is handed this
            filtered = new ArrayList<ChatTemplate>();
            for (ChatTemplate contact : this.contacts) {
                String name = contact.nickName;
                if (name != null) {
                    // A contact matches when the query appears anywhere in its nickname or is a
                    // prefix of the nickname's pinyin. Both checks are case-sensitive, and the
                    // matches keep their sorted order.
                    if (name.indexOf(filterStr.toString()) != -1 || pinyinHelper.toPinyin(name).startsWith(filterStr.toString())) {
                        filtered.add(contact);
                    }
                }
            }
            contacts = filtered;
        }
        if (contacts != null) {
            // The swap goes through the handler as message 1 rather than calling the adapter
            // directly, so it runs after any update already queued.
            Message msg = handler.obtainMessage(1);
            msg.obj = contacts;
            msg.sendToTarget();
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        // The first message 0 from SortThread creates the adapter with the sorted list, and later
        // ones replace its data.
        case 0:     //全量刷新
            if (adapter == null) {
                // 设置适配器
                adapter = new SortAdapter(this.activity, (List<ChatTemplate>) msg.obj);
                listView.setAdapter(adapter);
            } else {
                updateAdapter((List<ChatTemplate>) msg.obj);
            }
            break;
        case 1:     //增量刷新
            updateAdapter((List<ChatTemplate>) msg.obj);
            break;
        }
        return true;
    }
    
    private void updateAdapter(List<ChatTemplate> contacts) {
        // A null list is replaced by an empty one so that getCount never reads null.
        if (adapter != null)
            adapter.setContacts( contacts != null ? contacts : new ArrayList<ChatTemplate>(1) );
    }

}
