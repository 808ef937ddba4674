package com.paypal.android.sdk.payments;

/** Stand-in for PayPal's payment screen (a billing service; its SDK is served only as an AAR): Payssion's stand-in screen, unpaid unless a test sets paid. */
public class PaymentActivity extends com.payssion.android.sdk.PayssionActivity {
}
