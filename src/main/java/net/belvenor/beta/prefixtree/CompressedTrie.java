/*
 * Builds the Trie from a dictionary stream, one word per line, keeping only the words whose
 * language bits match and whose letters can be laid out on the current board. The constructor
 * reads and filters the lines, fits checks the letters and their order, and add stores the words
 * that pass.
 */
package net.belvenor.beta.prefixtree;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * {@link Trie} letto dal dizionario, una riga "PAROLA bit" per parola, bit essendo l'OR delle sue
 * lingue. Tiene solo le parole che servono a una partita, così l'albero resta piccolo.
 */
public class CompressedTrie extends Trie {
	/**
	 * @param is dizionario
	 * @param mask un bit per ogni lettera ammessa
	 * @param neighborMasks per ogni lettera, i bit delle lettere che possono seguirla
	 * @param langMask bit della lingua
	 * @param allLanguages true tiene le parole di ogni lingua
	 */
	public CompressedTrie(InputStream is, int mask, int[] neighborMasks, int langMask, boolean allLanguages)
			throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "US-ASCII"));
		String line;
		while ((line = br.readLine()) != null) {
			int sep = line.indexOf(' ');
			// When allLanguages is false, a word must share at least one bit with langMask to be
			// kept; for example, bits 5 against langMask 4 keep the word, and bits 2 drop it.
			if (!allLanguages && (Integer.parseInt(line.substring(sep + 1)) & langMask) == 0) {
				continue;
			}
			String word = line.substring(0, sep);
			if (fits(word, mask, neighborMasks)) {
				add(word);
			}
		}
		br.close();
	}

	/**
	 * Every letter must be in mask, and each letter after the first must be in the neighbour mask
	 * of the letter before it; for example, "AB" needs bit 1 set in neighborMasks[0].
	 */
	private static boolean fits(String word, int mask, int[] neighborMasks) {
		int prev = -1;
		for (int i = 0; i < word.length(); i++) {
			int v = ctoi(word.charAt(i));
			if ((mask & (1 << v)) == 0 || (prev >= 0 && (neighborMasks[prev] & (1 << v)) == 0)) {
				return false;
			}
			prev = v;
		}
		return true;
	}
}
