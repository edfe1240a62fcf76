// Stand-in for Google Mobile Ads, which is not served here. There is no ad network, so no ad ever
// loads and the listener's onAdLoaded is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest)
    {
    }

    public void setAdListener(AdListener adListener)
    {
    }
}
