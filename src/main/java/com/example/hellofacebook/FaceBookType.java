/*
 * Static fields shared process-wide; they start logged out, with an empty user id.
 */
package com.example.hellofacebook;

/** The Facebook login that SdkClass reports and clears: state (0 logged out), user id, and 1 in _sdkType when Facebook is the login. */
public class FaceBookType {
	public static int _state = 0;
	public static String _uid = "";
	public static int _sdkType = 0;
}
