// Stand-in for the Scoreloop SDK's UI (a leaderboard service that is gone): the manager that the
// game hands its results to. It submits them through ScoreController.
package com.scoreloop.client.android.ui;

import android.content.Context;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;

public class ScoreloopManagerSingleton {
	private static ScoreloopManagerSingleton instance;

	private OnScoreSubmitObserver observer;

	public static void init(Context context, String gameSecret) {
		instance = new ScoreloopManagerSingleton();
	}

	public static void destroy() {
		instance = null;
	}

	public static ScoreloopManagerSingleton get() {
		if (instance == null) {
			throw new IllegalStateException("ScoreloopManagerSingleton.init was not called");
		}
		return instance;
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		this.observer = observer;
	}

	public void onGamePlayEnded(Double result, Integer mode) {
		Score score = new Score(result, null);
		score.setMode(mode);
		// requestControllerDidFail is empty and never reached here, so the observer only ever gets
		// STATUS_SUCCESS_SCORE, where the SDK also reports failed submissions.
		new ScoreController(new RequestControllerObserver() {
			public void requestControllerDidFail(RequestController controller, Exception exception) {
			}

			public void requestControllerDidReceiveResponse(RequestController controller) {
				if (observer != null) {
					observer.onScoreSubmit(OnScoreSubmitObserver.STATUS_SUCCESS_SCORE, null);
				}
			}
		}).submitScore(score);
	}
}
