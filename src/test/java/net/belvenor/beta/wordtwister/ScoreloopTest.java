/*
 * Tests score submission and the leaderboards on both Scoreloop paths. Build.VERSION.SDK selects
 * the path, so one test sets it to "3" and runs the app's onCreate again, and restoreSdk puts the
 * saved value back after each test. scoreScreen builds a finished game with a chosen time limit
 * and opens its score screen.
 */
package net.belvenor.beta.wordtwister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

import java.util.Map;

import net.belvenor.beta.scoreloop.HighscoresActivity;
import net.belvenor.beta.wordtwister.internal.Partita;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScoreloopTest {
	private final WordtwisterApp app = (WordtwisterApp) RuntimeEnvironment.getApplication();
	/**
	 * Saved before any test changes it; otherwise the static field would keep "3" for the later
	 * tests in the same run.
	 */
	private final String sdk = Build.VERSION.SDK;

	@After
	public void restoreSdk() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The score screen of a finished game with the time limit in seconds */
	private WordtwisterScoreActivity scoreScreen(String seconds) {
		// The limit is written before the game is made, because the game reads it; commit writes
		// it at once. endNow followed by tick finishes the game before the score screen sees it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("maxTimeRemaining", seconds).commit();
		Partita partita = WordEngineTest.game("EN");
		partita.start();
		partita.writeWord(partita.allParole.get(0));
		partita.endNow();
		partita.tick();
		app.setPartita(partita);
		return Robolectric.buildActivity(WordtwisterScoreActivity.class,
				new Intent("net.belvenor.beta.wordtwister.SCORE_GAME")).setup().get();
	}

	private static Object cell(ListView list, int row, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(row)).get(key);
	}

	@Test
	public void submitOpensTheResultOverlayOnlyInAScoreMode() {
		// "90" is not one of the limits with a score mode, so submitting is disabled. "180" is
		// one, and a single click disables the button again.
		assertFalse(scoreScreen("90").findViewById(R.id.sub_score).isEnabled());

		Activity score = scoreScreen("180");
		score.findViewById(R.id.sub_score).performClick();
		assertFalse(score.findViewById(R.id.sub_score).isEnabled());
		idle();
		// The overlay is started only after the posted work has run.
		Intent overlay = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowResultOverlayActivity.class.getName(), overlay.getComponent().getClassName());
	}

	@Test
	public void onAndroid15ScoresAreSubmittedWithProgressAndListedByTheHighscores() throws Exception {
		// SDK level "3" is Android 1.5. onCreate runs again so that the app picks its client for
		// that level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "3");
		app.onCreate();
		WordtwisterScoreActivity score = scoreScreen("60");
		score.findViewById(R.id.sub_score).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.score_submitted), ShadowToast.getTextOfLatestToast());
		// best is the score just sent. Eleven more, from best + 1 to best + 11, make twelve scores
		// in the one-minute mode.
		double best = score.sendScore;
		for (int i = 1; i <= 11; i++) {
			score.submitScore3(best + i, Partita.SCORE_1MIN);
			idle();
		}

		WordtwisterActivity menu = Robolectric.buildActivity(WordtwisterActivity.class).setup().get();
		HighscoresActivity highscores = (HighscoresActivity) MenuTest.open(menu, R.id.scoreloop);
		idle();
		ListView list = (ListView) highscores.findViewById(R.id.list_view);
		// A page holds ten scores, so the first page shows ranks 1 to 10 with best + 11 on top.
		// The next page holds ranks 11 and 12, and the last of them is best.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("1.", cell(list, 0, "rank"));
		assertEquals(String.valueOf((int) best + 11), cell(list, 0, "score"));
		highscores.findViewById(R.id.btn_load_next).performClick();
		idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("12.", cell(list, 1, "rank"));
		assertEquals(String.valueOf((int) best), cell(list, 1, "score"));
		highscores.findViewById(R.id.btn_load_prev).performClick();
		idle();
		assertEquals("1.", cell(list, 0, "rank"));
		highscores.findViewById(R.id.btn_load_next).performClick();
		idle();
		// Show-me loads the range that holds the user, which here is the first page again.
		highscores.findViewById(R.id.btn_show_me).performClick();
		idle();
		assertEquals("1.", cell(list, 0, "rank"));

		// No score in the ten minute mode
		((Spinner) highscores.findViewById(R.id.game_mode)).setSelection(Partita.SCORE_10MIN);
		idle();
		// The empty response both clears the list and shows the not-on-list toast.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.error_message_not_on_highscore_list), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensTheEntryScreenOnTheUsualPath() {
		// At the test's own SDK level, the menu opens the Scoreloop entry screen instead of
		// HighscoresActivity.
		WordtwisterActivity menu = Robolectric.buildActivity(WordtwisterActivity.class).setup().get();
		menu.findViewById(R.id.scoreloop).performClick();
		assertEquals(EntryScreenActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuAsksForAnAdOnResumeAndItsListenerHearsTheAnswer() {
		Robolectric.buildActivity(WordtwisterActivity.class).setup();
		// Idling lets the answer to the ad request arrive; the menu's ad listener logs the NO_FILL
		// failure at debug level under its class-name tag.
		idle();
		boolean heard = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WordtwisterActivity")) {
			heard |= item.type == Log.DEBUG && item.msg.equals("onFailedToReceiveAd NO_FILL");
		}
		assertTrue(heard);
	}
}
