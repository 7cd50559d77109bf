// Stand-in for the Scoreloop SDK's UI (a leaderboard service that is gone): hears how a submission ended.
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {
	public static final int STATUS_SUCCESS_SCORE = 1;

	public void onScoreSubmit(int status, Exception error);
}
