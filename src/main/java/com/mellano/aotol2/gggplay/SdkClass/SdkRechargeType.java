/*
 * A single constant, 1 for a Google Play recharge.
 */
package com.mellano.aotol2.gggplay.SdkClass;

/** The recharge channel that SdkClass tells the Lua side. */
public class SdkRechargeType {
	public static final int ANDROID_GOOGLE = 1;
}
