/*
 * A static pass-through to the given TelephonyManager's getDeviceId, with no null check or
 * fallback of its own.
 */
package com;

import android.telephony.TelephonyManager;

public class Stack {

    /**
     * The device's IMEI as the given TelephonyManager reads it.
     */
    public static String getDeviceId(TelephonyManager tm) {
        return tm.getDeviceId();
    }
}
