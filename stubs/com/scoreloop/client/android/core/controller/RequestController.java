// Stand-in for the Scoreloop SDK (a leaderboard service that is gone): a request whose answer
// reaches the observer on the UI thread after the call has returned, as the network's did.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

public abstract class RequestController {
	private final RequestControllerObserver observer;

	protected RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	/**
	 * @param failure null for a response
	 */
	protected void answer(final Exception failure) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (failure == null) {
					observer.requestControllerDidReceiveResponse(RequestController.this);
				} else {
					observer.requestControllerDidFail(RequestController.this, failure);
				}
			}
		});
	}
}
