/*
 * Holds dictionary words as a prefix tree that solver walks over a MatriceLettere. add creates one
 * Node per letter. walk follows the trie children and the matrix transitions together and reports
 * each word the filter accepts, together with the bits of the positions it used.
 */
package net.belvenor.beta.prefixtree;

import java.util.HashMap;

/**
 * Albero dei prefissi delle parole del dizionario, in maiuscolo.
 */
public class Trie {
	/**
	 * Una parola trovata dal solver.
	 */
	public static class Solution {
		public final String word;
		/** Posizioni della matrice usate, un bit per posizione */
		public final long positions;

		public Solution(String word, long positions) {
			this.word = word;
			this.positions = positions;
		}
	}

	protected static class Node {
		Node[] next = new Node[26];
		/** La parola che termina in questo nodo, altrimenti null */
		String word;
	}

	protected Node root = new Node();

	/**
	 * @return 0..25 per 'a'..'z' e 'A'..'Z'
	 */
	public static int ctoi(char c) {
		// Characters from 'a' upward map as c - 'a' and all others as c - 'A'; for example, 'c'
		// and 'C' both give 2.
		return (c >= 'a') ? c - 'a' : c - 'A';
	}

	protected void add(String word) {
		Node n = root;
		for (int i = 0; i < word.length(); i++) {
			int v = ctoi(word.charAt(i));
			if (n.next[v] == null) {
				n.next[v] = new Node();
			}
			n = n.next[v];
		}
		// Only the last node holds the word, so one word can be a prefix of another; "ART" and
		// "ARTS" share the same path.
		n.word = word;
	}

	/**
	 * Trova ogni parola che si compone percorrendo la matrice lungo le transizioni, usando ogni
	 * posizione al massimo una volta, e che il filtro accetta.
	 */
	public HashMap<String, Solution> solver(MatriceLettere matrice, FiltraParole filtro) {
		HashMap<String, Solution> rv = new HashMap<String, Solution>();
		for (int p = 0; p < matrice.getSize(); p++) {
			walk(matrice, filtro, root.next[matrice.valueAt(p)], p, 1L << p, rv);
		}
		return rv;
	}

	private void walk(MatriceLettere matrice, FiltraParole filtro, Node n, int position, long used,
			HashMap<String, Solution> rv) {
		if (n == null) {
			return;
		}
		if (n.word != null && filtro.isWord(n.word)) {
			rv.put(n.word, new Solution(n.word, used));
		}
		// Positions already in used are masked out, so no position appears twice in one word. A
		// later path to the same word replaces the earlier Solution in rv.
		long free = matrice.transitions(position) & ~used;
		for (int q = 0; q < matrice.getSize(); q++) {
			if ((free & (1L << q)) != 0) {
				walk(matrice, filtro, n.next[matrice.valueAt(q)], q, used | (1L << q), rv);
			}
		}
	}
}
