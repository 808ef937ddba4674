package com.dataeye;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for DataEye's analytics SDK (not served): keeps the session's events and writes them to the log when they are sent. */
public class DCAgent {
	static final List<String> events = new ArrayList<>();

	static void event(String event) {
		events.add(event);
	}

	public static void setReportMode(int mode) {
		Log.i("DataEye", "start, report mode " + mode);
	}

	public static void setDebugMode(boolean debug) {
		Log.i("DataEye", "debug mode " + debug);
	}

	public static void onPause(Context context) {
		event("pause");
	}

	public static void onResume(Context context) {
		event("resume");
	}

	public static void uploadNow() {
		for (String event : events) Log.i("DataEye", event);
		events.clear();
	}

	public static void onKillProcessOrExit() {
		event("exit");
		uploadNow();
	}
}
