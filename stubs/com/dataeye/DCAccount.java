package com.dataeye;

/** Stand-in for DataEye's account reports (not served): keeps the logged-in account; each call is an event of DCAgent's session. */
public class DCAccount {
	static String account;

	public static void login(String accountId, String gameServer) {
		account = accountId;
		DCAgent.event("login " + accountId + " on server " + gameServer);
	}

	public static void setGender(int gender) {
		DCAgent.event(account + " gender " + gender);
	}

	public static void setAccountType(int type) {
		DCAgent.event(account + " account type " + type);
	}

	public static void setLevel(int level) {
		DCAgent.event(account + " level " + level);
	}

	public static void addTag(String tag, String subTag) {
		DCAgent.event(account + " tag " + tag + ": " + subTag);
	}

	public static void logout() {
		DCAgent.event("logout " + account);
		account = null;
	}
}
