/*
 * Letter-drawing phase: the player adds vowels or consonants against a countdown, drawn from
 * letter probabilities of the chosen language dictionary. When time runs out, the remaining slots
 * are filled at random. Letters, timer and remaining time live in WordtwisterApp, so they survive
 * this activity being recreated. Once Partita.LENGTH letters exist, the timer stops, a Partita is
 * built and handed to GeneratorTrie, and this activity, as its GeneratorListener, moves to the
 * play screen in done(). The activity also serves as the shared SyncTimer's counter, tick event
 * and finalizer.
 */
package net.belvenor.beta.wordtwister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;
import java.util.Random;

import net.belvenor.beta.wordtwister.create.GeneratorListener;
import net.belvenor.beta.wordtwister.create.GeneratorTrie;
import net.belvenor.beta.wordtwister.create.WordRandomizer;
import net.belvenor.beta.wordtwister.internal.Partita;
import net.belvenor.beta.wordtwister.internal.SyncTimer;

public class WordtwisterLettersActivity extends Activity implements
		GeneratorListener, SyncTimer.Finalizer, SyncTimer.Event,
		SyncTimer.Counter {
	private Button vocale, consonante;
	private TextView display, count;
	WordRandomizer wRnd = null;
	private Random r = new Random();
	
	private ProgressBar pbtimer;
	// 30 seconds
	public int maxTime = 3000;
	/**
	 * Time of the previous tick; it is reset whenever the timer is started, so time spent paused
	 * is not subtracted.
	 */
	public Date start;
	
	public WordtwisterApp getApp() {
		return (WordtwisterApp) getApplication();
	}
	
	/**
	 * Finalizer callback: stops the timer and appends random letters from the full distribution
	 * until the set is complete, e.g. with four slots empty, four letters are drawn;
	 * refreshLettere then starts generation.
	 */
	public void finished() {
		// scadenza del timer
		getApp().getTimer().abort();
		// generazione automatica
		while (getApp().getLettere().length() < Partita.LENGTH) {
			getApp().setLettere(
					getApp().getLettere() + wRnd.generate(r));
		}
		refreshLettere();		
	}

	/**
	 * Event callback: shows the remaining time on the progress bar, whose max is maxTime.
	 */
	public void tick(int remaining) {
		pbtimer.setProgress(remaining);
	}

	/**
	 * Counter callback: takes one unit off, then subtracts the wall-clock time since the previous
	 * tick in hundredths, e.g. 3000 remaining and 100 ms elapsed gives 2999 - 10 = 2989. The
	 * result never goes below 0.
	 */
	public int tick() {
		getApp().timeRemaining--;

		if (getApp().timeRemaining <= 0) {
			getApp().timeRemaining = 0;
		} else {
			Date finish = new Date();
			int elapsed = (int) (finish.getTime() - start.getTime());
			getApp().timeRemaining = Math.max(0, getApp().timeRemaining - elapsed / 10);
			start = finish;
		}
		return getApp().timeRemaining;
	}

	/**
	 * Maps the "dict" preference (default "EN") to a raw resource; any value other than IT, FR or
	 * ES falls back to English.
	 */
	private int loadPreferences(Context context) {
		int ris = R.raw.en_lang;
		SharedPreferences preferenze = PreferenceManager
				.getDefaultSharedPreferences(context);
		// DICT
		String lingua = preferenze.getString("dict", "EN");
		// Nell'applicazione
		if (lingua.equals("IT")) {
			// Italiano
			ris = R.raw.it_lang;
		} else if (lingua.equals("FR")) {
			// Francese
			ris = R.raw.fr_lang;
		} else if (lingua.equals("ES")) {
			// Spagnolo
			ris = R.raw.es_lang;
		} else {
			// Inglese di default
			ris = R.raw.en_lang;
		}
		return ris;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.letters);

		pbtimer = (ProgressBar) findViewById(R.id.time);
		pbtimer.setMax(maxTime);

		// A game already being generated means this is a recreated instance: it re-registers as
		// the generator's listener and returns before the timer and views are set up, waiting only
		// for done(). Any other existing game is discarded.
		if (getApp().getPartita() != null) {
			if (getApp().generating) {
				getApp().getPartita().listener = this;
				// lascia proseguire la generazione in corso
				return;				
			} else {
				getApp().setPartita(null);
			}
		}
		
		
		// A null timer means a fresh letters phase (the menu clears it), so the letters and time
		// restart. Otherwise the existing timer is bound to this instance again and continues with
		// the stored letters and remaining time.
		if (getApp().getTimer() == null) {
			// Creo il timer
			getApp().setLettere("");
			getApp().timeRemaining = maxTime;
			getApp().setTimer(new SyncTimer());
			start = new Date();
			getApp().getTimer().setCounter(this);
			getApp().getTimer().addEvent(this);
			getApp().getTimer().setFinalizer(this);
			// attivo il timer
			getApp().getTimer().start();
		} else {
			start = new Date();
			// resume del timer
			getApp().getTimer().setCounter(this);
			getApp().getTimer().addEvent(this);
			getApp().getTimer().setFinalizer(this);
			getApp().getTimer().start();
		}
		
		pbtimer.setProgress(getApp().timeRemaining);

		// Recupero del dizionario
		int ris = loadPreferences(this);

		// The randomizer is loaded before the buttons are wired and enabled, because each click
		// draws from it.
		wRnd = new WordRandomizer();
		wRnd.loadProb(getResources().openRawResource(ris));

		vocale = (Button) findViewById(R.id.cmdVowel);
		consonante = (Button) findViewById(R.id.cmdConsonant);

		vocale.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				addVocale();
			}
		});

		consonante.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				addConsonante();
			}
		});

		vocale.setEnabled(true);
		consonante.setEnabled(true);

		display = (TextView) findViewById(R.id.letters);
		count = (TextView) findViewById(R.id.counter);

		// Shows any letters already stored; if they are already complete, this also starts
		// generation.
		refreshLettere();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer object stays in the application, so onResume, or the next onCreate, resumes it
		// instead of creating one.
		if (getApp().getTimer() != null) {
			getApp().getTimer().abort();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The countdown stopped by onPause goes on until the ten letters are drawn.
		if (getApp().getTimer() != null && getApp().getLettere().length() < Partita.LENGTH) {
			start = new Date();
			getApp().getTimer().start();
		}
	}

	public void addVocale() {
		// Clicks after the set is full are ignored.
		if (getApp().getLettere().length() < Partita.LENGTH) {
			getApp().setLettere(
					getApp().getLettere() + wRnd.generateVowel(r));
			refreshLettere();
		}
	}

	public void addConsonante() {
		if (getApp().getLettere().length() < Partita.LENGTH) {
			getApp().setLettere(
					getApp().getLettere() + wRnd.generateCons(r));
			refreshLettere();
		}
	}

	public void refreshLettere() {
		display.setText(getApp().getLettere());
		count.setText(String.valueOf(Partita.LENGTH - getApp().getLettere().length()));

		// The vowel and consonant buttons are disabled here so no letter can be added after the
		// set is full, and generating is set before the build so a recreated instance re-attaches
		// instead of drawing again.
		if (getApp().getLettere().length() == Partita.LENGTH) {
			// blocca il timer
			getApp().getTimer().abort();
			// Nessuna variazione
			vocale.setEnabled(false);
			consonante.setEnabled(false);

			getApp().generating = true;
			
			// generazione del dizionario
			runOnUiThread(new Runnable() {
				public void run() {
					generateTrie();
				}
			});

			// il listener ritarda il passaggio di pagina
			// fino al termine della generazione
		}
	}

	public void generateTrie() {
		// The Partita is stored in the application before the generator runs, so a recreated
		// activity can find it and re-register as listener.
		getApp().setPartita(new Partita(getApp().getLettere(), this));
		getApp().getPartita().listener = this;

		GeneratorTrie ris = new GeneratorTrie();
		ris.execute(getApp().getPartita());
	}

	public void done() {
		// Svuoto il set di lettere
		getApp().resetLettere();
		
		// inizio la partita
		startActivity(new Intent("net.belvenor.beta.wordtwister.NEW_GAME"));
		getApp().generating = false;
		// termino
		finish();
	}
}
