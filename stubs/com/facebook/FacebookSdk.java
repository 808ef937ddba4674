package com.facebook;

import android.content.Context;

/** Stand-in for Facebook's SDK (a sign-in and share service): nothing to set up. */
public class FacebookSdk {
	/**
	 * Empty, unlike the SDK, which sets itself up here.
	 */
	public static void sdkInitialize(Context applicationContext) {
	}
}
