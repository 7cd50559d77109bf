/*
 * Application object that holds the state shared across the game screens. This includes the
 * current Partita, the letters drawn so far with their countdown timer and remaining time, and a
 * flag telling whether a game is being generated from those letters. It also starts Scoreloop in
 * one of two ways, depending on the platform SDK string read in onCreate.
 */
package net.belvenor.beta.wordtwister;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import net.belvenor.beta.wordtwister.internal.Partita;
import net.belvenor.beta.wordtwister.internal.SyncTimer;

public class WordtwisterApp extends Application {
	/**
	 * Set by the letters screen while the word game is being built and cleared in its done(), so a
	 * recreated letters screen can re-attach instead of starting over.
	 */
	public boolean generating = false;
	private Partita partita = null;

	private static final String gameID = "YOUR_GAME_ID";
	private static final String gameSecret = "YOUR_GAME_SECRET";

	public Partita getPartita() {
		return partita;
	}

	public void setPartita(Partita partita) {
		this.partita = partita;
	}

	protected int timeRemaining;

	public int getTimeRemaining() {
		return timeRemaining;
	}

	public void setTimeRemaining(int timeRemaining) {
		this.timeRemaining = timeRemaining;
	}

	private SyncTimer timer;

	public SyncTimer getTimer() {
		return timer;
	}

	public void setTimer(SyncTimer timer) {
		this.timer = timer;
	}

	private String lettere;

	public String getLettere() {
		return lettere;
	}

	public void setLettere(String lettere) {
		this.lettere = lettere;
	}
	
	/**
	 * Only drops the timer reference without aborting it; the letters screen stops the timer
	 * before calling this.
	 */
	public void resetLettere() {
		lettere = "";
		timer = null;
	}
	
	private String ver = "0";

	/**
	 * True only when the SDK string read in onCreate equals "3"; before onCreate runs the value is
	 * "0", so it returns false.
	 */
	public boolean isVersion1_5() {
		return "3".equals(this.ver);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		/* This value contain the SDK version of the system */
		this.ver = Build.VERSION.SDK;
		// The old-SDK branch creates a core Client directly, while the other initialises the
		// Scoreloop UI singleton; onTerminate and the menu's high-score button follow the same
		// split.
		if (isVersion1_5()) {
			getScoreloopClient();
		} else {
			ScoreloopManagerSingleton.init(this, gameSecret);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (!isVersion1_5())
			ScoreloopManagerSingleton.destroy();
	}

	private Client scoreloopClient;

	/**
	 * Returns the Scoreloop client instance, creating it on first use.
	 * 
	 * @see Client
	 */
	public synchronized Client getScoreloopClient() {
		if (this.scoreloopClient == null) {
			initScoreloopClient(this);
		}
		return this.scoreloopClient;
	}

	/**
	 * Creates the Scoreloop client instance if it does not exist yet.
	 * 
	 * @see Client
	 */
	public synchronized void initScoreloopClient(Context context) {
		if (this.scoreloopClient == null) {
			this.scoreloopClient = new Client(context, gameSecret, null);
		}
	}
}
