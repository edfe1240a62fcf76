package com.normevia.myphoneinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device ids (IMEI) and SIM states of the first two SIM slots, read from TelephonyManager
 * each time getInstance is called, so a permission granted after an earlier call is seen.
 */
public class TelephonyInfo
{
    private String imeiSIM1;
    private String imeiSIM2;
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;

    private TelephonyInfo()
    {
    }

    public static TelephonyInfo getInstance(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo telephonyInfo = new TelephonyInfo();
        // getDeviceId(slot) came in M and getSimState(slot) in O; before them only the default
        // slot is read, and the second slot is left empty and not ready.
        boolean slotIds = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        boolean slotStates = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        telephonyInfo.imeiSIM1 = slotIds ? telephonyManager.getDeviceId(0) : telephonyManager.getDeviceId();
        telephonyInfo.imeiSIM2 = slotIds ? telephonyManager.getDeviceId(1) : null;
        telephonyInfo.isSIM1Ready = (slotStates ? telephonyManager.getSimState(0) : telephonyManager.getSimState())
                == TelephonyManager.SIM_STATE_READY;
        telephonyInfo.isSIM2Ready = slotStates && telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
        return telephonyInfo;
    }

    public String getImeiSIM1()
    {
        return imeiSIM1;
    }

    public String getImeiSIM2()
    {
        return imeiSIM2;
    }

    public boolean isSIM1Ready()
    {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready()
    {
        return isSIM2Ready;
    }

    public boolean isDualSIM()
    {
        return imeiSIM2 != null;
    }
}
