/*
 * Runs no work in the background: doInBackground just hands back the game's listener, whose done()
 * is then called on the UI thread.
 */
package net.belvenor.beta.wordtwister.create;

import android.os.AsyncTask;

import net.belvenor.beta.wordtwister.internal.Partita;

public class Generator extends AsyncTask<Partita, String, GeneratorListener> {
	public Generator() {
		super();
	}
	
	@Override
	protected GeneratorListener doInBackground(Partita... params) {
		Partita partita= params[0];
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
