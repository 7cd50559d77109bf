/*
 * Builds the game's trie off the UI thread by calling elaboraTrie with a fresh Random, then calls
 * the game's listener done() on the UI thread.
 */
package net.belvenor.beta.wordtwister.create;

import android.os.AsyncTask;

import java.util.Random;

import net.belvenor.beta.wordtwister.internal.Partita;

public class GeneratorTrie extends AsyncTask<Partita, String, GeneratorListener> {
	public GeneratorTrie() {
		super();
	}
	
	@Override
	protected GeneratorListener doInBackground(Partita... params) {
		Partita partita= params[0];
		try {
			partita.elaboraTrie(new Random());
		} catch (Exception e) {}
		return partita.listener;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
	}
	
	@Override
	protected void onPostExecute(GeneratorListener result) {
		result.done();
	}
}
