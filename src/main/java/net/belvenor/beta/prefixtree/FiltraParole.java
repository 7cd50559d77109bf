/*
 * A one-method filter that solver asks about each dictionary word it reaches in the matrix.
 */
package net.belvenor.beta.prefixtree;

/**
 * Decide quali parole del dizionario trovate nella matrice sono soluzioni.
 */
public interface FiltraParole {
	public boolean isWord(String s);
}
