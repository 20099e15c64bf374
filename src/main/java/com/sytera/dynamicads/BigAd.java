package com.sytera.dynamicads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

// SKELETON: to be written
public class BigAd extends View {
    public static boolean UsingAmazonLink;

    public BigAd(Activity activity, LinearLayout layout, float sizeMultiplier, ArrayList<DynamicAdData> ads, String slotName) {
        super(activity);
    }
}
