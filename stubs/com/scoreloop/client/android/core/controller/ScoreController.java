// Stand-in for the Scoreloop SDK (a leaderboard service that is gone): submits a score. The
// scores are kept while the app runs, per mode, highest first.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreController extends RequestController {
	static final Map<Integer, List<Score>> leaderboards = new HashMap<Integer, List<Score>>();

	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	static List<Score> leaderboard(Integer mode) {
		if (!leaderboards.containsKey(mode)) {
			leaderboards.put(mode, new ArrayList<Score>());
		}
		return leaderboards.get(mode);
	}

	public void submitScore(Score score) {
		List<Score> scores = leaderboard(score.getMode());
		int i = 0;
		// Scores stay in this in-memory list rather than going to the service's server; a new
		// score goes after every equal one, so earlier ties keep the higher rank.
		while (i < scores.size() && scores.get(i).getResult() >= score.getResult()) {
			i++;
		}
		scores.add(i, score);
		answer();
	}
}
