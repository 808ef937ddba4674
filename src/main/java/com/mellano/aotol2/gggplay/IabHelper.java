/*
 * Binds the Play Store billing service and turns its calls into results delivered through
 * listeners. startSetup binds the service and reports through its listener once the connection
 * arrives. Every other call uses the mService that this connection sets. Purchase, consume,
 * inventory query and dispose share one slot, mAsyncOperation: each claims it through
 * flagStartAsync and frees it through flagEndAsync, so a second operation throws until the first
 * ends. A purchase ends only when the activity passes its result to handleActivityResult. Every
 * purchase, whether just bought or already owned, passes through verified before a listener sees
 * it.
 */
package com.mellano.aotol2.gggplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/** Google Play in-app billing (version 3) through the Play Store's billing service; a purchase that the app's key does not verify is refused. */
public class IabHelper {
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }

	/**
	 * Thrown by flagStartAsync when an operation starts while another still holds the slot.
	 */
	public static class IabAsyncInProgressException extends Exception {
		IabAsyncInProgressException(String message) { super(message); }
	}

	static final String TAG = "IabHelper", INAPP = "inapp";
	/**
	 * The value 3 is a code the billing service itself returns. The negative codes belong to this
	 * helper, for failures the service never reported.
	 */
	static final int BILLING_UNAVAILABLE = 3, REMOTE_EXCEPTION = -1001, VERIFICATION_FAILED = -1003, NO_PURCHASE = -1005;

	final Context mContext;
	final String mSignatureBase64;
	boolean mDebugLog;
	/**
	 * Name of the operation holding the slot, or null when it is free. It is read and written only
	 * inside the synchronized flag methods, because consume and query release it from worker
	 * threads.
	 */
	String mAsyncOperation;
	/**
	 * Null until onServiceConnected runs, and again after a disconnect or dispose. The buy,
	 * consume and query calls use it without a check, so setup must have connected first.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Request code and listener of the purchase in flight; handleActivityResult matches incoming
	 * results against them.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context rather than the caller's, so the binding is not tied to
		// one activity's lifetime.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Runs later on the main thread, so the setup listener is called after startSetup
				// has already returned.
				mService = IInAppBillingService.Stub.asInterface(service);
				int response = BILLING_UNAVAILABLE;
				try {
					// Asks about API version 3 and in-app items. A null from asInterface leaves
					// the response at 3, "unavailable".
					if (mService != null) response = mService.isBillingSupported(3, mContext.getPackageName(), INAPP);
				} catch (RemoteException e) {
					response = REMOTE_EXCEPTION;
				}
				// Any nonzero code reads as unavailable; for example a RemoteException gives -1001
				// with "Billing unavailable."
				IabResult result = new IabResult(response, response == 0 ? "Setup successful." : "Billing unavailable.");
				logDebug("Setup finished. " + result);
				listener.onIabSetupFinished(result);
			}
		};
		// Setting the package means the bind can reach only the Play Store app.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// On a failed bind the listener is called before startSetup returns. The connection object
		// is kept, so dispose still unbinds it.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service not found."));
		}
	}

	public void dispose() throws IabAsyncInProgressException {
		// Claims the slot and never frees it, so after dispose every operation throws. If another
		// operation already holds the slot, dispose throws here and the service stays bound.
		flagStartAsync("dispose");
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
			throws IabAsyncInProgressException {
		// On success the slot stays claimed until handleActivityResult frees it.
		flagStartAsync("launchPurchaseFlow");
		int response;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, INAPP, extraData);
			// Only 0 comes with a buy screen. Any other code, such as 1 for a user cancel, skips
			// the screen and is reported below with that code.
			response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == 0) {
				// Stored before the screen starts, so that its result can be matched by request
				// code.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(((PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT")).getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (IntentSender.SendIntentException | RemoteException e) {
			response = REMOTE_EXCEPTION;
		}
		// Cleared before the listener runs, so that the listener can start another operation at
		// once.
		mPurchaseListener = null;
		flagEndAsync();
		listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// A result with another request code, or with no purchase in flight, returns false so that
		// the activity handles it itself.
		if (requestCode != mRequestCode || listener == null) return false;
		// Cleared first, so a repeated result finds no listener and is ignored.
		mPurchaseListener = null;
		flagEndAsync();
		// A cancel or a missing intent gives null json, which is reported as NO_PURCHASE.
		String json = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
		Purchase purchase = json == null ? null : verified(json, data.getStringExtra("INAPP_DATA_SIGNATURE"));
		// There are three outcomes: a verified purchase gives 0; no json gives -1005; json whose
		// signature fails gives -1003 with a null purchase.
		listener.onIabPurchaseFinished(purchase != null ? new IabResult(0, "Success.") : json == null ? new IabResult(NO_PURCHASE, "No purchase.")
				: new IabResult(VERIFICATION_FAILED, "Signature verification failed."), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		// The work runs on a new thread, so the listener is called off the main thread.
		new Thread(() -> {
			int response;
			try {
				// The purchase is consumed by its token, which is an empty string if the json had
				// no purchaseToken.
				response = mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken);
			} catch (RemoteException e) {
				response = REMOTE_EXCEPTION;
			}
			// The slot is freed before the listener runs, as in the other operations.
			flagEndAsync();
			listener.onConsumeFinished(purchase, new IabResult(response, "Consume " + purchase.getSku() + "."));
		}).start();
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("refresh inventory");
		new Thread(() -> {
			Inventory inv = new Inventory();
			int response;
			try {
				// Asks once with a null continuation token and reads only that answer.
				Bundle owned = mService.getPurchases(3, mContext.getPackageName(), INAPP, null);
				response = owned.getInt("RESPONSE_CODE");
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST"), signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// Data and signatures are matched by index. Unverified items are left out, and a
				// later item with the same SKU replaces an earlier one.
				for (int i = 0; response == 0 && i < data.size(); i++) {
					Purchase purchase = verified(data.get(i), signatures.get(i));
					if (purchase != null) inv.mPurchaseMap.put(purchase.getSku(), purchase);
				}
				// Details are asked only for verified SKUs. With none, the call is skipped and the
				// response stays 0.
				if (response == 0 && !inv.mPurchaseMap.isEmpty()) {
					Bundle skus = new Bundle();
					skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(inv.mPurchaseMap.keySet()));
					Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), INAPP, skus);
					response = details.getInt("RESPONSE_CODE");
					// A detail that is not valid JSON throws JSONException, which the catch below
					// reports as -1001.
					if (response == 0) for (String json : details.getStringArrayList("DETAILS_LIST")) {
						SkuDetails sku = new SkuDetails(json);
						inv.mSkuMap.put(sku.mSku, sku);
					}
				}
			} catch (RemoteException | JSONException e) {
				// The listener still gets the inventory, holding whatever was filled before the
				// failure.
				response = REMOTE_EXCEPTION;
			}
			flagEndAsync();
			listener.onQueryInventoryFinished(new IabResult(response, "Refresh inventory."), inv);
		}).start();
	}

	/** The purchase, when its json is signed with SHA1withRSA by the app's key; else null. */
	Purchase verified(String json, String signature) {
		try {
			// The key is decoded on every call. Bad base64, a null signature, or purchase json
			// that the Purchase constructor rejects all land in the catch and give null.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(json.getBytes("UTF-8"));
			if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) return new Purchase(json, signature);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		// Reached on a failed verify as well as after an exception, and it logs the whole json.
		Log.w(TAG, "Purchase signature verification FAILED: " + json);
		return null;
	}

	synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		// For example, starting consume during a query throws "consume: refresh inventory is in
		// progress."
		if (mAsyncOperation != null) throw new IabAsyncInProgressException(operation + ": " + mAsyncOperation + " is in progress.");
		mAsyncOperation = operation;
	}

	synchronized void flagEndAsync() {
		// Logs the name before clearing it; tests wait for this exact line.
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = null;
	}
}
