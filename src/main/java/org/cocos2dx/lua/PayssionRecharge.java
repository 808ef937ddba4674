/*
 * Starts the Payssion screen for an order under its own request code and sends the matching result
 * back through FunctionAndroid.
 */
package org.cocos2dx.lua;

import android.content.Intent;

import com.payssion.android.sdk.PayssionActivity;

/** Recharge through Payssion: its payment screen, with the payment method and the order's currency. */
public class PayssionRecharge {
	static final int REQUEST_CODE = 0x5053;

	public static void payssionRecharge(String pmId, String orderId, String title, String roleId, String desc, int shopId, int price,
			int serverType, String currency) {
		// The payment method and currency come from the caller; for example, sofort and EUR pass
		// through unchanged, with 199 sent as 1.99.
		FunctionAndroid.startPayment(PayssionActivity.class, REQUEST_CODE, pmId, orderId, title, roleId, desc, shopId, price, serverType, currency);
	}

	public static void onPayResult(int requestCode, int resultCode, Intent data) {
		FunctionAndroid.onPaymentResult("Payssion", REQUEST_CODE, requestCode, resultCode, data);
	}
}
