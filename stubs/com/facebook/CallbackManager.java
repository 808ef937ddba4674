package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

/** Stand-in for Facebook's SDK (a sign-in and share service): hands a share's activity result to its registered callback. */
public class CallbackManager {
	public FacebookCallback<Sharer.Result> shareCallback;

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (shareCallback == null || requestCode != ShareDialog.REQUEST_CODE) return false;
		// The intent is ignored, so every result other than OK cancels and onError is never
		// called, unlike Facebook's SDK.
		if (resultCode == Activity.RESULT_OK) {
			shareCallback.onSuccess(new Sharer.Result());
		} else {
			shareCallback.onCancel();
		}
		return true;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
