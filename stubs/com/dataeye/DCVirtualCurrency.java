package com.dataeye;

/** Stand-in for DataEye's payment reports (not served): a payment is an event of DCAgent's session. */
public class DCVirtualCurrency {
	public static void paymentSuccess(String orderId, String iapId, double amount, String currencyType, String paymentType) {
		DCAgent.event(DCAccount.account + " paid " + amount + " " + currencyType + " by " + paymentType + " for " + iapId + ", order " + orderId);
	}
}
