// Stand-in for the Scoreloop SDK (a leaderboard service that is gone): hears how a request ended.
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {
	public void requestControllerDidFail(RequestController controller, Exception exception);

	public void requestControllerDidReceiveResponse(RequestController controller);
}
