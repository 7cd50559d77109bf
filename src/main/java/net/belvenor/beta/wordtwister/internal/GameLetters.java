package net.belvenor.beta.wordtwister.internal;

import net.belvenor.beta.prefixtree.MatriceLettere;
import net.belvenor.beta.prefixtree.Trie;

/**
 * Adapter per {@link Trie} a una {@link String} di lettere giocabili
 */
public class GameLetters implements MatriceLettere {
	/**
	 * Costruisce la matrice lettere a partire dalla specifica
	 * @param src <code>String</code> contenente la struttura della matrice
	 */
	public GameLetters(String src) {
		setLetters(src);
	}

	/**
	 * Carica la matrice a partire dalla stringa indicata.<br/>
	 * Ciascun carattere della stringa viene identificato dalla sua posizione <code>i</code> nella stringa.
	 * @param src striga contenente la matrice lettere
	 */
	public void setLetters (String src) {
		letters = src;
		if (letters != null) {
			size = letters.length();
		} else {
			// A null string is treated as having no playable positions.
			size = 0;
		}
		// Sets one bit per position, so every position may follow every other one. A long holds
		// distinct bits only for positions 0 to 63.
		transitions = 0;
		for (int i = 0; i < size; i++) {
			transitions |= 1L<<i;
		}
	}
	/* (non-Javadoc)
	 * @see net.belvenor.beta.prefixtree.MatriceLettere#getSize()
	 */
	@Override
	public int getSize() {
		return size;
	}
	/* (non-Javadoc)
	 * @see net.belvenor.beta.prefixtree.MatriceLettere#transitions(int)
	 */
	@Override
	public long transitions(int position) {
		// The same mask is returned for every position, since the letters have no adjacency.
		return transitions;
	}
	/* (non-Javadoc)
	 * @see net.belvenor.beta.prefixtree.MatriceLettere#valueAt(int)
	 */
	@Override
	public int valueAt(int position) {
		return Trie.ctoi(letters.charAt(position));
	}

	/**
	 * Matrice di transizioni fra posizioni, implementata per posizioni contigue e senza vincoli
	 */
	private long	transitions	= 0;

	private String	letters		= "";
	private int		size		= 0;
}
