package com.cydaria.client.android.view;

import static host.AppStart.*;
import static org.junit.Assert.*;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.JsonParser;
import com.cydaria.client.android.model.TagItem;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rules jobs 12 and 13 rest on: gender cycling and the nickname check; medal parsing and edit results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileRulesTest {

	@Test
	public void genderCyclesAndOnlyAChangedProfileIsSent() throws Exception {
		AtYj activity = launch();
		Navigator nav = navigator(activity.getWindow().getDecorView());
		nav.loginUser2 = new ChatTemplate();
		nav.loginUser2.userId = "999"; // unknown to the server: a sent edit comes back "请先登录"
		nav.loginUser2.gender = 7;
		ProfileEditView p = new ProfileEditView(activity, nav, nav.width, nav.height - nav.topBarHeight);
		assertEquals("保密", p.gender); // out of range
		nav.loginUser2.gender = 2;
		nav.loginUser2.prefix = "阿美";
		p.setSource("");
		float genderRow = p.top + p.rowHeight * 2 + p.halfRow;
		String cycle = p.gender;
		for (int i = 0; i < 3; i++) {
			ProfileJobsTest.tap(p, 300, genderRow);
			cycle += p.gender + p.genderIndex;
		}
		assertEquals("女保密0男1女2", cycle);

		p.nicknameEdit.setText("  阿美 ");
		p.save();
		turn(300);
		assertEquals("未进行改动,无需保存", ShadowToast.getTextOfLatestToast());
		p.nicknameEdit.setText("阿美美");
		p.save();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 3000);
		nav.loginUser2 = null;
		p.save();
		turn(300);
		assertEquals("无法保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void medalListParsesIdsAndDisplayAndEditResultsApply() throws Exception {
		AtYj activity = launch();
		Navigator nav = navigator(activity.getWindow().getDecorView());
		List<TagItem> medals = JsonParser.parseMedalList(new JSONObject("{\"resCode\":1,\"medals\":["
				+ "{\"medalid\":\"1\",\"title\":\"新人报到\",\"display\":\"1\",\"imgUrl\":\"http://127.0.0.1:18080/img/medal/m1.png\"},"
				+ "{\"medalid\":\"2\",\"title\":\"热心解答\",\"display\":0},{\"medalId\":\"3\",\"display\":1}]}"), null);
		assertEquals(3, medals.size());
		assertEquals("1", medals.get(0).id);
		assertEquals("新人报到", medals.get(0).name);
		assertEquals("/.inYJ/img/medals/m1.png", medals.get(0).iconUrl);
		assertTrue(medals.get(0).shown);
		assertFalse(medals.get(1).shown);
		assertEquals("", medals.get(2).id); // only "medalid" is read
		assertTrue(medals.get(2).shown); // display 1 as a number is shown too

		MedalGridView grid = new MedalGridView(activity, nav, nav.width, nav.height - nav.topBarHeight);
		grid.setMedals(medals);
		grid.onEditMedal2("1&0");
		grid.onEditMedal2("2,3&1");
		assertFalse(medals.get(0).shown);
		assertTrue(medals.get(1).shown);
		grid.onEditMedal2("2&"); // no op: ignored
		grid.onEditMedal2("2&x"); // not a number: ignored
		grid.onEditMedal2("2");
		assertTrue(medals.get(1).shown);
	}
}
