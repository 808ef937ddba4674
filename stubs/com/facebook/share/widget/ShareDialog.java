package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/** Stand-in for Facebook's SDK (a share service): shares the link through the device's share screen, for result. */
public class ShareDialog {
	public static final int REQUEST_CODE = 0xface;
	final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		callbackManager.shareCallback = callback;
	}

	/**
	 * Uses the device's share screen, not Facebook's dialog; the answer returns to the activity
	 * under REQUEST_CODE.
	 */
	public void show(ShareLinkContent content) {
		activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, content.contentUrl.toString()), REQUEST_CODE);
	}
}
