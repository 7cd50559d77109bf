// Stand-in for the old AdMob SDK (com.google.ads): a request for an ad, with its keywords.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}

	/**
	 * Keywords are stored but nothing reads them here, while the SDK sent them with the ad
	 * request.
	 */
	private final Set<String> keywords = new HashSet<String>();

	public AdRequest addKeyword(String keyword) {
		keywords.add(keyword);
		return this;
	}
}
