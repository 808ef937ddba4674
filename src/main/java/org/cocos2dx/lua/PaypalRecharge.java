/*
 * Starts the PayPal screen for an order under its own request code and sends the matching result
 * back through FunctionAndroid.
 */
package org.cocos2dx.lua;

import android.content.Intent;

import com.paypal.android.sdk.payments.PaymentActivity;

/** Recharge through PayPal: its payment screen, in US dollars. */
public class PaypalRecharge {
	/**
	 * Differs from Payssion's code, so each onPayResult handles only its own gateway's results.
	 */
	static final int REQUEST_CODE = 0x5050;

	public static void paypalRecharge(String orderId, String title, String roleId, String desc, int shopId, int price, int serverType) {
		// No payment method is sent, and the currency is always USD: a price of 199 goes out as
		// 1.99 USD.
		FunctionAndroid.startPayment(PaymentActivity.class, REQUEST_CODE, null, orderId, title, roleId, desc, shopId, price, serverType, "USD");
	}

	public static void onPayResult(int requestCode, int resultCode, Intent data) {
		FunctionAndroid.onPaymentResult("PayPal", REQUEST_CODE, requestCode, resultCode, data);
	}
}
