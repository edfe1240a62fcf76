package com.normevia.myphoneinfo;

import android.app.Activity;
import android.os.Bundle;

/** The launcher activity: its layout holds both screens, FragmentPhoneInfo and FragmentStorageDetails. */
public class MainActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
