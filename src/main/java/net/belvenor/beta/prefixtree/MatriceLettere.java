package net.belvenor.beta.prefixtree;

/**
 * Matrice di lettere percorsa dal {@link Trie}: ogni posizione ha una lettera e le posizioni che
 * possono seguirla.
 */
public interface MatriceLettere {
	/**
	 * @return numero di posizioni, al massimo 64
	 */
	public int getSize();

	/**
	 * @return maschera di bit delle posizioni che possono seguire <code>position</code>
	 */
	public long transitions(int position);

	/**
	 * @return indice della lettera in <code>position</code>, come {@link Trie#ctoi(char)}
	 */
	public int valueAt(int position);
}
