/*
 * Word-building play screen for the game held in WordtwisterApp. Tapping a letter key appends its
 * letter to the current word and disables the key; Clear resets the word, and Check passes it to
 * Partita.writeWord and redraws the points and the found-word list. Each game has a SyncTimer that
 * uses the Partita as counter and this activity as tick event and finalizer. onCreate wires the
 * timer, onResume starts or resumes it according to the game status, and onPause stops it and
 * pauses the game. When time ends, or the game is already finished, score() moves on to the score
 * screen.
 */
package net.belvenor.beta.wordtwister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.belvenor.beta.wordtwister.internal.Partita;
import net.belvenor.beta.wordtwister.internal.SyncTimer;
import net.belvenor.beta.wordtwister.internal.WtAdapter;

public class WordtwisterPlayActivity extends Activity implements
	SyncTimer.Finalizer, SyncTimer.Event {
	public static final String TAG = "WordtwisterPlayActivity";
	
	private Vibrator vibe;
	
	private ProgressBar pbTime = null;
	private ListView wordList = null;
	/**
	 * One key and one letter label per slot; setUp fills indexes 0 to 9 from fixed view ids.
	 */
	ImageButton[] keys = new ImageButton[Partita.LENGTH];
	TextView[] letters = new TextView[Partita.LENGTH];
	Button clear = null;
	Button check = null;
	TextView currentWord = null;
	
	TextView point = null, point2x = null, word2x = null, point3x = null, word3x = null;
	/**
	 * Letters tapped since the last Clear or Check; each key contributes its letter at most once,
	 * because it is disabled after a tap.
	 */
	private String parolaCorrente = "";

	public WordtwisterApp getApp() {
		return (WordtwisterApp) getApplication();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// On recreation the saved bundle is not read; the game is taken from the application
		// object.
		if (savedInstanceState != null) {
			try {
				restoreGame(savedInstanceState);
			} catch (Exception e) {
				Log.e(TAG, "error while restoring state",
						e);
			}
		} else {
			try {
				// The action sent by the menu or the letters screen decides between resuming the
				// stored game and wiring a freshly generated one; any exception, including one
				// from a null action, is only logged.
				String action = getIntent().getAction();
				if (action.equals("net.belvenor.beta.wordtwister.RESTORE_GAME")) {
					// inizializza una partita archiviata
					restoreGame();
				} else if (action.equals("net.belvenor.beta.wordtwister.NEW_GAME")) {
					// inizializza partita nuova
					newGame();
				} else {
					Log
							.d(TAG,
									"If we fall here, there's some problem !");
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception", e);
			}
		}

		// Fetched after setUp, but the key clicks that use it can only be dispatched once onCreate
		// has returned.
		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void onPause() {
		super.onPause();
		// The timer is stopped first so no tick arrives while the game is paused. There is no game
		// when onResume has sent the user to a new one.
		if (getApp().getPartita() != null) {
			getApp().getPartita().getSynch().abort();
			getApp().getPartita().pause();
		}
	}

	public void onResume() {
		super.onResume();

		if (getApp().getPartita() == null) {
			// caso in cui l'utente scompare improvvisamente: a new game starts from its letters
			startActivity(new Intent("net.belvenor.beta.wordtwister.PRE_GAME"));
			finish();
			return;
		}

		// A newly generated game is STARTING, so its timer first runs here.
		switch (getApp().getPartita().getStatus()) {
		case STARTING:
			// first start of the game
			getApp().getPartita().start();
			getApp().getPartita().getSynch().start();
			break;
		case PAUSED:
			// resume the game
			getApp().getPartita().unpause();
			getApp().getPartita().getSynch().start();
			break;
		case FINISHED:
			// start Score Game
			score();
			break;
		}
	}

	/**
	 * The timer is replaced rather than reused, and it is left stopped so that onResume starts it
	 * in the STARTING case; any earlier timer is aborted first so it sends no more ticks.
	 */
	public void newGame() {
		setUp(false);
		if (getApp().getPartita().getSynch() != null) {
			getApp().getPartita().getSynch().abort();
		}
		getApp().getPartita().setSynch(new SyncTimer());
		getApp().getPartita().getSynch().setCounter(getApp().getPartita());
		getApp().getPartita().getSynch().addEvent(this);
		getApp().getPartita().getSynch().setFinalizer(this);		
	}

	/**
	 * Registers this instance as event and finalizer on the stored game's timer, with the game as
	 * counter, and restarts it.
	 */
	public void restoreGame() {
		// resume from menu		
		if (getApp().getPartita().getSynch() != null) {
			setUp(true);
			getApp().getPartita().getSynch().setCounter(getApp().getPartita());
			getApp().getPartita().getSynch().addEvent(this);
			getApp().getPartita().getSynch().setFinalizer(this);							
			getApp().getPartita().getSynch().start();
		}
	}
	
	/**
	 * Same steps as restoreGame(); the bundle is not used.
	 */
	public void restoreGame(Bundle state) {
		// resume from event
		if (getApp().getPartita().getSynch() != null) {
			setUp(true);
			getApp().getPartita().getSynch().setCounter(getApp().getPartita());
			getApp().getPartita().getSynch().addEvent(this);
			getApp().getPartita().getSynch().setFinalizer(this);							
			getApp().getPartita().getSynch().start();
		}
	}

	/**
	 * E.g. 1500 remaining shows as 150 on a bar whose max is the game's maximum time divided by
	 * 10.
	 */
	public void tick(int remaining) {
		// progress bar range is the max time divided by 10
		pbTime.setProgress(remaining / 10);
	}

	public void finished() {
		// record score and close this activity
		score();
	}

	/**
	 * Also reached from onResume for a game that is already FINISHED; the timer is aborted before
	 * this activity hands over to the score screen and closes.
	 */
	private void score() {
		// cancel pending tasks
		getApp().getPartita().getSynch().abort();
		Intent intent = new Intent("net.belvenor.beta.wordtwister.SCORE_GAME");
		startActivity(intent);
		finish();
	}
	
	/**
	 * Inflates the layout, binds keys, labels and buttons, and resets the score labels to 0;
	 * showPartita then overwrites them with the stored game's values.
	 */
	private void setUp(boolean restore) {
		setContentView(R.layout.play);
		
		pbTime = (ProgressBar) findViewById(R.id.time);
		pbTime.setMax(getApp().getPartita().getMaxTimeRemaining() / 10);

		wordList = (ListView)findViewById(R.id.list_word);
		
		keys[0] = (ImageButton) findViewById(R.id.key1);
		keys[1] = (ImageButton) findViewById(R.id.key2);
		keys[2] = (ImageButton) findViewById(R.id.key3);
		keys[3] = (ImageButton) findViewById(R.id.key4);
		keys[4] = (ImageButton) findViewById(R.id.key5);
		keys[5] = (ImageButton) findViewById(R.id.key6);
		keys[6] = (ImageButton) findViewById(R.id.key7);
		keys[7] = (ImageButton) findViewById(R.id.key8);
		keys[8] = (ImageButton) findViewById(R.id.key9);
		keys[9] = (ImageButton) findViewById(R.id.key10);
		
		for (int i = 0; i < Partita.LENGTH; i++) {			
			setClickListener(i);
		}
		
		letters[0] = (TextView) findViewById(R.id.letter1);
		letters[1] = (TextView) findViewById(R.id.letter2);
		letters[2] = (TextView) findViewById(R.id.letter3);
		letters[3] = (TextView) findViewById(R.id.letter4);
		letters[4] = (TextView) findViewById(R.id.letter5);
		letters[5] = (TextView) findViewById(R.id.letter6);
		letters[6] = (TextView) findViewById(R.id.letter7);
		letters[7] = (TextView) findViewById(R.id.letter8);
		letters[8] = (TextView) findViewById(R.id.letter9);
		letters[9] = (TextView) findViewById(R.id.letter10);
		
		clear = (Button) findViewById(R.id.cmdClear);
		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleClear();
			}				
		});

		check = (Button) findViewById(R.id.cmdCheck);
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleCheck();
			}				
		});
		
		currentWord = (TextView) findViewById(R.id.currentword);

		point = (TextView) findViewById(R.id.point);
		point2x = (TextView) findViewById(R.id.point2x);
		word2x = (TextView) findViewById(R.id.word2x);
		point3x = (TextView) findViewById(R.id.point3x);
		word3x = (TextView) findViewById(R.id.word3x);
		
		currentWord.setText("");

		word2x.setText("");
		word3x.setText("");
		
		point.setText("0");
		point2x.setText("0");
		point3x.setText("0");		
		
		showPartita(getApp().getPartita());
	}
	
	/**
	 * A separate method, so each listener captures its own final index.
	 */
	public void setClickListener(final int idx) {
		keys[idx].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				// short vibration on key press
				vibe.vibrate(50);				
				keyClick(idx);
			}			
		});
	}
	
	public void keyClick(final int index) {
		// A disabled key is ignored, so repeated taps cannot add the same letter twice.
		if (keys[index].isEnabled()) {
			// Creo la parola
			parolaCorrente += getApp().getPartita().caratteri[index];
			// Disabilito il tasto appena premuto
			keys[index].setEnabled(false);
			refreshWord();
		}
	}
	
	public void handleClear() {
		// Azzero la parola e abilito tutti i tasti
		parolaCorrente = "";
		keyEnable();
		refreshWord();
	}
	
	/**
	 * Partita does the checking and scoring; this activity only clears the word and redraws from
	 * the game's state afterwards.
	 */
	public void handleCheck() {
		// controlla la parola
		checkWord(parolaCorrente);
		// Azzero la parola e abilito tutti i tasti 
		parolaCorrente = "";
		keyEnable();
		// aggiorno il display
		refreshWord();
		// aggiorno la vista
		refreshPoints();
		refreshFoundWords();
	}
	
	public void keyEnable() {
		for (int i = 0; i < Partita.LENGTH; i++) {
			keys[i].setEnabled(true);
		}		
	}

	public void checkWord(String word) {
		getApp().getPartita().writeWord(word);
	}
	
	/**
	 * Fills the bonus-word labels and each letter label from the game, then refreshes the list,
	 * the current word and the points.
	 */
	public void showPartita(Partita ris) {
		word2x.setText(ris.getPerDue());
		word3x.setText(ris.getPerTre());		
		for (int i = 0; i < Partita.LENGTH; i++) {
			letters[i].setText(ris.caratteri[i]);
		}
		refreshFoundWords();
		refreshWord();
		refreshPoints();
	}

	/**
	 * Rebuilds the adapter from the game's full written-word list on every call; the keys of each
	 * map match the from array, which binds image, word and points to the row views in that order.
	 */
	public void refreshFoundWords() {
		if (wordList != null) {
			// Lista da utilizzare per la ListView
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			// Elementi da visualizzare
			for (Partita.Written w : getApp().getPartita().getScritte()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("image", w.imgId);
				map.put("word", w.word);				
				map.put("point", w.getPtsAsString());
				data.add(map);
			}
			// From
			String[] from = { "image", "word", "point" };
			// To
			int[] to = { R.id.foundImage, R.id.foundWord, R.id.foundPoint };
			// Creo l'adapter
			WtAdapter simpleAdapter = new WtAdapter(
					getApplicationContext(), data,
					R.layout.word_entry, from, to);
			// Imposto l'adapter
			wordList.setAdapter(simpleAdapter);
			// Abilito lo scorrimento in qualsiasi caso
			wordList
					.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			// Mostro l'ultima parola inserita
			wordList.setSelection(getApp().getPartita().getScritte().size() - 1);
		}
	}

	public void refreshWord() {
		currentWord.setText(parolaCorrente);
	}

	/**
	 * Shows the three running totals kept by Partita: the plain score and the 2X and 3X scores.
	 */
	public void refreshPoints() {
		point.setText(String.valueOf(getApp().getPartita().getPuntiPartita()));
		point2x.setText(String.valueOf(getApp().getPartita().getPuntiPartita2X()));
		point3x.setText(String.valueOf(getApp().getPartita().getPuntiPartita3X()));
	}	
}
