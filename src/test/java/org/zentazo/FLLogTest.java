/*
 * Tests FLLog's comma-separated event strings, its deviceId call into the Lua bridge, and
 * getDeviceId's order of identity sources. The events are checked only by how many fields they
 * need and which fields they parse as numbers. The bridge's log lines under the tag
 * Cocos2dxLuaJavaBridge show what reached Lua. Shadows of the Wi-Fi and telephony services set or
 * clear each source in turn to walk the fallback chain.
 */
package org.zentazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FLLogTest {

	@Test
	public void eventsAcceptWellFormedFields() {
		// These pass just by not throwing, and nothing is asserted.
		FLLog.registerRole("s1,r1");
		FLLog.loginGame("u1,s1,12,name");
		FLLog.paySuccess("o1,6.0,60,p1,12,1,extra");
	}

	@Test
	public void eventsThrowOnTooFewFieldsOrBadNumbers() {
		// registerRole needs 2 fields, loginGame 4 and paySuccess 7; one field fewer ends in
		// ArrayIndexOutOfBoundsException.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> FLLog.registerRole("s1"));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> FLLog.loginGame("u1,s1,12"));
		// loginGame parses its third field as a number, and paySuccess its second and fifth.
		assertThrows(NumberFormatException.class, () -> FLLog.loginGame("u1,s1,twelve,name"));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> FLLog.paySuccess("o1,6.0,60,p1,12,1"));
		assertThrows(NumberFormatException.class, () -> FLLog.paySuccess("o1,six,60,p1,12,1,extra"));
		assertThrows(NumberFormatException.class, () -> FLLog.paySuccess("o1,6.0,60,p1,lv,1,extra"));
	}

	@Test
	public void deviceIdSendsNewUuidToLuaThenReleasesIt() {
		// Lua function id 5; each call logs one call line and then one release line, so two calls
		// give four lines.
		FLLog.deviceId("", 5);
		FLLog.deviceId("", 5);

		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
		assertEquals(4, logs.size());
		String first = logs.get(0).msg.replace("callLuaFunctionWithString 5 ", "");
		String second = logs.get(2).msg.replace("callLuaFunctionWithString 5 ", "");
		// The round trip through UUID.fromString matches only a UUID in canonical form.
		assertEquals(first, UUID.fromString(first).toString());
		// Each call makes a fresh UUID rather than reusing the first.
		assertNotEquals(first, second);
		assertEquals("releaseLuaFunction 5", logs.get(1).msg);
		assertEquals("releaseLuaFunction 5", logs.get(3).msg);
	}

	@Test
	public void getDeviceIdTakesFirstNonEmptySource() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("01:23:45:67:89:ab");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSimSerialNumber("8901");
		// With every source set, the Wi-Fi MAC wins; its prefix a_wifi has no underscore, unlike
		// the others.
		assertEquals("a_wifi01:23:45:67:89:ab", FLLog.getDeviceId(context));

		// An empty MAC counts as missing, so the IMEI is used next.
		shadowOf(info).setMacAddress("");
		assertEquals("a_imei_356938035643809", FLLog.getDeviceId(context));

		// A null IMEI falls through to the SIM serial.
		shadowOf(tm).setDeviceId(null);
		assertEquals("a_sn_8901", FLLog.getDeviceId(context));

		shadowOf(tm).setSimSerialNumber("");
		String id = FLLog.getDeviceId(context);
		assertTrue(id, id.startsWith("a_id_"));
		// Throws IllegalArgumentException and fails the test if the rest is not a UUID.
		UUID.fromString(id.substring("a_id_".length()));
	}
}
