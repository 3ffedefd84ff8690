package com.cydaria.client.android.view;

import static com.cydaria.client.android.view.AskJobsTest.*;
import static host.AppStart.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cydaria.client.android.model.ChatTemplate;

import hf.sort.SortLayout;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rules under jobs 14/15: pinyin sort and filter, the question checks, the multipart parts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AskRulesTest {

	static String shown(ListView list) {
		String s = "";
		for (int i = 0; i < list.getCount(); i++) {
			ChatTemplate t = (ChatTemplate) list.getItemAtPosition(i);
			s += t.sortLetter + ":" + t.nickName + " ";
		}
		return s.trim();
	}

	@Test
	public void pinyinSortAndFilter() throws Exception {
		activity = launch();
		nav = navigator(activity.getWindow().getDecorView());
		SortLayout sort = new SortLayout(activity, nav, 720, 1000);
		List<ChatTemplate> users = new ArrayList<ChatTemplate>();
		for (String name : new String[] { "张三", "Bob", "123", "阿美", "bella", "老张", "456" }) {
			ChatTemplate user = new ChatTemplate();
			user.nickName = name;
			users.add(user);
		}
		sort.setData(users);
		EditText search = (EditText) sort.getChildAt(0);
		ListView list = (ListView) ((ViewGroup) sort.getChildAt(1)).getChildAt(0);
		waitFor(() -> list.getAdapter() != null, 3000);
		assertEquals("A:阿美 B:Bob B:bella L:老张 Z:张三 #:123 #:456", shown(list)); // like letters keep their order
		search.setText("zh"); // a pinyin prefix
		turn(100);
		assertEquals("Z:张三", shown(list));
		search.setText("美"); // a part of the name
		turn(100);
		assertEquals("A:阿美", shown(list));
		search.setText("b"); // "Bob" holds a b, "bella" starts with one
		list.layout(0, 0, 720, 900); // a layout pass before the new list reaches the adapter
		turn(100);
		assertEquals("B:Bob B:bella", shown(list));
		search.setText("");
		turn(100);
		assertEquals(7, list.getCount());
	}

	@Test
	public void questionChecksAndParts() throws Exception {
		AskQuestionView ask = loginAndAsk("amei");
		for (String empty : new String[] { "", "   " }) {
			ask.inputView.setText(empty);
			ShadowToast.reset();
			titleRight();
			turn(100);
			assertEquals("无效内容", ShadowToast.getTextOfLatestToast());
			assertEquals(4, nav.currentView);
		}
		pickImage(ask.emojiPanel); // a picture alone is a question; tag and anonymous as they start
		titleRight();
		waitFor(() -> nav.currentView == 6, 5000);
		turn(300); // the page change runs on the main looper
		JSONObject q = get("/api/question_getQuestionDetail.do?userId=3&questionId=" + nav.detailView.currentMessage.id);
		assertTrue(q.getString("content").startsWith("\n<img src=")); // no text, the picture's line
		assertEquals("情感", q.getString("title"));
		assertEquals(0, q.getInt("anonymous"));
		byte[] sent = Files.readAllBytes(new File(ask.emojiPanel.getCurrentUrl()).toPath());
		try (InputStream in = new URL(q.getJSONArray("imgUrl").getJSONObject(0).getString("imgUrl")).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}
	}
}
