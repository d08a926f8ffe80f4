package com.ph;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ixlavik.baisheng.util.MResource;
import com.ixlavik.yumdemo.AnswerActivity;
import com.ixlavik.yumdemo.CorrectWebViewAcitvity;
import com.ixlavik.yumdemo.GuiZeActivity;
import com.ixlavik.yumdemo.HomePageActivity;
import com.ixlavik.yumdemo.WrongFirstAcitivity;
import com.ixlavik.yumdemo.WrongSecondAcitivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class QuizTest extends AppTest {

	static int id(String name) {
		return MResource.getIdByName(RuntimeEnvironment.getApplication(), "id", name);
	}

	/** Clicks the view and starts the screen it opens, which must be of class c. */
	static <T extends Activity> T tap(Activity from, String view, Class<T> c) {
		from.findViewById(id(view)).performClick();
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(c, next).setup().get();
	}

	/** Waits for the scan to find the target and the question to show; returns the wrong option's view name. */
	static String question(final AnswerActivity quiz, final View before) {
		waitFor(new Check() {
			public boolean ok() {
				ShadowLooper.idleMainLooper(17, TimeUnit.MILLISECONDS); // the next frame
				View q = quiz.findViewById(id("question"));
				return q != null && q != before && q.isShown();
			}
		});
		return quiz.random == 0 ? "imgB" : "imgA"; // assets/xml/question.xml: question 1 answers A, question 2 B
	}

	/** The quiz from the home list's jump-type-17 item: rules, scan, a wrong answer (retry), wrong again, then a new scan answered right. */
	@Test
	public void quizWrongTwiceThenRight() throws Exception {
		FragmentIndexActivity index = Robolectric.buildActivity(FragmentIndexActivity.class).setup().get(); // home, news tab: its list loads only while frames run
		final ListView news = (ListView) index.findViewById(R.id.news_listView);
		final int[] at = new int[1];
		waitFor(new Check() {
			public boolean ok() { // the server's type-17 item
				for (at[0] = 1; news.getAdapter() != null && at[0] < news.getAdapter().getCount(); at[0]++) {
					if (text(news.getAdapter().getView(at[0], null, news), R.id.title).equals("生日答题")) {
						return true;
					}
				}
				return false;
			}
		});
		ShadowChoreographer.setPaused(true); // frames only as the clock moves: the scan line's endless animation
		for (String clip : new String[] { "man1", "man2" }) { // the intro's clips, known to the media player
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ph/"
					+ MResource.getIdByName(RuntimeEnvironment.getApplication(), "raw", clip)), new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		news.performItemClick(null, at[0], at[0]);
		Intent open = Shadows.shadowOf(index).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), open.getComponent().getClassName());
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, open).setup().get();
		GuiZeActivity rules = tap(home, "gui", GuiZeActivity.class);
		assertEquals("答对问题", text(rules.getWindow().getDecorView(), id("getjiang")).substring(0, 4));
		home = tap(rules, "button_back", HomePageActivity.class);

		AnswerActivity quiz = tap(home, "btninshop", AnswerActivity.class);
		String wrongOne = question(quiz, null);
		int first = quiz.random;
		WrongFirstAcitivity wrong = tap(quiz, wrongOne, WrongFirstAcitivity.class);
		wrong.findViewById(id("below")).performClick(); // 再试一次
		View asked = quiz.findViewById(id("question"));
		Shadows.shadowOf(quiz).receiveResult(new Intent(quiz, WrongFirstAcitivity.class), 20, Shadows.shadowOf(wrong).getResultIntent());
		String wrongAgain = question(quiz, asked);
		assertEquals(1 - first, quiz.random); // another question
		WrongSecondAcitivity second = tap(quiz, wrongAgain, WrongSecondAcitivity.class);
		home = tap(second, "below", HomePageActivity.class);

		quiz = tap(home, "btninshop", AnswerActivity.class);
		String right = question(quiz, null).equals("imgA") ? "imgB" : "imgA";
		CorrectWebViewAcitvity result = tap(quiz, right, CorrectWebViewAcitvity.class);
		PocketTest.login(); // Back from the result page: the person centre, and the pocket above it for a user
		result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MyPocketActivity.class.getName(), Shadows.shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertEquals(FragmentIndexActivity.class.getName(), Shadows.shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, FragmentIndexActivity.TargetID);
	}
}
