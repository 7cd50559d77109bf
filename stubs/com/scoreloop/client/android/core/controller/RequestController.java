// Stand-in for the Scoreloop SDK (a leaderboard service that is gone): a request whose answer
// reaches the observer on the UI thread after the call has returned, as the network's did. With no
// network it never fails.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

public abstract class RequestController {
	private final RequestControllerObserver observer;

	protected RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	protected void answer() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				observer.requestControllerDidReceiveResponse(RequestController.this);
			}
		});
	}
}
