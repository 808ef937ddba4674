package com.payssion.android.sdk;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for Payssion's payment screen (a billing service; its SDK is not served): answers unpaid unless a test sets paid, and hands back the order. */
public class PayssionActivity extends Activity {
	public static boolean paid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(paid ? RESULT_OK : RESULT_CANCELED, getIntent());
		finish();
	}
}
