/*
 * Two maps that IabHelper's inventory query fills, read by SKU. A SKU missing from either map
 * gives null.
 */
package com.mellano.aotol2.gggplay;

import java.util.HashMap;
import java.util.Map;

/** What Google Play says the user owns, with the owned products' details, by SKU. */
public class Inventory {
	final Map<String, SkuDetails> mSkuMap = new HashMap<>();
	final Map<String, Purchase> mPurchaseMap = new HashMap<>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
