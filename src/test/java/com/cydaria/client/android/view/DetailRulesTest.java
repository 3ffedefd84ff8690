/*
 * Checks the rules behind vote results and reply paging on the detail pages. It mixes real taps
 * with direct calls to the Navigator's result callbacks, so a stray, duplicate or late server
 * result can be fed in at a chosen moment. One DetailJobsTest instance supplies login, taps, row
 * lookup and server reads; u.startLoggedIn must run before u.n or u.a are used. Each injected
 * callback is followed by turn so the main looper handles it before the asserts.
 */
package com.cydaria.client.android.view;

import static com.cydaria.client.android.view.DetailJobsTest.field;
import static com.cydaria.client.android.view.DetailJobsTest.get;
import static com.cydaria.client.android.view.DetailJobsTest.toast;
import static com.cydaria.client.android.view.PersonalJobsTest.drawnTexts;
import static host.AppStart.turn;
import static host.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cydaria.client.android.model.Answer;
import com.cydaria.client.android.model.RichTextContent;
import com.cydaria.client.android.model.ShareResult;
import com.cydaria.client.android.model.Topic;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Vote results and reply paging on the detail pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailRulesTest {
	/**
	 * The shared helper instance; its a and n fields exist only after u.startLoggedIn.
	 */
	final DetailJobsTest u = new DetailJobsTest();

	/**
	 * A success result with status 1. It is fed to the result callbacks after the real server has
	 * refused a vote, to check that a late success doesn't count a second time.
	 */
	static ShareResult ok() {
		ShareResult result = new ShareResult();
		result.status = 1;
		result.message = "已赞";
		return result;
	}

	/** A vote counts once, on the item it names and by its type; the server refuses a second one. */
	@Test
	public void voteResults() throws Exception {
		u.startLoggedIn();
		Navigator n = u.n;
		u.tap(u.row(n.feedView.listPanel, "最近在读"), 100, 50);
		waitFor(() -> n.currentView == 19 && n.spaceDetailView.currentItem.detailLoaded, 5000);
		RichTextContent space = n.spaceDetailView.currentItem;
		// Both counts are taken before voting, so the like and the refused dislike can each be
		// checked.
		int likes = space.zanCount, dislikes = space.caiCount;
		u.foot(n.spaceDetailView.replyList, 1);
		toast("已赞");
		u.foot(n.spaceDetailView.replyList, 2);
		toast("您已经评价过了");
		// A success for a type-2 vote on space 16 arrives after the server refused that vote; the
		// asserts require that only the like counted.
		n.onSpaceJudged(ok(), "16", "2", null);
		turn(300);
		assertEquals(likes + 1, space.zanCount);
		assertEquals(dislikes, space.caiCount);
		assertTrue(space.liked);
		assertFalse(space.disliked);
		// A next page that comes back after the list emptied (a reload) is dropped.
		space.comments.clear();
		// A comment page asked for after cursor "23" arrives once the list has been emptied; it
		// must not refill the list.
		n.onSpaceCommentsLoaded(space.spaceId, "23", new ArrayList<Answer>(List.of(new Answer())));
		turn(300);
		assertTrue(space.comments.isEmpty());

		// The left end of the title bar leads back to page 0.
		u.tap(n.titleBar, 10, n.titleBar.getHeight() / 2);
		waitFor(() -> n.currentView == 0, 3000);
		turn(500);
		// Hot tag index 2 and the question whose text starts with "有没有简单".
		QuestionDetailView detail = u.openQuestion(u.row(u.openTag(2), "有没有简单"));
		Topic question = detail.currentMessage;
		likes = question.zanCount;
		dislikes = question.caiCount;
		u.foot(detail.header, 2);
		toast("已踩");
		u.foot(detail.header, 1);
		toast("您已经评价过了");
		// A stray success of type 1 for question 9 after the server refused the like; only the
		// dislike may count.
		n.onQuestionJudged(ok(), "9", "1", null);
		turn(300);
		assertEquals(likes, question.zanCount);
		assertEquals(dislikes + 1, question.caiCount);
		assertTrue(question.disliked);
		assertFalse(question.liked);
		// A slow drag that starts in the left quarter of the bottom bar must not be taken as a tap
		// that opens another page.
		slowDrag(detail, detail.getWidth() / 4f, detail.getHeight() - detail.bottomBarHeight / 2f); // not a tap on "回答"
		turn(1000);
		assertEquals(6, n.currentView);

		Answer answer = question.comments.get(0);
		likes = answer.likeCount;
		dislikes = answer.dislikeCount;
		u.foot(u.row(detail.editor, "番茄炒蛋"), 1);
		toast("已赞");
		u.foot(u.row(detail.editor, "番茄炒蛋"), 2);
		toast("您已经评价过了");
		// One result names this answer but with the "spa_cmt" kind, and one names answer 17 with
		// the "qst_cmt" kind; neither may change this answer's counts or flags.
		n.onCommentJudged(ok(), answer.id, "2", "spa_cmt");
		n.onCommentJudged(ok(), "17", "2", "qst_cmt");
		turn(300);
		assertEquals(likes + 1, answer.likeCount);
		assertEquals(dislikes, answer.dislikeCount);
		assertTrue(answer.liked);
		assertFalse(answer.disliked);
		// No answer is left pending after these results.
		assertEquals(null, detail.pendingAnswer);
		question.comments.clear(); // as on page 19
		// A next page arriving after the comments were cleared is dropped, just as on page 19.
		n.onQuestionCommentsLoaded(question.id, answer.id, new ArrayList<Answer>(List.of(new Answer())));
		turn(300);
		assertTrue(question.comments.isEmpty());
	}

	/** A finger moved slowly, half a pixel a move, 40 pixels to the right of (x, y) in v. */
	void slowDrag(View v, float x, float y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		View root = u.a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		// Eighty moves, 10 ms apart, each half a pixel further right, reach 40 px after 800 ms; UP
		// follows at 810 ms at the same end point.
		for (int i = 1; i <= 80; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, at[0] + x + i / 2f, at[1] + y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 810, MotionEvent.ACTION_UP, at[0] + x + 40, at[1] + y, 0));
	}

	/** A question with no answers: once its first page came back empty, nothing claims to load. */
	@Test
	public void emptyAnswerListShowsNoLoadingFooter() throws Exception {
		u.startLoggedIn();
		QuestionDetailView detail = u.openQuestion(u.row(u.openTag(1), "要不要为了"));
		assertTrue(detail.currentMessage.comments.isEmpty());
		// drawnTexts gathers the text the list actually drew; the loading label must not be among
		// it.
		assertFalse(drawnTexts(detail.editor).contains("加载中..."));
	}

	/** Pages of replies join by cursor, newest first, without gaps or repeats; 2001 ends the list. */
	@Test
	public void replyPaging() throws Exception {
		String me = u.startLoggedIn();
		Navigator n = u.n;
		// A unique word lets row() find this test's question among the others in tag 0.
		String word = "q" + System.nanoTime();
		// The question, its answer and twelve replies are created straight on the server before
		// the app opens them.
		String question = field(get("/api/user_publishQuestion.do?tagId=1&anonymous=0&content=" + word + "&userId=" + me), "id");
		get("/api/user_joinQuestion.do?content=answer&questionId=" + question + "&userId=" + me);
		// The answer's id is the first id in the question's comment list.
		String answer = field(get("/api/question_getQuestionComment.do?postId=&questionId=" + question), "id");
		List<String> expected = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			get("/api/user_joinPost.do?content=r" + i + "&commentId=" + answer + "&userId=" + me);
			// Each reply is put at the front, so expected ends as r12 down to r1, newest first.
			expected.add(0, "r" + i);
		}

		QuestionDetailView detail = u.openQuestion(u.row(u.openTag(0), word));
		CommentDetailView page = u.openReplies(u.row(detail.editor, "answer"), answer);
		List<Answer> replies = page.currentItem.replies;
		// The first page holds 10 of the 12 replies.
		assertEquals(10, replies.size());
		// Two scrolls to the last item: the first loads the remaining two, the second asks again
		// and meets the end of the list.
		for (int i = 0; i < 2; i++) {
			page.replyList.scrollToPosition(page.replyList.getAdapter().getItemCount() - 1);
			turn(1500);
		}
		List<String> contents = new ArrayList<String>();
		for (Answer reply : replies) {
			contents.add(reply.content);
		}
		assertEquals(expected, contents);

		// The id of the 12th and oldest reply is the cursor a next page would be asked with.
		String last = replies.get(11).id;
		List<Answer> stale = new ArrayList<Answer>(replies.subList(0, 1));
		// A page for a cursor that isn't the last one, a page for another answer, and a null page
		// for the right cursor must all leave the 12 replies unchanged.
		n.onCommentListLoaded(answer, replies.get(5).id, stale);
		n.onCommentListLoaded("17", last, stale);
		n.onCommentListLoaded(answer, last, null);
		turn(500);
		assertEquals(12, replies.size());
		// reloadReplies reloads the first page, as happens after a sent reply.
		page.reloadReplies(); // as after a sent reply: the first page again, and a late next page is dropped
		// A late next page with the old cursor arrives during that reload and must be dropped.
		n.onCommentListLoaded(answer, last, stale);
		// The reload ends with the 10 newest replies, r12 first.
		waitFor(() -> replies.size() == 10, 5000);
		assertEquals(expected.get(0), replies.get(0).content);
	}
}
