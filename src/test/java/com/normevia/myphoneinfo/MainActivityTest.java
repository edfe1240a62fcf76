/*
 * Drives the launcher activity under Robolectric and checks the text and visibility of both
 * screens. Each test first shapes the device through the static helpers: a sticky battery
 * broadcast, the shadowed ActivityManager's memory, TelephonyManager slot ids, StatFs stats and
 * the external storage state. It then calls launch and reads views by id. Values are set before
 * launch, and a test that changes one launches again to see it. answerPhoneStateRequest must
 * follow launch, since it consumes the permission request made at startup. StartApp reuses these
 * package-private helpers.
 */
package com.normevia.myphoneinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Total RAM is never set by these tests, so only its shape is matched: a number with an
     * optional decimal point, a space and a unit from KB to TB.
     */
    private static final String RAM_TOTAL = "[\\d.]+ [KMGT]B";

    /**
     * Runs before every test, so each launch sees a charging battery at 80. A test that sends a
     * newer sticky broadcast replaces this one.
     */
    @Before
    public void plugInBattery()
    {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 80);
    }

    @Test
    public void phoneInfoShowsDeviceBatteryAndAndroidVersion()
    {
        // ShadowBuild sets the model and release that the phone screen shows as device name and
        // Android version. The battery line comes from the @Before broadcast, where level 80 is
        // shown as "80 %".
        ShadowBuild.setModel("Pixel 7");
        ShadowBuild.setVersionRelease("14");
        Activity activity = launch();
        assertEquals("Pixel 7", text(activity, R.id.txtDivName));
        assertEquals("Charging", text(activity, R.id.txtBatteryStatus));
        assertEquals("80 %", text(activity, R.id.txtBatteryL));
        assertEquals("14", text(activity, R.id.txtAndroidVersion));
    }

    @Test
    public void fullBatteryCountsAsChargingAndMissingStatusAsDischarging()
    {
        // BATTERY_STATUS_FULL is reported as Charging as well. The second broadcast carries no
        // EXTRA_STATUS at all, and that case falls to Discharging.
        battery(BatteryManager.BATTERY_STATUS_FULL, 100);
        assertEquals("Charging", text(launch(), R.id.txtBatteryStatus));
        battery(null, 50);
        assertEquals("Discharging", text(launch(), R.id.txtBatteryStatus));
    }

    @Test
    public void phoneInfoShowsTotalAndFreeRam()
    {
        // 1610612736 bytes is 1.5 × 1024³, so free RAM keeps one decimal and shows 1.5 GB.
        availableMemory(1610612736L);
        // This pattern has no space between Total and the number, unlike the storage screen's
        // pattern in storageDetailsShowsTotalAndFreeRam.
        assertTrue(text(launch(), R.id.txtRamSize).matches("Total" + RAM_TOTAL + "\n Free 1.5 GB"));
    }

    @Test
    public void freeRamTakesTheLargestUnitOfAtLeastOne()
    {
        // Each boundary is checked on both screens. 1023 × 1024 bytes is below 1 MB and stays 1023
        // KB, while exactly 1024² and 1024³ bytes step up to 1 MB and 1 GB.
        String[] shown = {"1023 KB", "1 MB", "1 GB"};
        long[] bytes = {1023L * 1024, 1024L * 1024, 1024L * 1024 * 1024};
        for (int i = 0; i < bytes.length; i++)
        {
            availableMemory(bytes[i]);
            Activity activity = launch();
            assertTrue(text(activity, R.id.txtRamSize).endsWith(" Free " + shown[i]));
            assertTrue(text(activity, R.id.txtRamStorageSize).endsWith(" Free " + shown[i]));
        }
    }

    @Test
    public void grantedPhoneStateShowsTheImeiOfBothSlots()
    {
        // Once READ_PHONE_STATE is granted, TelephonyInfo reads slots 0 and 1 on API M and up, and
        // each id appears on its own line.
        simSlotIds("356938035643809", "356938035643817");
        Activity activity = launch();
        answerPhoneStateRequest(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(" IME1 : 356938035643809\n IME2 : 356938035643817", text(activity, R.id.txtImeiNum));
    }

    @Test
    public void belowMarshmallowTheImeiIsReadWithoutARequest()
    {
        // Forcing SDK_INT to 22 sends TelephonyInfo down its single-slot path: getDeviceId() fills
        // slot one, and slot two stays null and is printed as the word null.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        Application application = RuntimeEnvironment.getApplication();
        // Below M the permission is held from install, so it is granted here, and no runtime
        // request may be started.
        shadowOf(application).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(application.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        Activity activity = launch();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(" IME1 : 356938035643809\n IME2 : null", text(activity, R.id.txtImeiNum));
    }

    @Test
    public void deniedPhoneStateAsksAgainOnYesAndHidesTheImeiRowOnNo()
    {
        // The first denial opens a dialog, and Yes repeats the request, which is denied again. The
        // row stays visible until No is tapped on the second dialog.
        Activity activity = launch();
        answerPhoneStateRequest(activity, PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the click posted, so the repeated request exists before
        // it is answered.
        shadowOf(Looper.getMainLooper()).idle();
        answerPhoneStateRequest(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnrImei).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission need to show your IMEI number. Please Allow",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.lnrImei).getVisibility());
    }

    @Test
    public void adBannersStayHiddenWhenNoAdLoads()
    {
        // The AdView on this classpath never calls onAdLoaded, so the banner in each fragment must
        // stay GONE.
        Activity activity = launch();
        for (int fragment : new int[] {R.id.fragmentPhoneInfo, R.id.fragmentStorageDetails})
        {
            View view = activity.getFragmentManager().findFragmentById(fragment).getView();
            assertEquals(View.GONE, view.findViewById(R.id.adView).getVisibility());
        }
    }

    @Test
    public void internalStorageKeepsMbUpTo1023AndShowsWholeGbFrom1024()
    {
        // At 4096-byte blocks, 262144 blocks are exactly 1 GB and 261888 are 1023 MB. Total
        // therefore moves to GB at 1024 MB while free stays in MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 261888, 261888);
        assertEquals("Total Internal Memory :1 GB\nFree Internal Memory  :1023 MB",
                text(launch(), R.id.txtIntStorageSize));
    }

    @Test
    public void externalStorageShowsWhenMountedReadWriteOnly()
    {
        // 13107200 blocks are 50 GB. The free and available counts are about 1.53 GB and exactly
        // 1.5 GB, and either one shows as a whole 1 GB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 13107200, 400000, 393216);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = launch();
        assertEquals("Total External Memory :50 GB\nFree External Memory  :1 GB",
                text(activity, R.id.txtExtStorageSize));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnrExt).getVisibility());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // Read-only media hides the external row, so only MEDIA_MOUNTED shows it. A fresh launch
        // is needed for the new state to be read.
        assertEquals(View.GONE, launch().findViewById(R.id.lnrExt).getVisibility());
    }

    @Test
    public void storageDetailsShowsTotalAndFreeRam()
    {
        // 512 × 1024² bytes is exactly 512 MB, below 1 GB, so free RAM on the storage screen stays
        // in MB.
        availableMemory(512L * 1024 * 1024);
        assertTrue(text(launch(), R.id.txtRamStorageSize).matches("Total " + RAM_TOTAL + "\n Free 512 MB"));
    }

    /** Starts the activity that the manifest names as the launcher, as the home screen does. */
    @SuppressWarnings("unchecked")
    static Activity launch()
    {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the manifest's launcher entry makes the test follow whatever class the
        // manifest names, not a fixed one.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try
        {
            Class<?> activity = Class.forName(launcher.getComponent().getClassName());
            // setup runs create, start and resume and makes the activity visible, so the fragments
            // have their views before any lookup. The launcher intent becomes the activity's own
            // intent.
            return Robolectric.buildActivity((Class<Activity>) activity, launcher).setup().get();
        }
        catch (ClassNotFoundException e)
        {
            // A manifest naming a class missing from the test classpath fails the test here.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id)
    {
        // Every id passed here must name a TextView in the activity's tree, or the cast or the
        // null lookup fails the test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void battery(Integer status, int level)
    {
        // Level always goes in, while status is left out when null so the missing-status case can
        // be reached.
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level);
        if (status != null)
        {
            intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        }
        // A sticky broadcast stays in place for later registerReceiver calls, so the activity
        // still finds it when it starts after this call.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
    }

    static void simSlotIds(String slot1, String slot2)
    {
        TelephonyManager telephonyManager = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Each slot gets its own id, matching the getDeviceId(slot) reads TelephonyInfo makes from
        // API M on.
        shadowOf(telephonyManager).setDeviceId(0, slot1);
        shadowOf(telephonyManager).setDeviceId(1, slot2);
    }

    static void availableMemory(long bytes)
    {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Only availMem is set; the other MemoryInfo fields keep their defaults.
        memoryInfo.availMem = bytes;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }

    /** Answers the fragment's READ_PHONE_STATE request (code 1) as the system's dialog would. */
    static void answerPhoneStateRequest(Activity activity, int result)
    {
        // Robolectric records a runtime permission request as an activity started for result, so
        // null here means startup made no request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        // Request code 1 and READ_PHONE_STATE as the first name must match what the fragment sent.
        assertEquals(1, request.requestCode);
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(android.Manifest.permission.READ_PHONE_STATE, names[0]);
        // The reply echoes the names with one result per name, the shape
        // onRequestPermissionsResult receives.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
        // Idling the looper delivers the result and runs anything it posts, such as the dialog
        // opened on denial.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
