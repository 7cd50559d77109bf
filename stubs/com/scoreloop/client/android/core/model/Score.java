// Stand-in for the Scoreloop SDK (a leaderboard service that is gone): a result in a game mode,
// always the current user's.
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double result;
	private final User user = User.current;
	private Integer mode = 0;
	private Integer rank;

	/**
	 * The context map is dropped here, where the SDK's Score keeps it with the result.
	 */
	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public Double getResult() {
		return result;
	}

	public User getUser() {
		return user;
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}
}
