/*
 * Drives the game's screens under Robolectric through the shared WordtwisterApp. The letters, play
 * and score screens are each built from the intent that the previous screen started, which the
 * shadow application records. The main looper is advanced by hand, so SyncTimer ticks and screen
 * clocks move only when idle is called. The games come from WordEngineTest.game.
 */
package net.belvenor.beta.wordtwister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.belvenor.beta.wordtwister.internal.Partita;
import net.belvenor.beta.wordtwister.internal.SyncTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
	private final WordtwisterApp app = (WordtwisterApp) RuntimeEnvironment.getApplication();

	/**
	 * Runs everything posted to the main looper that falls due within the given virtual
	 * milliseconds; idle(SyncTimer.PERIOD) lets one pending timer step run.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Each call takes the next recorded start off the queue, so a second call never sees the same
	 * intent again; it returns null when nothing was started.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The play screen of a new game, as the letters screen hands it on.
	 */
	private ActivityController<WordtwisterPlayActivity> play() {
		// The game is put on the app first because the play screen takes it from there; without a
		// game, the play screen goes back to the letters screen.
		app.setPartita(WordEngineTest.game("EN"));
		return Robolectric.buildActivity(WordtwisterPlayActivity.class,
				new Intent("net.belvenor.beta.wordtwister.NEW_GAME")).setup();
	}

	/** Clicks the keys of the word, each at the first free key with its letter */
	private static void type(WordtwisterPlayActivity play, String word) {
		// Keys are labelled in lower case. A repeated letter takes the next enabled key that shows
		// it, and a letter with no enabled key is skipped.
		for (char c : word.toLowerCase().toCharArray()) {
			for (int i = 0; i < 10; i++) {
				if (play.keys[i].isEnabled() && text(play, play.letters[i].getId()).equals(String.valueOf(c))) {
					play.keys[i].performClick();
					break;
				}
			}
		}
	}

	@Test
	public void lettersScreenDrawsTenLettersAgainstTheClockThenOpensThePlayScreen() throws Exception {
		WordtwisterActivity menu = Robolectric.buildActivity(WordtwisterActivity.class).setup().get();
		menu.findViewById(R.id.new_game).performClick();
		Intent preGame = nextStarted();
		assertEquals("net.belvenor.beta.wordtwister.PRE_GAME", preGame.getAction());
		ActivityController<WordtwisterLettersActivity> controller = Robolectric.buildActivity(WordtwisterLettersActivity.class, preGame).setup();
		Activity letters = controller.get();

		letters.findViewById(R.id.cmdVowel).performClick();
		letters.findViewById(R.id.cmdConsonant).performClick();
		String drawn = app.getLettere();
		assertTrue(drawn, drawn.matches("[aeiou][b-df-hj-np-tv-z]"));
		// Two of the ten letters have been drawn, so the counter shows the 8 still to choose.
		assertEquals("8", text(letters, R.id.counter));
		ProgressBar time = (ProgressBar) letters.findViewById(R.id.time);
		assertEquals(3000, time.getMax());
		idle(10000);
		assertTrue(time.getProgress() < 3000);
		// Turned off and on again, the screen keeps its clock
		controller.pause().resume();

		// At the end of the 30 s the letters are filled up to ten and the game is generated
		idle(800000);
		// The new game arrives only after work that takes real time. Each round therefore sleeps
		// 50 ms and then runs whatever has been posted, for at most 200 rounds, about 10 s.
		Intent newGame = null;
		for (int i = 0; i < 200 && newGame == null; i++) {
			Thread.sleep(50);
			idle(0);
			newGame = nextStarted();
		}
		assertEquals("net.belvenor.beta.wordtwister.NEW_GAME", newGame.getAction());
		// The two letters chosen by hand stay first, and eight more fill the set up to ten.
		assertTrue(app.getPartita().getLettere().matches(drawn + "[a-z]{8}"));
		assertFalse(app.getPartita().allParole.isEmpty());
		assertTrue(letters.isFinishing());
	}

	@Test
	public void playScreenBuildsChecksAndScoresWordsUntilTheTimeRunsOut() {
		ActivityController<WordtwisterPlayActivity> controller = play();
		WordtwisterPlayActivity play = controller.get();
		Partita partita = app.getPartita();
		for (int i = 0; i < 10; i++) {
			assertEquals(WordEngineTest.LETTERS.substring(i, i + 1), text(play, play.letters[i].getId()));
		}
		assertEquals(partita.perDue, text(play, R.id.word2x));
		assertEquals(partita.perTre, text(play, R.id.word3x));

		// A key counts once a word, until Clear
		play.keys[2].performClick();
		play.keys[2].performClick();
		assertEquals("t", text(play, R.id.currentword));
		assertFalse(play.keys[2].isEnabled());
		play.findViewById(R.id.cmdClear).performClick();
		assertEquals("", text(play, R.id.currentword));
		assertTrue(play.keys[2].isEnabled());

		// A word from allPerDue is used so that the 2X total must be above zero after the check.
		String word = partita.allPerDue.get(0);
		type(play, word);
		assertEquals(word.toLowerCase(), text(play, R.id.currentword));
		play.findViewById(R.id.cmdCheck).performClick();
		assertEquals("", text(play, R.id.currentword));
		ListView list = (ListView) play.findViewById(R.id.list_word);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(String.valueOf(partita.getPuntiPartita()), text(play, R.id.point));
		assertEquals(String.valueOf(partita.getPuntiPartita2X()), text(play, R.id.point2x));
		assertTrue(partita.getPuntiPartita2X() > 0);

		ProgressBar time = (ProgressBar) play.findViewById(R.id.time);
		// MenuTest shows a 60 s limit giving a maximum of 600, so 1800 here is the 180 s default.
		assertEquals(1800, time.getMax());
		idle(SyncTimer.PERIOD);
		assertTrue(time.getProgress() > 1700);
		// The end is seen on the next timer tick, one period later, which opens the score screen
		// and finishes this one.
		partita.endNow();
		idle(SyncTimer.PERIOD);
		assertEquals("net.belvenor.beta.wordtwister.SCORE_GAME", nextStarted().getAction());
		assertTrue(play.isFinishing());
	}

	@Test
	public void playScreenWithNoGameLeftStartsANewOneFromTheLetters() {
		// With no game on the app, the play screen starts the letters screen and finishes; the
		// full teardown that follows must not fail either.
		app.setPartita(null);
		ActivityController<WordtwisterPlayActivity> controller = Robolectric.buildActivity(WordtwisterPlayActivity.class,
				new Intent("net.belvenor.beta.wordtwister.NEW_GAME")).setup();
		assertEquals("net.belvenor.beta.wordtwister.PRE_GAME", nextStarted().getAction());
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void leavingThePlayScreenPausesTheGameAndRestoreResumesItWithTheTimeLeft() throws Exception {
		ActivityController<WordtwisterPlayActivity> controller = play();
		// Real time is slept because the time left moves with the wall clock, not with the
		// looper's virtual time.
		Thread.sleep(1000);
		idle(SyncTimer.PERIOD);
		int left = ((ProgressBar) controller.get().findViewById(R.id.time)).getProgress();
		assertTrue(left < 1800);
		// Stopping the screen pauses the game, which is what enables the menu's restore button.
		controller.pause().stop();
		assertEquals(Partita.GameStatus.PAUSED, app.getPartita().getStatus());

		WordtwisterActivity menu = Robolectric.buildActivity(WordtwisterActivity.class).setup().get();
		assertTrue(menu.findViewById(R.id.restore_game).isEnabled());
		// The paused time, 3 s, is not counted
		Thread.sleep(3000);
		menu.findViewById(R.id.restore_game).performClick();
		Intent restore = nextStarted();
		assertEquals("net.belvenor.beta.wordtwister.RESTORE_GAME", restore.getAction());
		WordtwisterPlayActivity play = Robolectric.buildActivity(WordtwisterPlayActivity.class, restore).setup().get();
		assertEquals(Partita.GameStatus.RUNNING, app.getPartita().getStatus());
		idle(SyncTimer.PERIOD);
		int resumed = ((ProgressBar) play.findViewById(R.id.time)).getProgress();
		// Ten units is one second at the 600-for-60 s scale, so counting the 3 s spent paused
		// would push resumed about 30 units below left.
		assertTrue(left + " then " + resumed, resumed <= left && resumed >= left - 10);
	}

	@Test
	public void scoreScreenShowsTheTotalTheFoundAndTheMissedWords() {
		// The game is started and fed directly, without the play screen, with one word from
		// allParole and one string outside it.
		Partita partita = WordEngineTest.game("EN");
		partita.start();
		String found = partita.allParole.get(0);
		partita.writeWord(found);
		partita.writeWord("ssss");
		app.setPartita(partita);
		Activity score = Robolectric.buildActivity(WordtwisterScoreActivity.class,
				new Intent("net.belvenor.beta.wordtwister.SCORE_GAME")).setup().get();

		assertEquals(String.valueOf(partita.getPuntiPartita()), text(score, R.id.score_point));
		ListView foundList = (ListView) score.findViewById(R.id.tab1List);
		// Both attempts appear as rows in the found tab, the rejected one too, while the missed
		// tab holds every other word of allParole.
		assertEquals(2, foundList.getAdapter().getCount());
		ListView missedList = (ListView) score.findViewById(R.id.tab2List);
		assertEquals(partita.allParole.size() - 1, missedList.getAdapter().getCount());
		for (int i = 0; i < missedList.getAdapter().getCount(); i++) {
			assertFalse(found.equals(((java.util.Map<?, ?>) missedList.getAdapter().getItem(i)).get("word")));
		}

		// Leaving through missed_1 drops the game from the app and closes the screen.
		score.findViewById(R.id.missed_1).performClick();
		assertNull(app.getPartita());
		assertTrue(score.isFinishing());
	}

	@Test
	public void syncTimerTicksOncePerPeriodAndStopsAtZero() {
		// The counter counts down from 4, and the double start posts only one step, so the first
		// period gives 3. abort removes the pending step, and four periods pass with no tick.
		// After the restart the ticks give 2, 1 and 0, and at 0 the timer stops with the finalizer
		// run exactly once.
		final int[] left = { 4 };
		final int[] finished = { 0 };
		final List<Integer> seen = new ArrayList<Integer>();
		SyncTimer timer = new SyncTimer();
		timer.setCounter(() -> --left[0]);
		timer.addEvent(seen::add);
		timer.setFinalizer(() -> finished[0]++);
		timer.start();
		timer.start();
		idle(SyncTimer.PERIOD);
		assertEquals(List.of(3), seen);
		timer.abort();
		idle(4 * SyncTimer.PERIOD);
		assertEquals(List.of(3), seen);
		timer.start();
		timer.start();
		idle(SyncTimer.PERIOD);
		assertEquals(List.of(3, 2), seen);
		idle(10 * SyncTimer.PERIOD);
		assertEquals(List.of(3, 2, 1, 0), seen);
		assertEquals(1, finished[0]);
	}
}
