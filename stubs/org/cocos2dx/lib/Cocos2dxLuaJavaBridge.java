package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for cocos2d-x's Lua bridge (the engine is not rebuilt): logs each call of a Lua global function. */
public class Cocos2dxLuaJavaBridge {
	/**
	 * Only logs, unlike cocos2d-x, which runs the Lua function.
	 */
	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("Lua", luaFunctionName + "(" + value + ")");
		return 0;
	}
}
