/*
 * Models one timed word game over a fixed letter string: the constructor reads language and
 * duration preferences, then solves the dictionary against the letters to fill allParole, the set
 * of accepted words. Time is counted in hundredths of a second; start() must run before the first
 * tick(), because tick() measures elapsed time from the start date. elaboraTrie then picks two
 * random regex masks and collects the words matching each into allPerDue and allPerTre. While
 * RUNNING, writeWord records each attempt as a Written, whose points and image come from those
 * three lists and from earlier attempts.
 */
package net.belvenor.beta.wordtwister.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.belvenor.beta.prefixtree.CompressedTrie;
import net.belvenor.beta.prefixtree.FiltraParole;
import net.belvenor.beta.prefixtree.Trie;
import net.belvenor.beta.wordtwister.R;
import net.belvenor.beta.wordtwister.create.GeneratorListener;

/**
 * Classe di modellazione interna di una partita del gioco.<br/>
 * Qui si eseguono i calcoli relativi alla partita
 */
public class Partita implements SyncTimer.Counter
{
	public static final int	minWordLength			= 4;
	/**
	 * Hundredths of a second; loadPreferences always overwrites this initial value.
	 */
	private int				maxTimeRemaining			= 1*60*100;
	private GameStatus		status			 			;
	public static final String TAG = "Partita";

	public static final int SCORE_1MIN		=	0;
	public static final int SCORE_2MIN		=	1;
	public static final int SCORE_3MIN		=	2;
	public static final int SCORE_5MIN		=	3;
	public static final int SCORE_10MIN		=	4;
	public static final int SCORE_NOSCORE	=	-1;

	public boolean isScoreAble() {
		return (getScoreMode() != SCORE_NOSCORE);
	}
	private String lang = "EN";
	private int langMask;
	private int scoreMode = SCORE_NOSCORE;
	private int timeRemaining;
	private int maxTime;

	public int getScoreMode() {
		// Only the five exact durations map to a score mode, e.g. the default preference "180"
		// gives 18000, which is 3*60*100 and so SCORE_3MIN; any other value makes the game not
		// scorable.
		switch (maxTimeRemaining) {
		case 1*60*100:		return SCORE_1MIN;
		case 2*60*100:		return SCORE_2MIN;
		case 3*60*100:		return SCORE_3MIN;
		case 5*60*100:		return SCORE_5MIN;
		case 10*60*100:		return SCORE_10MIN;
		default:			return SCORE_NOSCORE;
		}
	}

	public int getMaxTimeRemaining() {
		return maxTimeRemaining;
	}

	public Partita(String lettere, Context context){
		super();
		status = GameStatus.STARTING;
		this.lettere=lettere;
		this.elaborato=false;
		loadPreferences(context);
		// Must follow loadPreferences, which sets langMask.
		initializeDictionary(langMask, context);
		// maxTime is the budget counted from start; unpause(false) later shrinks it to what was
		// left.
		timeRemaining = getMaxTimeRemaining();
		maxTime = getMaxTimeRemaining();
	}

	public SyncTimer getSynch() {
		return synch;
	}

	public void setSynch(SyncTimer synch) {
		this.synch = synch;
	}

	private SyncTimer synch;
	public GeneratorListener listener;
	private Date start;
	
	public GameStatus getStatus() {
		return status;
	}

	public void pause() {
		// Pausing only stops status checks such as writeWord; tick still runs on the wall clock.
		if (status == GameStatus.RUNNING) status = GameStatus.PAUSED;	
	}

	public void unpause() {
		unpause(false);
	}
	
	/**
	 * Esegue un ripristino della sessione<br/>
	 * Se il parametro indica <code>true</code> riprendo il conteggio
	 * così com'è, altrimenti riparto dall'istante di ripartenza per
	 * correggere anche i pause troppo lunghi, discostando partenza e start
	 * @param timer true se si intende proseguire in base al timer
	 */
	public void unpause(boolean timer) {
		// With true, the original start is kept, so time spent paused is subtracted too.
		if (timer) {
			status = GameStatus.RUNNING;
		} else {
			status = GameStatus.RUNNING;
			// Restarting from the remaining time and a fresh start date drops the paused interval
			// from the elapsed count.
			maxTime = timeRemaining;
			start = new Date();
		}
	}

	public enum GameStatus {
		STARTING,
		RUNNING,
		PAUSED,
		FINISHED
	}

	public void endNow() {
		// The next tick decrements this to -1, marks the game FINISHED and clamps it back to 0.
		timeRemaining=0;
	}
	private void loadPreferences(Context c) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
		lang = preferences.getString("dict", "EN");
		if (lang.equals("IT")) {
			langMask = 1<<29;
		} else if (lang.equals("FR")) {
			langMask = 1<<28;
		} else if (lang.equals("ES")) {
			langMask = 1<<27;
		} else {// default English
			langMask = 1<<30;
		}
		// The preference is in seconds; a non-numeric value makes parseInt throw
		// NumberFormatException.
		maxTimeRemaining = Integer.parseInt(preferences.getString("maxTimeRemaining", "180"))*100;
	}
	public void save(Bundle bun) {
	}

	public void save(SharedPreferences.Editor editor) {
		editor.commit();
	}

	private String wordListToString(List<String> wordList) {
		StringBuilder sb = new StringBuilder();
		ListIterator<String> li = wordList.listIterator();
		while (li.hasNext()) {
			String w = li.next();
			sb.append(w);
			if (li.hasNext()) {
				// Comma only between items, so ["ARTE","RETE"] gives "ARTE,RETE" and an empty list
				// gives "".
				sb.append(",");
			}
		}
		return sb.toString();
	}

	public Partita(Bundle bun){
	}
	public Partita(SharedPreferences savedInstanceState){
	}

	public boolean start() {
		// Only the first call sets the start date; later calls leave a running or paused clock
		// untouched.
		if (status == GameStatus.STARTING) {
			start = new Date();
			status = GameStatus.RUNNING;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see net.belvenor.beta.wordtwister.internal.SyncTimer.Counter#tick()
	 */
	@Override
	public int tick() {
		// Decrementing first lets endNow's zero end the game on the next tick without a clock
		// read.
		timeRemaining--;
		if (timeRemaining <= 0) {
			status = GameStatus.FINISHED;
			timeRemaining = 0;
		} else {
			Date now = new Date();
			// Elapsed milliseconds divided by 10 give hundredths, e.g. maxTime 18000 after 2500 ms
			// gives 18000-250 = 17750.
			timeRemaining = Math.max(0, maxTime - (int) (now.getTime() - start.getTime())/10);
		}
		return timeRemaining;
	}

	public static final int	LENGTH		= 10;

	private boolean				elaborato			= false;
	public String lettere = "";
	public String perDue = "";
	public String perTre = "";
	public List<String> allPerDue = new ArrayList<String>();
	public List<String> allPerTre = new ArrayList<String>();
	public List<String> allParole = new ArrayList<String>();

	public List<Written> scritte  = new ArrayList<Written>();

	public String[]		caratteri			= new String[LENGTH];

	private void initializeDictionary(int langMask, Context context) {
		// Bit set of the letters present in the game.
		int mask = 0;
		int neighborMasks[] = new int[26];
		for (int i = 0; i < lettere.length(); i++) {
			int ival = Trie.ctoi(lettere.charAt(i));
			mask |= (1L<<ival);
			// Each letter's neighbour mask gets every letter at another position, so a letter
			// repeated in the string may follow itself while a single one may not.
			for (int j = 0; j < lettere.length(); j++) {
				if (i == j) continue;
				neighborMasks[ival] |= (1L<<Trie.ctoi(lettere.charAt(j)));
			}
		}
		try {
			CompressedTrie dict = new CompressedTrie(context.getResources().openRawResource(R.raw.parole), mask, neighborMasks, langMask, false);
			GameLetters gl = new GameLetters(lettere);
			// The filter keeps only candidates of at least minWordLength letters.
			HashMap<String,Trie.Solution> solutions = dict.solver(gl, new FiltraParole() {
				
				@Override
				public boolean isWord(String s) {
					return s.length()>=minWordLength;
				}
			});
			// On an IOException this stays empty, so every later attempt counts as a non-word.
			allParole.addAll(solutions.keySet()); 
		} catch (IOException e) {
			Log.e(TAG, "initializeDictionary", e);
		}
	}
	
	/**
	 * Effettua una ricerca con Regular Expression all'interno dell'insieme di parole ammesse dalla partita
	 * @param espressione espressione regolare, confrontata in maiuscolo
	 * @return Set di parole trovate 
	 * @throws InterruptedException 
	 */
	public Set<String> regexSearch(final String espressione) throws InterruptedException {
		Set<String> matches = new TreeSet<String>();
		// Only the pattern is uppercased; matches() needs the whole word to match, and the TreeSet
		// returns results sorted and without duplicates.
		Pattern p = Pattern.compile(espressione.toUpperCase());
		Iterator<String> wi = allParole.iterator();
        while (wi.hasNext()) {
        	String ptp = wi.next();
            Matcher m = p.matcher(ptp);
            boolean rv = m.matches();
            if (rv) {
            	matches.add(ptp);
            }
        }
        return matches;
	}


	public void elaboraTrie (Random r) {
		try {
			// Runs at most once; the letters must be exactly LENGTH long, and if an exception is
			// thrown elaborato stays false so a later call tries again.
			if (!elaborato) {
					if (lettere.length()== LENGTH) {
					for (int i = 0; i < LENGTH; i++) {
						caratteri[i] = lettere.substring(i, i + 1);
					}
					initMask(r);

					//Elaboro le parole di 2
				allPerDue.addAll(regexSearch(perDue));
				//Elaboro le parole di 3
				allPerTre.addAll(regexSearch(perTre));
					elaborato=true;
				}
			}
		} catch (Exception e ) {
			// Ignore
		}
	}

	public class Written {
		public Written(String word, int pts, boolean isWord, boolean per2, boolean per3, boolean doppia){
			this.word=word;
			this.basePoints = pts;
			this.isWord = isWord;
			this.per2 = per2;
			this.per3 = per3;
			this.doppia = doppia;
			// The image is chosen from the flags before a duplicate's points are zeroed.
			imgId = getImage(doppia, isWord, per2, per3);
			if (doppia) {
				this.basePoints = 0;
			}
		}
		public int			basePoints;
		public String		word;
		public int			imgId;
		public boolean		isWord;
		public boolean		per2;
		public boolean		per3;
		public boolean		doppia;

		public int getPts() {
			int rv = basePoints;
			// Zero for duplicates and -1 for non-words are returned without multiplying, so a
			// non-word costs one point; a word worth 5 in both lists gives 5*2*3 = 30.
			if (rv > 0) {
				if (per2)
					rv = rv * 2;
				if (per3)
					rv = rv * 3;
			}
			return rv;
		}

		public String getPtsAsString() {
			return String.valueOf(getPts());
		}

		public int getPts2X() {
			// Returns the whole multiplied score, including any 3x factor, when the word is in
			// allPerDue.
			return (basePoints > 0 && per2) ? getPts() : 0;
		}

		public int getPts3X() {
			return (basePoints > 0 && per3) ? getPts() : 0;
		}
	}

	public void writeWord (String w) {
		if (status == GameStatus.RUNNING) {
			String uWord = w.toUpperCase();
			// Checked before the new attempt is added, so only a repeat of an earlier uppercased
			// word counts.
			boolean doppia = doppia(uWord);
			boolean isWord = allParole.contains(uWord);
			boolean isPer2 = allPerDue.contains(uWord);
			boolean isPer3 = allPerTre.contains(uWord);
			// Kept at -1 for words not in allParole, which getPts turns into a penalty.
			int punti = -1;
			if (isWord) {
				punti = WordScore.scoreWord(w);
			}
			Written tmp = new Written(uWord,
					punti, isWord, isPer2, isPer3, doppia);
			scritte.add(tmp);
		}
	}
	public int getImage(boolean doppia, boolean isWord, boolean per2, boolean per3) {
		// A duplicate takes priority over everything; words in both lists get the 6x image.
		int imgId = R.drawable.word_red;
		if (doppia) {
			imgId = R.drawable.word_dbl;
		} else if (isWord) {
			imgId = R.drawable.word_green;
			if (per2) {
				imgId = R.drawable.word_2x;
				if (per3) {
					imgId = R.drawable.word_6x;
				}
			} else if (per3) {
				imgId = R.drawable.word_3x;
			}
		}
		return imgId;
	}

	public boolean doppia(String w) {
		boolean rv = false;
		Iterator<Written> it = scritte.iterator();
		while (it.hasNext() && !rv) {
			Written t = it.next();
			if (t.word.equals(w)) {
				rv = true;
			}
		}
		return rv;
	}

public String getLettere() {
		return lettere;
	}

	public void setLettere(String lettere) {
		this.lettere = lettere;
	}

	public String getPerDue() {
		return perDue;
	}

	public void setPerDue(String perDue) {
		this.perDue = perDue;
	}

	public String getPerTre() {
		return perTre;
	}

	public void setPerTre(String perTre) {
		this.perTre = perTre;
	}

	public List<String> getAllPerDue() {
		return allPerDue;
	}

	public void setAllPerDue(List<String> allPerDue) {
		this.allPerDue = allPerDue;
	}

	public List<String> getAllPerTre() {
		return allPerTre;
	}

	public void setAllPerTre(List<String> allPerTre) {
		this.allPerTre = allPerTre;
	}

	public List<String> getAllParole() {
		return allParole;
	}

	public void setAllParole(List<String> allParole) {
		this.allParole = allParole;
	}

	public List<Written> getScritte() {
		return scritte;
	}

	public void setScritte(List<Written> scritte) {
		this.scritte = scritte;
	}

	public int getPuntiPartita() {
		// Sums every attempt, so non-word penalties lower the total.
		int rv = 0;
		for (Written w : getScritte()) {
			rv = rv + w.getPts();
		}
		return rv;
	}
	public int getPuntiPartita2X() {
		int rv = 0;
		for (Written w : getScritte()) {
			rv = rv + w.getPts2X();
		}
		return rv;
	}
	public int getPuntiPartita3X() {
		int rv = 0;
		for (Written w : getScritte()) {
			rv = rv + w.getPts3X();
		}
		return rv;
	}
	public void initMask (Random rand) {
		char c1 = lettere.charAt(rand.nextInt(LENGTH));
		// Regex for a word that starts with c1 and has at least three letters, e.g. c1 'A' gives
		// "A...*", which matches "ARTE".
		perDue = c1+"...*";
		char c2 = lettere.charAt(rand.nextInt(LENGTH));
		// Regex for a word whose third letter is c2, e.g. 'R' gives "..R.*", which matches "CARO".
		perTre = ".."+c2+".*";
	}
}
