package com.facebook.login;

import android.util.Log;

/** Stand-in for Facebook's SDK (a sign-in service): logs the log-out. */
public class LoginManager {
	public static LoginManager getInstance() {
		return new LoginManager();
	}

	/**
	 * Only logs; the SDK clears the signed-in token.
	 */
	public void logOut() {
		Log.i("Facebook", "logged out");
	}
}
