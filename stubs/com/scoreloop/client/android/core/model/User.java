// Stand-in for the Scoreloop SDK (a leaderboard service that is gone): a player. There is one, the
// user of this device.
package com.scoreloop.client.android.core.model;

public class User {
	static final User current = new User("me");

	private final String login;

	private User(String login) {
		this.login = login;
	}

	public String getLogin() {
		return login;
	}
}
