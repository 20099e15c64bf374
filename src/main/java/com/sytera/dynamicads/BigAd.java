package com.sytera.dynamicads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The big advert shown over the game: the image of the active ad of one slot. A click opens the
 * ad's link, as an Amazon Appstore link when UsingAmazonLink is set.
 */
public class BigAd extends ImageView {
    public static boolean UsingAmazonLink;

    private Activity activity;
    private DynamicAdData ad;

    public BigAd(Activity activity, LinearLayout layout, float sizeMultiplier, ArrayList<DynamicAdData> ads, String slotName) {
        super(activity);
        this.activity = activity;
        for (DynamicAdData candidate : ads) {
            if (candidate.isActive() && candidate.getImage() != null && candidate.slotid.equals(slotName)) {
                ad = candidate;
                break;
            }
        }
        if (ad == null) {
            return;
        }
        // hd images are drawn for twice the resolution
        float scale = ad.hd ? sizeMultiplier / 2 : sizeMultiplier;
        Bitmap image = ad.getImage();
        setImageBitmap(image);
        setScaleType(ScaleType.FIT_XY);
        setLayoutParams(new LinearLayout.LayoutParams((int) (image.getWidth() * scale),
                (int) (image.getHeight() * scale)));
        setTranslationX(ad.x * scale);
        setTranslationY(ad.y * scale);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BigAd.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link())));
            }
        });
    }

    /** The ad's link; with UsingAmazonLink a Google Play app link becomes the Amazon Appstore one. */
    private String link() {
        if (UsingAmazonLink) {
            Uri uri = Uri.parse(ad.adurl);
            boolean market = "market".equals(uri.getScheme()) && "details".equals(uri.getHost());
            boolean play = "play.google.com".equals(uri.getHost()) && "/store/apps/details".equals(uri.getPath());
            String id = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
            if ((market || play) && id != null) {
                return "amzn://apps/android?p=" + id;
            }
        }
        return ad.adurl;
    }
}
