package com.facebook;

/** Stand-in for Facebook's SDK (a sign-in and share service): the answer of a dialog. */
public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
