/*
 * Stand-in for the cocos2d-x engine's bridge into its Lua VM, which is not part of this project.
 * It has only the members that FLLog calls, and writes one log line for each, showing what Lua
 * would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String LOG_TAG = Cocos2dxLuaJavaBridge.class.getSimpleName();

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d(LOG_TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
    }

    /**
     * Only logs here, while the engine's version frees its reference to this Lua function.
     */
    public static void releaseLuaFunction(int luaFunctionId) {
        Log.d(LOG_TAG, "releaseLuaFunction " + luaFunctionId);
    }
}
