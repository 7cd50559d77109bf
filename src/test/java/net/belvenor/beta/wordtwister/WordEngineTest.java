/*
 * Checks the word engine under Robolectric, which supplies the app's resources and preferences.
 * game builds a Partita over fixed letters in a chosen language with a seeded Random, so both
 * tests see the same game. One test rebuilds each language's words from the raw dictionary and
 * checks the game's lists against them. The other writes one word of each kind and checks points,
 * images and totals.
 */
package net.belvenor.beta.wordtwister;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.belvenor.beta.wordtwister.internal.Partita;
import net.belvenor.beta.wordtwister.internal.WordScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordEngineTest {
	/** Two s, one of each other letter */
	static final String LETTERS = "sstarelino";

	private static Map<String, Integer> dictionary;

	/**
	 * A game as the letters screen makes it, in the language of the preferences.
	 */
	static Partita game(String lang) {
		Application app = RuntimeEnvironment.getApplication();
		// commit() writes before returning, so the language is in place when the Partita is built.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("dict", lang).commit();
		Partita partita = new Partita(LETTERS, app);
		// The fixed seed makes elaboraTrie's random choices repeat on every run.
		partita.elaboraTrie(new Random(7));
		return partita;
	}

	private static Map<String, Integer> dictionary() throws Exception {
		if (dictionary == null) {
			dictionary = new HashMap<String, Integer>();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.parole)));
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				// Each line is a word, one space and an int of language bits; a line without a
				// space would throw here.
				String[] parts = line.split(" ");
				dictionary.put(parts[0], Integer.valueOf(parts[1]));
			}
		}
		return dictionary;
	}

	private static boolean fromLetters(String word) {
		// Deletes each matched letter from an uppercase copy, so SASS fails: S, A and S are taken,
		// and no S is left for the fourth letter.
		StringBuilder left = new StringBuilder(LETTERS.toUpperCase());
		for (char c : word.toCharArray()) {
			int i = left.indexOf(String.valueOf(c));
			if (i < 0) {
				return false;
			}
			left.deleteCharAt(i);
		}
		return true;
	}

	@Test
	public void newGameHasEveryWordOfItsLanguageThatTheDrawnLettersMake() throws Exception {
		String[] langs = { "EN", "IT" };
		// bits[l] is the dictionary flag tested for langs[l]: bit 30 for EN, bit 29 for IT.
		int[] bits = { 1 << 30, 1 << 29 };
		for (int l = 0; l < langs.length; l++) {
			Partita partita = game(langs[l]);
			Set<String> expected = new HashSet<String>();
			for (Map.Entry<String, Integer> e : dictionary().entrySet()) {
				if ((e.getValue() & bits[l]) != 0 && e.getKey().length() >= 4 && fromLetters(e.getKey())) {
					expected.add(e.getKey());
				}
			}
			assertFalse(expected.isEmpty());
			assertEquals(langs[l], expected, new HashSet<String>(partita.allParole));
			// Equal sets plus equal sizes mean that allParole holds no word twice.
			assertEquals(expected.size(), partita.allParole.size());

			assertEquals(partita.regexSearch(partita.perDue), new HashSet<String>(partita.allPerDue));
			assertEquals(partita.regexSearch(partita.perTre), new HashSet<String>(partita.allPerTre));
			assertFalse(partita.allPerDue.isEmpty());
			assertFalse(partita.allPerTre.isEmpty());
			for (String w : partita.allPerDue) {
				assertTrue(w, w.matches(partita.perDue.toUpperCase()));
			}
			for (String w : partita.allPerTre) {
				assertTrue(w, w.matches(partita.perTre.toUpperCase()));
			}
		}
	}

	@Test
	public void writeWordScoresFoundRepeatedAndWrongWordsWithTheBonuses() {
		Partita partita = game("EN");
		String plain = null, per2 = null, per3 = null, both = null;
		for (String w : partita.allParole) {
			// Keeps the last word of each kind: no bonus, perDue only, perTre only, or both; the
			// seeded game must have all four.
			boolean two = partita.allPerDue.contains(w), three = partita.allPerTre.contains(w);
			if (!two && !three) plain = w;
			else if (two && !three) per2 = w;
			else if (!two) per3 = w;
			else both = w;
		}
		partita.writeWord(plain);
		assertEquals("a word before the start is ignored", 0, partita.getScritte().size());

		partita.start();
		// The lower-case copy scores as a find, and the exact word after it counts as a repeat (0
		// points, word_dbl), so writing ignores case.
		partita.writeWord(plain.toLowerCase());
		partita.writeWord(plain);
		// Needs four S where two were drawn, so it is wrong: -1 and word_red.
		partita.writeWord("ssss");
		partita.writeWord(per2);
		partita.writeWord(per3);
		partita.writeWord(both);
		int[] points = new int[6];
		int[] images = new int[6];
		for (int i = 0; i < 6; i++) {
			points[i] = partita.getScritte().get(i).getPts();
			images[i] = partita.getScritte().get(i).imgId;
		}
		int s2 = WordScore.scoreWord(per2), s3 = WordScore.scoreWord(per3), s6 = WordScore.scoreWord(both);
		assertArrayEquals(new int[] { WordScore.scoreWord(plain), 0, -1, 2 * s2, 3 * s3, 6 * s6 }, points);
		assertArrayEquals(new int[] { R.drawable.word_green, R.drawable.word_dbl, R.drawable.word_red,
				R.drawable.word_2x, R.drawable.word_3x, R.drawable.word_6x }, images);
		assertEquals(points[0] - 1 + 2 * s2 + 3 * s3 + 6 * s6, partita.getPuntiPartita());
		// Each bonus total takes only the words carrying that bonus; a word with both bonuses
		// counts in both totals.
		assertEquals(2 * s2 + 6 * s6, partita.getPuntiPartita2X());
		assertEquals(3 * s3 + 6 * s6, partita.getPuntiPartita3X());
	}
}
