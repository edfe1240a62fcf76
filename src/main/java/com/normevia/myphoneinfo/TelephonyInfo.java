package com.normevia.myphoneinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device ids (IMEI) and SIM states of the first two SIM slots, read from TelephonyManager
 * each time getInstance is called, so a permission granted after an earlier call is seen.
 */
public class TelephonyInfo
{
    private String imsiSIM1;
    private String imsiSIM2;
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;

    private TelephonyInfo()
    {
    }

    public static TelephonyInfo getInstance(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo telephonyInfo = new TelephonyInfo();
        telephonyInfo.imsiSIM1 = telephonyManager.getDeviceId(0);
        telephonyInfo.imsiSIM2 = telephonyManager.getDeviceId(1);
        telephonyInfo.isSIM1Ready = telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
        telephonyInfo.isSIM2Ready = telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
        return telephonyInfo;
    }

    public String getImsiSIM1()
    {
        return imsiSIM1;
    }

    public String getImsiSIM2()
    {
        return imsiSIM2;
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
        return imsiSIM2 != null;
    }
}
