/*
 * Bridges game events and device identification to native code. Three static parsers split
 * comma-separated parameter strings into fields and convert the numeric ones, deviceId hands a
 * random UUID to a Lua callback, and getDeviceId builds a prefixed identifier from the first
 * non-empty hardware, SIM or random value. The methods share no state, and the lazily created
 * singleton holds no fields.
 */
package org.zentazo;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.Stack;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FLLog {

	private final static String TAG = "cocos2d";
	private static FLLog instance = null;

	private FLLog() {

	}

	public static FLLog getInstance() {
		if (instance == null) {
			instance = new FLLog();
		}
		return instance;
	}

	/**
	 * Expects "serverId,roleId"; fewer than two comma-separated fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void registerRole(String params) {
		// register_role  serverID,RoldID
		String[] infos = params.split(","); 
		String serverId = infos[0]; 
		String roleId = infos[1];
	}

	/**
	 * Expects four fields; roleLevel must parse as an int, so "42" passes while "lv42" throws
	 * NumberFormatException.
	 */
	public static void loginGame(String params) {
		// login_game userId,serverId,roleLevel,roleName
		String[] infos = params.split(",");
		String userId = infos[0];
		String serverId = infos[1];
		String roleLevel = infos[2];
		String roleName = infos[3];

		Integer.parseInt(roleLevel);
	}

	/**
	 * Expects at least seven fields: order id, currency amount, coin amount, product id, role
	 * level, iap amount, extra; both amounts must parse as float and fields 4 and 5 as int, so
	 * "o1,6.0,60,p1,12,1,x" passes.
	 */
	public static void paySuccess(String params) {
		String[] infos = params.split(",");
		String orderId = infos[0];
		String currencyAmount = infos[1];
		Float.parseFloat(currencyAmount);
		String virtualCoinAmount = infos[2];
		Float.parseFloat(virtualCoinAmount);
		String productId = infos[3];

		String iapAmount = infos[5];
		Integer.parseInt(iapAmount);
		String roleLevel = infos[4];

		String extra = infos[6];
		Integer.parseInt(roleLevel);
	}

    /**
     * Each call yields a new UUID, so the value is not stable across calls; the Lua function
     * reference is released right after the call, so luaFunc must not be used again.
     */
    public static void deviceId(String params, int luaFunc){
        String deId = UUID.randomUUID().toString();
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, deId);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
    }

    /**
     * 按 MAC 地址、IMEI、SIM 序列号、UUID 的顺序，取第一个不为空的值生成 deviceId 并返回
     */
    public static String getDeviceId(Context context){
        // Every result starts with "a_", then a source tag: "wifi" (no underscore) before the MAC,
        // or "imei_", "sn_" or "id_".
        StringBuilder deviceId = new StringBuilder();
        deviceId.append("a_");
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = wifi.getConnectionInfo();
            //获取MAC地址
            String wifiMac = info.getMacAddress();
            if (!TextUtils.isEmpty(wifiMac)) {
                deviceId.append("wifi");
                deviceId.append(wifiMac);
                Log.d("getDeviceId : ",deviceId.toString());
                return deviceId.toString();
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Stack.getDeviceId(tm);
            if (!TextUtils.isEmpty(imei)) {
                deviceId.append("imei_");
                deviceId.append(imei);
                Log.d("getDeviceId : ",deviceId.toString());
                return deviceId.toString();
            }

            String sn = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(sn)) {
                deviceId.append("sn_");
                deviceId.append(sn);
                Log.d("getDeviceId : ",deviceId.toString());
                return deviceId.toString();
            }

            String uuid = getUUID();
            if (!TextUtils.isEmpty(uuid)) {
                deviceId.append("id_");
                deviceId.append(uuid);
                Log.d("getDeviceId : ",deviceId.toString());
                return deviceId.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure, such as a null system service, falls back to a random UUID appended to
            // the builder.
            deviceId.append("id_").append(getUUID());
        }
        // A UUID string is never empty, so this point is reached only after the catch block.
        Log.d("getDeviceId : ",deviceId.toString());
        return deviceId.toString();
    }

    /**
     * 得到全局唯一UUID
     */
    public static String getUUID(){
        return UUID.randomUUID().toString();
    }
}
