package net.belvenor.beta.wordtwister.internal;

public class WordScore {

	/**
	 * ScoreWord calcola il valore di una parola in relazione al tasselo
	 * 
	 * @param w
	 *            rappresenta la parola da valorizzare perché il tabellone non é necessario
	 * @return valore della parola in punteggio
	 */
	public static Integer scoreWord(final String w) {
		Integer rv = 0;
		// Lowercasing makes the score case-insensitive, and any character not listed below adds
		// nothing. Example: "WORD" scores 4+1+1+2 = 8.
		char[] cs = w.toLowerCase().toCharArray();
		for (char c : cs) {
			switch (c) {
			case 'e':
			case 'a':
			case 't':
			case 'i':
			case 'n':
			case 'o':
			case 's':
			case 'l':
			case 'r':
			case 'u':
				rv = rv + 1;
				break;
			case 'b':
			case 'c':
			case 'm':
			case 'p':
				rv = rv + 3;
				break;
			case 'f':
			case 'h':
			case 'v':
			case 'w':
			case 'y':
				rv = rv + 4;
				break;
			case 'd':
			case 'g':
				rv = rv + 2;
				break;
			case 'j':
			case 'x':
				rv = rv + 8;
				break;
			case 'k':
				rv = rv + 4;
				break;
			case 'q':
			case 'z':
				rv = rv + 10;
				break;
			}
		}
		return rv;
	}

}
