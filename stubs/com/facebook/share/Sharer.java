package com.facebook.share;

/** Stand-in for Facebook's SDK (a share service): a share's result. */
public interface Sharer {
	/**
	 * Empty, unlike the SDK's result, which gives the post ID.
	 */
	class Result {
	}
}
