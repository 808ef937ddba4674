/*
 * Runs the app under Robolectric with AppActivity as its entry point and checks SdkClass through
 * what it visibly does: alert dialogs, toasts, started intents, Lua calls and DataEye events seen
 * in the log, and posts to a local HTTP server. start builds the activity, binding the in-process
 * billing service first when asked, and waits for the startup inventory query to finish.
 * IabHelper's worker threads are awaited by polling the log.
 */
package com.mellano.aotol2.gggplay.SdkClass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.vending.billing.PlayStoreBillingService;
import com.dataeye.DCAgent;
import com.example.hellofacebook.FaceBookType;
import com.mellano.aotol2.gggplay.Purchase;
import com.mellano.aotol2.gggplay.R;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.payssion.android.sdk.PayssionActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** SdkClass's jobs, through AppActivity as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class SdkClassTest {
	/**
	 * Left unclosed, so each test ends it with "}" alone or after extra fields such as PM_ID and
	 * Currency. The price of 199 is in hundredths.
	 */
	static final String ORDER = "{\"OrderId\":\"o1\",\"OrderTitle\":\"\",\"RoleId\":\"\",\"Desc\":\"\",\"ShopId\":\"200009\",\"Price\":\"199\",\"ServerType\":\"2\"";
	/**
	 * The tests rely on SIG failing verification of PURCHASE under the app's key.
	 */
	static final String PURCHASE = "{\"packageName\":\"com.mellano.aotol2.gggplay\",\"productId\":\"200009\",\"purchaseToken\":\"t1\"}", SIG = "c2lnbg==";
	/**
	 * A fresh service for each test; fields set on it before start shape what setup sees.
	 */
	final PlayStoreBillingService store = new PlayStoreBillingService();
	ActivityController<AppActivity> app;
	AppActivity activity;

	@Before
	public void freshProcess() {
		// Both are static, so they would otherwise carry over from an earlier test.
		SdkClass.iap_is_ok = false;
		SdkClass.mLogin = 0;
	}

	void start(boolean withStore) throws InterruptedException {
		// With the service registered, the bind reaches it; without it, setup reports billing
		// unavailable, as the second test shows.
		if (withStore) shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), store);
		activity = (app = Robolectric.buildActivity(AppActivity.class).setup()).get();
		// Setup then runs an inventory query on a worker thread. Waiting for its end frees the
		// slot, so a buy in the test does not throw "in progress".
		if (withStore) await("IabHelper", "Ending async operation: refresh inventory");
	}

	static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	static void await(String tag, String message) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, then fails naming the missing
		// message.
		for (int i = 0; i < 100 && !log(tag).contains(message); i++) Thread.sleep(50);
		assertTrue(message, log(tag).contains(message));
	}

	static String alert() {
		// Idles the main looper so that posted dialogs are shown before the latest one is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Fills the unused arguments with empty strings; argc1 carries the order JSON or the link, and
	 * argc3 the level. Idling runs whatever the call posted.
	 */
	static void funcReserve(String funcKey, String argc1, String argc3) {
		SdkClass.funcReserve(funcKey, argc1, "", argc3, "", "", "");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * With no buy screen set, the service answers 1, so the buy fails at once and the
	 * purchase-failure alert appears.
	 */
	@Test
	public void setUpBindsBillingAndABuyAnsweredUnpaidFails() throws Exception {
		start(true);
		assertTrue(SdkClass.iap_is_ok);
		funcReserve("ggp_recharge", ORDER + "}", "");
		assertEquals("Error: " + activity.getString(R.string.purchase_failure), alert());
	}

	/**
	 * Without the service, setup fails with an alert, and a later recharge reports that Google
	 * Play failed to initiate.
	 */
	@Test
	public void withoutBillingSetUpAlertsAndRechargeSaysInitiateFailed() throws Exception {
		start(false);
		assertTrue(alert().startsWith("Error: " + activity.getString(R.string.setup_isSuccess) + "IabResult: Billing unavailable."));
		SdkClass.sdkRecharge("o1", "", "", "", 200009, 199);
		assertTrue(alert().startsWith("Google Play initiate failed"));
	}

	/**
	 * The buy screen is launched under RC_REQUEST. An OK result carrying PURCHASE with SIG fails
	 * verification and shows the same alert as an unpaid buy.
	 */
	@Test
	public void aBuyResultWithABadSignatureIsRefused() throws Exception {
		store.buyIntent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE);
		start(true);
		funcReserve("ggp_recharge", ORDER + "}", "");
		assertEquals(SdkClass.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		shadowOf(activity).callOnActivityResult(SdkClass.RC_REQUEST, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", SIG));
		assertEquals("Error: " + activity.getString(R.string.purchase_failure), alert());
	}

	/**
	 * The owned purchase fails verification during the startup query, so Lua hears nothing. A
	 * direct consume by its token then posts the json and signature to pay_url and calls Lua.
	 */
	@Test
	public void anOwnedPurchaseIsRefusedAndAConsumedOneIsPostedAndToldToLua() throws Exception {
		LinkedBlockingQueue<String> posted = new LinkedBlockingQueue<>();
		// Port 0 lets the system pick a free port, which is read back for pay_url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			posted.add(new String(exchange.getRequestBody().readAllBytes()));
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(200, -1);
		});
		server.start();
		SdkClass.pay_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/notify";
		store.own(PURCHASE, SIG);
		start(true);
		assertTrue(log("IabHelper").contains("Purchase signature verification FAILED: " + PURCHASE));
		assertTrue(log("Lua").isEmpty());
		SdkClass.mHelper.consumeAsync(new Purchase(PURCHASE, SIG), SdkClass.mConsumeFinishedListener);
		// The body holds the purchase json quoted as a string under mjson, beside msign.
		assertEquals("{\"mjson\":" + JSONObject.quote(PURCHASE) + ",\"msign\":\"" + SIG + "\"}", posted.poll(10, TimeUnit.SECONDS));
		await("Lua", "lolui_pay_setItemRecharged()");
		server.stop(0);
	}

	/**
	 * Destroy unbinds the one connection from setup even though no service was registered. The
	 * DataEye log ends with resume, pause, exit, the last of which flushes the session.
	 */
	@Test
	public void lifecycleReachesDataEyeAndDestroyUnbindsBilling() throws Exception {
		start(false);
		app.pause().stop().destroy();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		assertTrue(String.join(",", log("DataEye")).endsWith("resume,pause,exit"));
	}

	/**
	 * The ko qualifier sets the device language. The first back press is consumed and shows a
	 * Korean toast instead of leaving.
	 */
	@Test @Config(qualifiers = "ko")
	public void theFirstBackPressToastsInTheDeviceLanguage() throws Exception {
		start(false);
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("다시 클릭하여 로그아웃 됩니다", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Logout ends in System.exit, turned into an exception here. The test then checks the cleared
	 * login, the Facebook log and a relaunch of AppActivity.
	 */
	@Test
	public void logoutClearsTheFacebookLoginAndRestartsTheApp() throws Exception {
		start(false);
		FaceBookType._sdkType = FaceBookType._state = 1;
		FaceBookType._uid = "fb7";
		System.setSecurityManager(new SecurityManager() { // traps the System.exit that ends the logout
			// Allows every other check, so the test runner keeps working while the trap is set.
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new SecurityException(); }
		});
		try {
			assertThrows(SecurityException.class, SdkClass::sdkLogout);
		} finally {
			// Removes the trap even when the assertion fails.
			System.setSecurityManager(null);
		}
		assertEquals(0, SdkClass.getLoginState());
		assertEquals("", SdkClass.getSdkSID());
		assertEquals(List.of("logged out"), log("Facebook"));
		assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// the gateway's screen gets the order; its unpaid answer reaches onPayResult and tells Lua nothing
	void recharge(String funcKey, Class<? extends Activity> screen, String currency) throws Exception {
		start(false);
		// The order names sofort and EUR. PayPal ignores both and uses USD, while Payssion keeps
		// EUR.
		funcReserve(funcKey, ORDER + ",\"PM_ID\":\"sofort\",\"Currency\":\"EUR\"}", "");
		Intent order = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), order.getComponent().getClassName());
		// 199 in hundredths arrives as 1.99.
		assertEquals(1.99, order.getDoubleExtra("amount", 0), 0);
		assertEquals(currency, order.getStringExtra("currency"));
		// Builds the gateway screen from the order intent and feeds its result back. The expected
		// log shows that this result is a cancel.
		Activity answer = Robolectric.buildActivity(screen, order).create().get();
		shadowOf(activity).receiveResult(order, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
		// The log tag follows the gateway named in the function key.
		assertEquals(List.of("payment cancelled: o1"), log(funcKey.startsWith("paypal") ? "PayPal" : "Payssion"));
		assertTrue(log("Lua").isEmpty());
	}

	@Test
	public void payssionRecharge() throws Exception {
		recharge("payssion_recharge", PayssionActivity.class, "EUR");
	}

	@Test
	public void paypalRecharge() throws Exception {
		recharge("paypal_recharge", PaymentActivity.class, "USD");
	}

	/**
	 * Truncated JSON starts no screen, and no exception escapes funcReserve.
	 */
	@Test
	public void malformedRechargeJsonStartsNothing() throws Exception {
		start(false);
		funcReserve("paypal_recharge", "{\"OrderId\":", "");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	/**
	 * The second doLogin adds no events. level_up then sets level 13, and uploadNow writes the
	 * session's events to the log.
	 */
	@Test
	public void doLoginLogsInOnceAndLevelUpSetsTheLevel() throws Exception {
		start(false);
		SdkClass.doLogin("", "", "", 7, 12, 3);
		SdkClass.doLogin("", "", "", 7, 12, 3);
		funcReserve("level_up", "", "13");
		DCAgent.uploadNow();
		assertTrue(String.join(",", log("DataEye")).endsWith("login 7 on server 3,7 gender 0,7 account type 1,7 level 12,7 level 13"));
	}

	/**
	 * Both results come back on the same share intent. Only RESULT_OK calls aotui_share_succeed.
	 */
	@Test
	public void aSharedLinkTellsLuaAndACancelDoesNot() throws Exception {
		start(false);
		funcReserve("shareToFacebook", "https://game.example/s", "");
		Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("https://game.example/s", share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(activity).receiveResult(share, Activity.RESULT_CANCELED, null);
		assertTrue(log("Lua").isEmpty());
		shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
		assertEquals(List.of("aotui_share_succeed()"), log("Lua"));
	}
}
