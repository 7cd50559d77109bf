/*
 * Tests the menu and the screens it opens. open follows a button to the activity that the manifest
 * resolves for the started intent. The tests check the menu's buttons, the rule for the restore
 * button, how the preferences reach the letters draw and the play clock, and the about text.
 */
package net.belvenor.beta.wordtwister;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdView;

import java.util.Random;

import net.belvenor.beta.wordtwister.create.WordRandomizer;
import net.belvenor.beta.wordtwister.internal.Partita;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private final WordtwisterApp app = (WordtwisterApp) RuntimeEnvironment.getApplication();

	/**
	 * Clicks the view and opens the activity that the started intent resolves to in the manifest.
	 */
	static Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Resolving through the package manager uses the manifest's intent filters, so actions
		// such as PRE_GAME map to their activity class.
		String name = from.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		// setup takes the built activity through create, start and resume, so it is ready to be
		// clicked.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void menuShowsItsButtonsAndOffersRestoreOnlyForAPausedGame() {
		ActivityController<WordtwisterActivity> controller = Robolectric.buildActivity(WordtwisterActivity.class).setup();
		WordtwisterActivity menu = controller.get();
		int[] buttons = { R.id.new_game, R.id.restore_game, R.id.preferences, R.id.about, R.id.scoreloop };
		int[] labels = { R.string.new_game, R.string.restore_game, R.string.prefs, R.string.about, R.string.scoreloop };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(menu.getString(labels[i]), ((Button) menu.findViewById(buttons[i])).getText().toString());
		}
		assertTrue(menu.findViewById(R.id.ad) instanceof AdView);
		Button restore = (Button) menu.findViewById(R.id.restore_game);
		assertFalse(restore.isEnabled());

		Partita partita = WordEngineTest.game("EN");
		app.setPartita(partita);
		partita.start();
		// Each change of the game's state is followed by pause().resume(), so the menu sets the
		// restore button again before it is checked.
		controller.pause().resume();
		assertFalse(restore.isEnabled());
		partita.pause();
		controller.pause().resume();
		assertTrue(restore.isEnabled());
		// A finished game also disables restore: endNow followed by tick makes the end take
		// effect, and the game is no longer paused.
		partita.unpause();
		partita.endNow();
		partita.tick();
		controller.pause().resume();
		assertFalse(restore.isEnabled());
	}

	@Test
	public void preferencesChangeTheLettersLanguageAndTheTimeLimit() throws Exception {
		WordtwisterActivity menu = Robolectric.buildActivity(WordtwisterActivity.class).setup().get();
		PreferenceActivity preferences = (PreferenceActivity) open(menu, R.id.preferences);
		ListPreference dict = (ListPreference) preferences.findPreference("dict");
		assertArrayEquals(new String[] { "EN", "IT", "FR", "ES" }, dict.getEntryValues());
		assertEquals("EN", dict.getValue());
		// Values set here go to the default preferences, which the letters screen and Partita read
		// next.
		dict.setValue("IT");
		ListPreference time = (ListPreference) preferences.findPreference("maxTimeRemaining");
		assertArrayEquals(new String[] { "60", "120", "180", "300", "600" }, time.getEntryValues());
		time.setValue("60");

		// The letters are drawn with the Italian weights
		Activity letters = open(menu, R.id.new_game);
		// The letters screen's Random field r is replaced with one seeded with 3, so its draws
		// repeat the ones made below with the same seed.
		ReflectionHelpers.setField(letters, "r", new Random(3));
		String[] expected = new String[2];
		int[] weights = { R.raw.it_lang, R.raw.en_lang };
		// The Italian and English weights are both drawn with seed 3, two vowels then three
		// consonants, in the same order as the clicks below.
		for (int l = 0; l < 2; l++) {
			WordRandomizer randomizer = new WordRandomizer().loadProb(app.getResources().openRawResource(weights[l]));
			Random random = new Random(3);
			expected[l] = randomizer.generateVowel(random) + randomizer.generateVowel(random)
					+ randomizer.generateCons(random) + randomizer.generateCons(random) + randomizer.generateCons(random);
		}
		// The two languages must give different draws for seed 3; otherwise the check below could
		// not tell which weights were used.
		assertNotEquals(expected[1], expected[0]);
		for (int id : new int[] { R.id.cmdVowel, R.id.cmdVowel, R.id.cmdConsonant, R.id.cmdConsonant, R.id.cmdConsonant }) {
			letters.findViewById(id).performClick();
		}
		assertEquals(expected[0], app.getLettere());

		// The next game has the one minute limit
		Partita partita = new Partita(WordEngineTest.LETTERS, letters);
		assertEquals(Partita.SCORE_1MIN, partita.getScoreMode());
		app.setPartita(partita);
		Activity play = Robolectric.buildActivity(WordtwisterPlayActivity.class,
				new Intent("net.belvenor.beta.wordtwister.NEW_GAME")).setup().get();
		assertEquals(600, ((ProgressBar) play.findViewById(R.id.time)).getMax());
	}

	@Test
	public void aboutShowsItsText() throws Exception {
		WordtwisterActivity menu = Robolectric.buildActivity(WordtwisterActivity.class).setup().get();
		Activity about = open(menu, R.id.about);
		assertEquals(menu.getString(R.string.dialog_about_content),
				((TextView) about.findViewById(R.id.about_content)).getText().toString());
	}
}
