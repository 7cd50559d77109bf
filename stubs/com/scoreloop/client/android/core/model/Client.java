// Stand-in for the Scoreloop SDK (a leaderboard service that is gone): the client of the game.
// It keeps no connection; the scores live in ScoreController while the app runs.
package com.scoreloop.client.android.core.model;

import android.content.Context;

public class Client {
	/**
	 * All three arguments are ignored here; the SDK used the game secret to identify the game to
	 * its server.
	 */
	public Client(Context context, String gameSecret, Object observer) {
	}

	/**
	 * @return the user of this device, who owns every score
	 */
	public User getUser() {
		return User.current;
	}
}
