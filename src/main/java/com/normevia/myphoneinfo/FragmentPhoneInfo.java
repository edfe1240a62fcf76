/*
 * Shows device facts on one screen when its view is created: the model name, battery charging
 * state and level, the Android release, IMEI values, and total and free RAM. A banner ad loads at
 * the same time and stays hidden until its listener reports a load. From M on, the IMEI line needs
 * a runtime permission, so onCreateView only asks for it, and onRequestPermissionsResult fills the
 * text or offers a retry dialog. getTotalRAM runs last in onCreateView and writes straight into
 * txtRamSize, so the view lookups must come before it.
 */
package com.normevia.myphoneinfo;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentPhoneInfo extends Fragment
{
    /**
     * Row holding the IMEI text; it is hidden when the user picks No in the permission dialog.
     */
    LinearLayout lnrImei;
    TextView txtDivName,txtBatteryStatus,txtBatteryL,txtAndroidVersion;
    String freeStorage;
    TextView txtRamSize;
    /**
     * Kept as a field because it is written either in onCreateView or later in the permission
     * callback.
     */
    TextView txtImeiNum;
    String[] permissions;
    private AdView mAdView;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment returns the view and does not add it to the
        // container itself.
        View view=inflater.inflate(R.layout.fragment_fragment_phone_info,container, false);

        //Ad
        MobileAds.initialize(getActivity(),"YOUR_ADMOB_APP_ID");
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        if(mAdView != null)
            mAdView.loadAd(adRequest);
        assert mAdView != null;
        // The ad stays hidden until onAdLoaded shows it, so a failed load leaves no empty space in
        // the layout.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything, so there is nothing to unregister later.
        Intent batteryStatus = getActivity().registerReceiver(null, ifilter);

        lnrImei=view.findViewById(R.id.lnrImei);
        txtDivName=view.findViewById(R.id.txtDivName);
        txtBatteryStatus=view.findViewById(R.id.txtBatteryStatus);
        txtBatteryL=view.findViewById(R.id.txtBatteryL);
        txtAndroidVersion=view.findViewById(R.id.txtAndroidVersion);
        txtRamSize=view.findViewById(R.id.txtRamSize);
        ActivityManager actManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);

        //Device Name
        txtDivName.setText(Build.MODEL);

        //Battery Status
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging, so a plugged-in, full phone shows "Charging";
        // any other status, including a missing one (-1), shows "Discharging".
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        if(isCharging)
        {
            txtBatteryStatus.setText("Charging");
        }
        else
            txtBatteryStatus.setText("Discharging");

        //Battery Level
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // The default -1 applies when the extra is missing, which would show as "-1 %".
        txtBatteryL.setText(level+" %");

        //Android Version
        txtAndroidVersion.setText(Build.VERSION.RELEASE);


        // Looked up before the branch because both the pre-M path and the permission callback
        // write to it.
        txtImeiNum=view.findViewById(R.id.txtImeiNum);
        //IMEI Check
        permissions = new String[] {android.Manifest.permission.READ_PHONE_STATE};
            // From M, where runtime permissions begin, the IMEI text is filled only in
            // onRequestPermissionsResult, which must handle request code 1. Below it, the values
            // are read straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                requestPermissions(permissions, 1);
            }
            else
            {
                TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getActivity());
                String imeiSIM1 = telephonyInfo.getImeiSIM1();
                String imeiSIM2 = telephonyInfo.getImeiSIM2();
                txtImeiNum.setText(" IME1 : "+imeiSIM1+"\n"+" IME2 : "+imeiSIM2);
            }
        // Must run after txtRamSize is found; its return value is not needed here because it sets
        // the text itself.
        getTotalRAM();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 from onCreateView and the retry dialog is handled; other codes do
        // nothing.
        switch (requestCode)
        {
            case 1:
            {
                // An empty result array, as when the request is interrupted, takes the dialog path
                // just like a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getActivity());
                    String imeiSIM1 = telephonyInfo.getImeiSIM1();
                    String imeiSIM2 = telephonyInfo.getImeiSIM2();
                    telephonyInfo.isSIM1Ready();
                    telephonyInfo.isSIM2Ready();
                    telephonyInfo.isDualSIM();
                    txtImeiNum.setText(" IME1 : "+imeiSIM1+"\n"+" IME2 : "+imeiSIM2);
                }
                else
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            getActivity());

                    alertDialogBuilder.setMessage("Permission need to show your IMEI number. Please Allow");
                    alertDialogBuilder.setPositiveButton("yes",
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    String[] permission = {android.Manifest.permission.READ_PHONE_STATE};
                                    // Reuses request code 1, so the answer comes back into this
                                    // method and a new refusal shows the dialog again, until the
                                    // user picks No.
                                    requestPermissions(permission, 1);
                                }
                            });
                    alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Hides the whole IMEI row rather than leaving the text empty.
                            lnrImei.setVisibility(View.GONE);
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                return;
            }
        }
    }

    /**
     * Reads the first line of /proc/meminfo and keeps its last run of digits as total RAM in KB,
     * then takes free memory from ActivityManager. Each amount is shown in the largest unit where
     * it is at least 1, with up to two decimals. Both go into txtRamSize, and the total string is
     * returned. If opening, reading or closing the file fails, it returns "" and leaves the view
     * untouched.
     */
    public String getTotalRAM()
    {
        String lastValue="";
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
        RandomAccessFile reader = null;
        String load = null;
        try
        {
            reader = new RandomAccessFile("/proc/meminfo", "r");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return lastValue;
        }
        try
        {
            load = reader.readLine();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return lastValue;
        }

        // Get the Number value from the string
        Pattern p = Pattern.compile("(\\d+)");
        Matcher m = p.matcher(load);
        String value = "";
        // Each match overwrites the last, so the final number on the line wins; a line like
        // "MemTotal: 3858432 kB" has only one.
        while (m.find())
        {
            value = m.group(1);
        }

        try
        {
            reader.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return lastValue;
        }

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes. The long division to whole KB happens before widening, so freeMb,
        // freeGb and freeTb all start from KB. For example, 1610612736 bytes gives 1572864 KB, which
        // shows as "1.5 GB".
        double availableKb = mi.availMem / (1024);

        // Example: 3858432 KB gives mb 3768, gb about 3.68 and tb about 0.0036.
        double totRam = Double.parseDouble(value);
        //Kb to Mb
        double mb = totRam / 1024.0;
        //Kb to Gb
        double gb = totRam / 1048576.0;
        //Kb to Tb
        double tb = totRam / 1073741824.0;

        //Kb to Mb
        double freeMb = availableKb / 1024.0;
        //Kb to Gb
        double freeGb = availableKb / 1048576.0;
        //Kb to Tb
        double freeTb = availableKb / 1073741824.0;
        String freeStorage;
        // Units are checked from largest to smallest. Example: 1572864 KB fails the TB test, and
        // freeGb is 1.5, so the result is "1.5 GB".
        if (freeTb >= 1.0)
        {
            freeStorage = twoDecimalForm.format(freeTb).concat(" TB");
        }
        else if (freeGb >= 1.0)
        {
            freeStorage = twoDecimalForm.format(freeGb).concat(" GB");
        }
        else if (freeMb >= 1.0)
        {
            freeStorage = twoDecimalForm.format(freeMb).concat(" MB");
        }
        else
        {
            freeStorage = twoDecimalForm.format(availableKb).concat(" KB");
        }

        // With totRam 3858432, tb is below 1 and gb is about 3.6797, so the result is "3.68 GB".
        if (tb >= 1.0)
        {
            lastValue = twoDecimalForm.format(tb).concat(" TB");
        }
        else if (gb >= 1.0)
        {
            lastValue = twoDecimalForm.format(gb).concat(" GB");
        }
        else if (mb >= 1.0)
        {
            lastValue = twoDecimalForm.format(mb).concat(" MB");
        }
        else
        {
            lastValue = twoDecimalForm.format(totRam).concat(" KB");
        }
        txtRamSize.setText("Total"+lastValue+"\n"+" Free "+freeStorage);
        return lastValue;
    }
}
