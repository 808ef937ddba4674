/*
 * Keeps the raw details json and pulls out productId, the key IabHelper files it under. A missing
 * productId becomes an empty string.
 */
package com.mellano.aotol2.gggplay;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as Google Play lists them. */
public class SkuDetails {
	final String mJson, mSku;

	SkuDetails(String json) throws JSONException {
		mJson = json;
		mSku = new JSONObject(json).optString("productId");
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
