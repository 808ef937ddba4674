package com.google.android.gms.common;

/** Stand-in for Google Play services' connection results (served only as an AAR). */
public class ConnectionResult {
	public static final int SUCCESS = 0, SERVICE_MISSING = 1;
}
