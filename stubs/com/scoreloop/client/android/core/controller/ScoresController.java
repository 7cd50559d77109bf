// Stand-in for the Scoreloop SDK (a leaderboard service that is gone): loads a range of a mode's
// leaderboard, as ScoreController keeps it.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;

public class ScoresController extends RequestController {
	public static final int RANGE_LENGTH = 10;

	private Integer mode = 0;
	/** Index of the range's first score */
	private int first = 0;
	private List<Score> scores = new ArrayList<Score>();

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public List<Score> getScores() {
		return scores;
	}

	public void loadRangeAtRank(int rank) {
		List<Score> all = ScoreController.leaderboard(mode);
		// Ranks are clamped to the in-memory list, where the SDK fetched the range from its
		// server. With three scores, rank 8 gives first 2 and a one-score range; an empty board
		// gives first 0 and no scores.
		first = Math.max(0, Math.min(rank - 1, all.size() - 1));
		scores = new ArrayList<Score>(all.subList(first, Math.min(all.size(), first + RANGE_LENGTH)));
		for (int i = 0; i < scores.size(); i++) {
			scores.get(i).setRank(first + i + 1);
		}
		answer();
	}

	public void loadPreviousRange() {
		loadRangeAtRank(Math.max(1, first + 1 - RANGE_LENGTH));
	}

	/**
	 * The last range stays when there is no next one.
	 */
	public void loadNextRange() {
		int next = first + RANGE_LENGTH;
		loadRangeAtRank(next < ScoreController.leaderboard(mode).size() ? next + 1 : first + 1);
	}

	/**
	 * Loads the range around the user's best score, or no score when the user has none in this mode.
	 */
	public void loadRangeForUser(User user) {
		List<Score> all = ScoreController.leaderboard(mode);
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getUser() == user) {
				loadRangeAtRank(Math.max(1, i + 1 - RANGE_LENGTH / 2));
				return;
			}
		}
		scores = new ArrayList<Score>();
		answer();
	}
}
