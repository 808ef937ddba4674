/*
 * Parses the purchase json once and keeps the raw text and signature beside the fields IabHelper
 * uses: the SKU for inventory keys and the token for consuming.
 */
package com.mellano.aotol2.gggplay;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase as Google Play signs it: its json and signature. */
public class Purchase {
	final String mOriginalJson, mSignature, mSku, mPackageName, mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		// Invalid json throws JSONException before any field is set. A missing key becomes an
		// empty string through optString.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mSku = o.optString("productId");
		mPackageName = o.optString("packageName");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() { return mSku; }
	public String getPackageName() { return mPackageName; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
