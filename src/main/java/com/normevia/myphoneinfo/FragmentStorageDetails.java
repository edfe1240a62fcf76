/*
 * Shows internal and external storage totals and free space, plus total and free RAM, when its
 * view is created. A banner ad stays hidden until it loads. Storage sizes are block count times
 * block size, cut to whole MB and then, from 1024 MB up, to whole GB by integer division, so
 * fractions are dropped at each step. The external row is filled only when external storage is
 * mounted and is hidden otherwise. getTotalRAM reads RAM the same way as the phone-info screen and
 * writes into this screen's RAM text.
 */
package com.normevia.myphoneinfo;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentStorageDetails extends Fragment
{
    LinearLayout lnrExt;
    TextView txtIntStorageSize,txtExtStorageSize;
    TextView txtRamSize;
    /**
     * Display strings such as "57 GB", set in onCreateView from the internal data partition
     * figures.
     */
    String strFreeSize,strTotalSize;
    String strEFreeSize,strETotalSize;
    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.fragment_storage_details, container, false);

        //Ad
        MobileAds.initialize(getActivity(),"YOUR_ADMOB_APP_ID");
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        if(mAdView != null)
            mAdView.loadAd(adRequest);
        assert mAdView != null;
        // Hidden until onAdLoaded makes it visible.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        lnrExt=view.findViewById(R.id.lnrExt);
        txtIntStorageSize=view.findViewById(R.id.txtIntStorageSize);
        txtExtStorageSize=view.findViewById(R.id.txtExtStorageSize);
        txtRamSize=view.findViewById(R.id.txtRamStorageSize);

        File pathData = Environment.getDataDirectory();
        StatFs statFsData = new StatFs(pathData.getPath());
        long blockSize = statFsData.getBlockSize();
        long availableBlocks = statFsData.getAvailableBlocks();

        File pathTotal = Environment.getDataDirectory();
        StatFs statFsTotal = new StatFs(pathTotal.getPath());
        long blockSizeT = statFsTotal.getBlockSize();
        long totalBlocks = statFsTotal.getBlockCount();

        // Example: 15000000 blocks of 4096 bytes is 61440000000 bytes, which is 58593 MB; at 1024
        // or more this becomes 58593 / 1024 = 57, shown as "57 GB".
        long strTotalInt=((totalBlocks * blockSizeT)/(1048576));
        long strFreeInt=((blockSize * availableBlocks)/(1048576));

        // Every value matches one branch, since anything not at most 1023 is at least 1024; 1023
        // MB shows as "1023 MB", while 1024 becomes "1 GB".
        if (strFreeInt <= 1023)
        {
            strFreeSize=strFreeInt+" MB";
        }
        else if (strFreeInt >= 1024)
        {
            strFreeInt/=1024;
            strFreeSize=strFreeInt+" GB";
        }
        if (strTotalInt <= 1023)
        {
            strTotalSize=strTotalInt+" MB";
        }
        else if (strTotalInt >= 1024)
        {
            strTotalInt/=1024;
            strTotalSize=strTotalInt+" GB";
        }
        txtIntStorageSize.setText("Total Internal Memory :"+strTotalSize+"\n"+"Free Internal Memory  :"+strFreeSize);
        Environment.getExternalStorageState();
        // Only the fully mounted state counts; a read-only or removed volume hides the external
        // row instead.
        boolean isSdPresent= Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSdPresent)
        {
            File pathFree = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(pathFree.getPath());
            long blockSi = statFs.getBlockSize();
            long available = statFs.getAvailableBlocks();

            File pathTot = Environment.getExternalStorageDirectory();
            StatFs statFsTot = new StatFs(pathTot.getPath());
            long blockSiT = statFsTot.getBlockSize();
            long totalBlock = statFsTot.getBlockCount();
            // Free space is kept in bytes here and reduced to whole MB further down, which gives
            // the same result as the internal path.
            long strEFreeInt=((blockSi * available));
            long strETotalInt=((blockSiT * totalBlock)/(1048576));
            strEFreeInt/=(1048576);
            // Same MB/GB split as for internal storage, using whole-number division.
            if (strEFreeInt <= 1023)
            {
                strEFreeSize=strEFreeInt+" MB";
            }
            else if (strEFreeInt >= 1024)
            {
                strEFreeInt/=1024;
                strEFreeSize=strEFreeInt+" GB";
            }
            if (strETotalInt <= 1023)
            {
                strETotalSize=strETotalInt+" MB";
            }
            else if (strETotalInt >= 1024)
            {
                strETotalInt/=1024;
                strETotalSize=strETotalInt+" GB";
            }
            txtExtStorageSize.setText("Total External Memory :"+strETotalSize+"\n"+"Free External Memory  :"+strEFreeSize);
        }
        else
        {
            // Hiding the row keeps the external text from showing when no mounted volume exists.
            lnrExt.setVisibility(View.GONE);
        }

        // Depends on txtRamSize from the lookups above.
        getTotalRAM();

        return view;
    }

    /**
     * Reads total RAM in KB from the last number on the first line of /proc/meminfo and free RAM
     * from ActivityManager, formats each with up to two decimals in the largest unit where it is
     * at least 1, and writes both to txtRamSize. It returns "" without touching the view if the
     * file cannot be opened, read or closed.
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
        // Only the last digit run on the line is kept.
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
        // The long division drops the fractional KB before widening. Example: 1000000000 bytes
        // gives 976562 KB, which is under 1 GB, so it shows as "953.67 MB".
        double availableKb = mi.availMem / (1024);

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
        String freeStorage = null;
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

        // Example: 1835008 KB gives gb 1.75, so the result is "1.75 GB".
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
        txtRamSize.setText("Total "+lastValue+"\n"+" Free "+freeStorage);
        return lastValue;
    }
}
