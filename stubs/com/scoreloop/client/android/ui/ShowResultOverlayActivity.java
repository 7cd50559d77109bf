// Stand-in for the Scoreloop SDK's UI (a leaderboard service that is gone): the overlay shown
// after a result is submitted, a plain screen that says what it stands for.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ShowResultOverlayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Scoreloop: result submitted");
		setContentView(text);
	}
}
