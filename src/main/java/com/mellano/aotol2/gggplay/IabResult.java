/*
 * Keeps a code and a message, and folds the code into the message: (3, "Billing unavailable.")
 * prints "IabResult: Billing unavailable. (response: 3)".
 */
package com.mellano.aotol2.gggplay;

/** The outcome of an in-app billing operation: the billing response code (0 is success) and a message. */
public class IabResult {
	final int mResponse;
	final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
