package com.cydaria.client.android.view;

import static host.AppStart.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.model.ChatTemplate;
import com.cydaria.client.android.model.JsonParser;
import com.cydaria.client.android.model.TagItem;

import java.io.File;
import java.io.FileOutputStream;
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
		nav.loginUser = new ChatTemplate();
		nav.loginUser.userId = "999"; // unknown to the server: a sent edit comes back "请先登录"
		nav.loginUser.gender = 7;
		ProfileEditView p = new ProfileEditView(activity, nav, nav.width, nav.height - nav.topBarHeight);
		assertEquals("保密", p.gender); // out of range
		nav.loginUser.gender = 2;
		nav.loginUser.nickName = "阿美";
		p.setSource("");
		float genderRow = p.top + p.rowHeight * 2 + p.halfRow;
		String cycle = p.gender;
		for (int i = 0; i < 3; i++) {
			ProfileJobsTest.tap(p, 300, genderRow);
			cycle += p.gender + p.genderIndex;
		}
		assertEquals("女保密0男1女2", cycle);

		// A tall head picture (red, green, blue thirds): the header's backdrop is its middle band.
		Bitmap tall = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
		tall.eraseColor(Color.RED);
		Canvas thirds = new Canvas(tall);
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
		thirds.drawRect(0, 100, 100, 200, paint);
		paint.setColor(Color.BLUE);
		thirds.drawRect(0, 200, 100, 300, paint);
		File file = new File(nav.buildUrl("/.inYJ/img/head/tall.png"));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			tall.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		nav.loginUser.avatarPath = "/.inYJ/img/head/tall.png";
		Bitmap shown = Bitmap.createBitmap(nav.width, p.top, Bitmap.Config.ARGB_8888);
		p.profileCard.draw(new Canvas(shown), nav.loginUser, 0);
		int corner = shown.getPixel(nav.width - 5, 5);
		assertTrue(Integer.toHexString(corner), Color.green(corner) > 100 && Color.red(corner) < 50);

		p.nicknameEdit.setText("  阿美 ");
		p.save();
		turn(300);
		assertEquals("未进行改动,无需保存", ShadowToast.getTextOfLatestToast());
		p.nicknameEdit.setText("阿美美");
		p.save();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 3000);
		nav.loginUser = null;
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
		grid.onEditMedal("1&0");
		grid.onEditMedal("2,3&1");
		assertFalse(medals.get(0).shown);
		assertTrue(medals.get(1).shown);
		grid.onEditMedal("2&"); // no op: ignored
		grid.onEditMedal("2&x"); // not a number: ignored
		grid.onEditMedal("2");
		assertTrue(medals.get(1).shown);

		// The top row has three places: a medal is shown while fewer than three are.
		grid.setMedals(JsonParser.parseMedalList(new JSONObject("{\"resCode\":1,\"medals\":[{\"medalid\":\"5\",\"display\":0},"
				+ "{\"medalid\":\"6\",\"display\":0},{\"medalid\":\"7\",\"display\":0},{\"medalid\":\"8\",\"display\":0}]}"), null));
		float cells = grid.rowHeight + grid.titleSpace + grid.rowHeight / 2;
		turn(5000); // the home page's own toasts come first: one Toast shows them all
		ShadowToast.reset();
		ProfileJobsTest.tap(grid, 10, cells); // medal 5: asked for (nobody is logged in here)
		assertTrue(ShadowToast.showedToast("无法请求"));
		grid.onEditMedal("5,6,7&1"); // the server has shown three
		ShadowToast.reset();
		ProfileJobsTest.tap(grid, 10, cells + grid.rowHeight); // medal 8
		assertTrue(ShadowToast.showedToast("暂无空位"));
	}
}
