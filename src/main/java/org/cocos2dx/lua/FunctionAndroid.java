/*
 * Static helpers that map the device language to the game's codes, call a global Lua function, and
 * give PayPal and Payssion recharges a shared launch and result path. startPayment and
 * onPaymentResult are paired by request code.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.util.Locale;

/** What the game's Java side asks of Android and of Lua. */
public class FunctionAndroid {
	/** 0 simplified Chinese, 1 traditional Chinese, 3 Thai, 4 Korean, 2 anything else. */
	public static int getSystemLanguageType() {
		Locale locale = Locale.getDefault();
		// For example, zh_CN gives 0, zh_TW or zh_HK gives 1, and a zh locale with the Hant script
		// gives 1 whatever its country.
		switch (locale.getLanguage()) {
			case "zh":
				return "Hant".equals(locale.getScript()) || locale.getCountry().matches("TW|HK|MO") ? 1 : 0;
			case "th":
				return 3;
			case "ko":
				return 4;
			default:
				return 2;
		}
	}

	public static void callLuaMethod(String name) {
		// Calls the named global Lua function with an empty string as its argument.
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, "");
	}

	/** A gateway's payment screen, for result, for price/100 with the order's own data. */
	static void startPayment(Class<? extends Activity> screen, int requestCode, String pmId, String orderId, String title,
			String roleId, String desc, int shopId, int price, int serverType, String currency) {
		// Needs AppActivity.mActivity to be set. The price is in hundredths, so 199 becomes an
		// amount of 1.99. A null pmId goes in as a null extra.
		AppActivity.mActivity.startActivityForResult(new Intent(AppActivity.mActivity, screen).putExtra("pm_id", pmId)
				.putExtra("amount", price / 100.0).putExtra("currency", currency).putExtra("title", title).putExtra("description", desc)
				.putExtra("order_id", orderId).putExtra("role_id", roleId).putExtra("shop_id", shopId).putExtra("server_type", serverType), requestCode);
	}

	/** Paid tells Lua, as Google's path does. */
	static void onPaymentResult(String gateway, int expectedCode, int requestCode, int resultCode, Intent data) {
		// Ignores any result for another gateway's request code.
		if (requestCode != expectedCode) return;
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK reaches Lua, and it carries no order data. Any other result is only
			// logged under the gateway's tag, with an empty order id when there is no intent.
			callLuaMethod("lolui_pay_setItemRecharged");
		} else {
			Log.d(gateway, "payment cancelled: " + (data == null ? "" : data.getStringExtra("order_id")));
		}
	}
}
