/*
 * A single constant, 1 for a Google Play login.
 */
package com.mellano.aotol2.gggplay.SdkClass;

/** The login channel that SdkClass tells the Lua side. */
public class SdkType {
	public static final int ANDROID_GOOGLE = 1;
}
