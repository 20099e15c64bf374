/*
 * Stand-in for the AdWhirl ad service's banner (ad services are not rebuilt here): a plain solid
 * placeholder banner of a fixed height that shows the word "Advert".
 */
package com.adwhirl;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdWhirlLayout extends TextView {
    private static final int BANNER_HEIGHT_DP = 50;

    public AdWhirlLayout(Activity activity, String key) {
        super(activity);
        setText("Advert");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(30, 60, 140));
        setTextColor(Color.WHITE);
        setHeight(Math.round(BANNER_HEIGHT_DP * activity.getResources().getDisplayMetrics().density));
    }
}
