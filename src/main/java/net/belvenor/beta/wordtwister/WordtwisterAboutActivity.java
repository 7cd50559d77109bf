/*
 * Shows the static about layout and nothing else; it has no state or listeners.
 */
package net.belvenor.beta.wordtwister;

import android.app.Activity;
import android.os.Bundle;

public class WordtwisterAboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
