/*
 * Keeps the live instance in the static mActivity for static callers and forwards each lifecycle
 * step to SdkClass.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mellano.aotol2.gggplay.SdkClass.SdkClass;

/** The game's launcher activity: hands its lifecycle, key and activity-result events to SdkClass. */
public class AppActivity extends Activity {
	public static AppActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before SdkClass.onCreate, so anything reached from there through
		// AppActivity.mActivity finds this instance.
		mActivity = this;
		SdkClass.onCreate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkClass.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkClass.onResume();
	}

	@Override
	protected void onDestroy() {
		// SdkClass is torn down before super.onDestroy, while the activity is still whole.
		SdkClass.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that SdkClass claims stops here; any other result goes to the default handling.
		if (!SdkClass.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event goes to SdkClass, and its answer alone decides whether the event counts
		// as handled; super is never called here.
		return SdkClass.dispatchKeyEvent(event);
	}
}
