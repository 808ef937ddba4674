package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Google Play's billing service: owns nothing and answers a buy "user cancelled" unless a test says otherwise; can't sign. */
public class PlayStoreBillingService extends IInAppBillingService.Stub {
	/** The buy screen; only a test sets one. */
	public PendingIntent buyIntent;
	final Map<String, String[]> owned = new LinkedHashMap<>();

	/** Only a test calls it. */
	public void own(String json, String signature) throws JSONException {
		owned.put(new JSONObject(json).getString("purchaseToken"), new String[] {json, signature});
	}

	static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		// Details carry only type and productId, without the price and title fields that Google
		// Play lists.
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) details.add("{\"type\":\"inapp\",\"productId\":" + JSONObject.quote(sku) + "}");
		Bundle bundle = response(0);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// With no buy screen set, the answer is 1, user cancelled, where Google Play would return
		// a buy intent.
		Bundle bundle = response(buyIntent == null ? 1 : 0);
		bundle.putParcelable("BUY_INTENT", buyIntent);
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
		for (String[] purchase : owned.values()) {
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}
}
