/*
 * Launches the app once with a device built from this machine, answers the phone-state request
 * with Allow, and prints every visible text on screen. The MainActivityTest helpers set battery,
 * storage, memory and SIM ids before launch, as the tests do.
 */
package com.normevia.myphoneinfo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app under Robolectric, its host here, and prints what the screen shows:
 * mvn -q test -Dtest=StartApp. The device is played with this machine's disk and free memory.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start()
    {
        MainActivityTest.battery(BatteryManager.BATTERY_STATUS_CHARGING, 76);
        File disk = new File("/");
        // StatFs stats are registered in blocks, so the disk's byte counts become 4096-byte block
        // counts, the unit behind the storage tests' figures.
        int blocks = (int) (disk.getTotalSpace() / 4096);
        int freeBlocks = (int) (disk.getFreeSpace() / 4096);
        int availableBlocks = (int) (disk.getUsableSpace() / 4096);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, freeBlocks, availableBlocks);
        // Internal and external storage both get this one disk, so their totals match.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, freeBlocks, availableBlocks);
        // Mounted read-write, so the external row is shown.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The host's free memory comes from the com.sun.management bean and becomes the free RAM
        // figure.
        MainActivityTest.availableMemory(
                ((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getFreeMemorySize());
        MainActivityTest.simSlotIds("356938035643809", "356938035643817");

        Activity activity = MainActivityTest.launch();
        // The user taps Allow on the READ_PHONE_STATE request.
        MainActivityTest.answerPhoneStateRequest(activity, PackageManager.PERMISSION_GRANTED);
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view)
    {
        // A view that is not VISIBLE ends the walk for its whole subtree, so GONE rows such as an
        // unloaded ad banner print nothing.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            System.out.println(((TextView) view).getText());
        }
        else if (view instanceof ViewGroup)
        {
            // Children are printed depth-first in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
