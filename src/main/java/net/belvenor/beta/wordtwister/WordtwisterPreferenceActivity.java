/*
 * Shows the preferences defined in R.xml.preferences. PreferenceActivity stores any change in the
 * default shared preferences, which is where the game screens read them.
 */
package net.belvenor.beta.wordtwister;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Dictionary language ("dict") and time limit ("maxTimeRemaining", in seconds), read by Partita and
 * the letters screen.
 */
public class WordtwisterPreferenceActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
