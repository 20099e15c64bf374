/*
 * Manages a single AdMob banner over an activity. The caller sets the key, size and position
 * through SetData or SetPosition, then Create builds the AdView, attaches it hidden and requests
 * an ad. Show and Hide toggle visibility together with resume and pause, and Destroy detaches it.
 * AdView events are relayed to an AVContentCallback, and cached pixel sizes are refreshed after
 * each load or reposition. A root-view layout listener re-applies the layout parameters whenever
 * the window's bounds change while the banner is visible.
 */
package com.sytera.admob.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.sytera.admob.sdk.callbacks.AVContentCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Wraps one AdMob adaptive banner added over the activity's content view. Position codes map to
 * FrameLayout gravity plus pixel margins. View work runs on the UI thread, and a failed load
 * retries after 10 seconds by loading the same view again.
 */
public class AVAdMobBanner {

    /**
     * PositionCustom uses horizontalOffset and verticalOffset as a top-left margin. The other
     * codes pick a gravity in GetLayoutGravityForPositionCode, and any unlisted value throws
     * there.
     */
    public static final int PositionCustom = -1;
    public static final int PositionTop = 0;
    public static final int PositionBottom = 1;
    public static final int PositionTopLeft = 2;
    public static final int PositionTopRight = 3;
    public static final int PositionBottomLeft = 4;
    public static final int PositionBottomRight = 5;
    public static final int PositionCentre = 6;

    /**
     * Any orientation value other than current or landscape falls through to a portrait adaptive
     * size in SetData.
     */
    public static final int OrientationCurrent = 0;
    public static final int OrientationLandscape = 1;
    public static final int OrientationPortrait = 2;

    /**
     * Width sentinel for SetData meaning the display's full pixel width.
     */
    public static final int FullWidth = -1;

    private Activity currentActivity = null;

    /**
     * Null until Create's UI-thread task runs; Show, Hide, Destroy and the size getters check it
     * first.
     */
    private AdView advertView;
    private AdSize advertSize;
    private String adKey;
    /**
     * Defaults to 0, which is PositionTop, if no position is ever set.
     */
    private int positionCode;

    /**
     * Pixel margins, used only for PositionCustom and raised to the cutout insets when smaller.
     */
    private int horizontalOffset;
    private int verticalOffset;

    private AVContentCallback callback;

    /**
     * Cached pixel size, written on the UI thread by UpdateWidthAndHeight; it stays 0 until the
     * first load or visible reposition.
     */
    private int bannerHeight = 0;
    private int bannerWidth = 0;

    /**
     * Created lazily on the first failed load and shut down in Destroy.
     */
    private ScheduledExecutorService scheduledDelayService = null;
    /**
     * The pending reload, if any; it keeps at most one reload queued.
     */
    private ScheduledFuture scheduledDelayAction = null;

    /**
     * Kept so Destroy can remove this exact listener from the root view.
     */
    private View.OnLayoutChangeListener layoutChangeListener;

    public AVAdMobBanner(final Activity _activity, AVContentCallback _callback) {
        currentActivity = _activity;
        callback = _callback;
    }

    // Set the ad key and the adaptive banner size
    public void SetData(String _adKey, int _orientation, int _width) {
        adKey = _adKey;

        DisplayMetrics metrics = new DisplayMetrics();
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float widthPixels;
        // Any value other than FullWidth is taken as pixels, not dp, and is converted below.
        if (_width == FullWidth) {
            widthPixels = metrics.widthPixels;
        } else {
            widthPixels = _width;
        }
        // Adaptive sizes take a width in dp, so pixels are divided by density. For example, 1080
        // px at density 2.75 gives 392.7, truncated to 392 dp.
        float widthDp = widthPixels / metrics.density;
        if (_orientation == OrientationCurrent) {
            advertSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(currentActivity, (int)widthDp);
        } else if (_orientation == OrientationLandscape) {
            advertSize = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(currentActivity, (int)widthDp);
        } else {
            advertSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(currentActivity, (int)widthDp);
        }
        AVUtils.Log("Banner SetData. _width = " + (int)widthDp + ", _orientation = " + _orientation);
    }

    /**
     * This overload also stores a preset position code; the layout itself only changes if the
     * banner already exists and is visible.
     */
    public void SetData(String _adKey, int _orientation, int _width, int _position) {
        SetData(_adKey, _orientation, _width);
        SetPosition(_position);
    }

    /**
     * This overload switches to PositionCustom with pixel offsets for the banner's top-left
     * corner.
     */
    public void SetData(String _adKey, int _orientation, int _width, int _horizontalOffset, int _verticalOffset) {
        SetData(_adKey, _orientation, _width);
        SetPosition(_horizontalOffset, _verticalOffset);
    }

    public void Create() {
        AVUtils.Log("Banner ad Creating...");

        // Both steps are posted together so the AdView exists before loadAd is requested on it.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CreateAdView();
                LoadAd();
            }
        });
    }

    private void CreateAdView() {
        // Each Create call builds and adds a new AdView; scheduled reloads reuse it.
        advertView = new AdView(currentActivity);

        // If the advert size hasn't previously been set, just make it full
        if(advertSize == null){
            // This falls back to a full-width, current-orientation adaptive size when no size was
            // set beforehand.
            SetData(adKey, OrientationCurrent, FullWidth);
        }

        advertView.setAdSize(advertSize);

        AVUtils.Log("Banner size = (" + advertSize.getWidthInPixels(currentActivity)
                + ", " + advertSize.getHeightInPixels(currentActivity) + ")");

        advertView.setAdUnitId(adKey);

        advertView.setBackgroundColor(Color.TRANSPARENT);

        // The banner starts hidden and only appears once Show is called, even after it has loaded.
        advertView.setVisibility(View.GONE);

        // Add the advert to the view
        currentActivity.addContentView(advertView, GetLayoutParams());

        advertView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AVUtils.Log("Banner loaded");
                callback.OnAdLoaded();
                // The cached pixel size is refreshed on every successful load, including scheduled
                // reloads.
                UpdateWidthAndHeight();
            }

            @Override
            public void onAdClosed() {
                AVUtils.Log("Banner Closed");
                callback.OnAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                AVUtils.Log("Banner failed to load. Code: " + loadAdError.getCode() + ". Message: " + loadAdError.getMessage());
                callback.OnAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());

                // Each failure asks for a retry in 10 s; failures while a retry is still pending
                // do not add more.
                LoadAdWithDelay(10000);
            }

            @Override
            public void onAdImpression() {
                callback.OnAdImpression();
            }

            @Override
            public void onAdOpened() {
                callback.OnAdOpened();
            }
        });

        // Paid events report precision, value in micros and currency, together with the mediation
        // adapter class from the response info and the ad unit id.
        advertView.setOnPaidEventListener(adValue -> callback.OnPaidImpression(adValue.getPrecisionType(), adValue.getValueMicros(), adValue.getCurrencyCode(), advertView.getResponseInfo().getMediationAdapterClassName(), advertView.getAdUnitId()));

        // Position updates
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener sits on the root view, so it fires for any layout pass; unchanged
                // bounds are ignored.
                boolean positionChanged = !(left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom);
                if(!positionChanged){
                    return;
                }

                // Only a visible banner is repositioned; a hidden one picks up new params on the
                // next Show.
                if(advertView.getVisibility() == View.VISIBLE){
                    UpdatePosition();
                }
            }
        };
        // Registered on the root view so window layout changes, such as rotation, re-run
        // GetLayoutParams and pick up fresh cutout insets.
        currentActivity.getWindow().getDecorView().getRootView().addOnLayoutChangeListener(layoutChangeListener);
    }

    private void LoadAd() {
        // The request is built on the calling thread, which is the UI thread from Create or the
        // executor thread on a delayed reload; only loadAd is posted to the UI thread.
        final AdRequest _request = AVAdMobManager.Instance().GetAdRequest("Banner").build();
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All updates to the view should be done on the UI thread
                advertView.loadAd(_request);
            }
        });
    }

    private void LoadAdWithDelay(long durationMillis) {
        // Ensure the delayed loading has a thread to run on
        if(scheduledDelayService == null){
            AVUtils.Log("Banner module creating new executor to schedule reload");
            // A single thread is enough because at most one reload is scheduled at a time.
            scheduledDelayService = Executors.newSingleThreadScheduledExecutor();
        }

        // Only allow one scheduled reload to exist at once
        if(scheduledDelayAction == null || scheduledDelayAction.isDone()){
            AVUtils.Log("Banner reloading in " + durationMillis / 1000.0F + " seconds");
            // The delayed task calls LoadAd, which reloads the existing AdView on the UI thread.
            scheduledDelayAction = scheduledDelayService.schedule(this::LoadAd, durationMillis, TimeUnit.MILLISECONDS);
        } else {
            AVUtils.Log("Banner already has a scheduled reload waiting");
        }
    }

    public void Show() {
        if (advertView == null) {
            AVUtils.LogError("Tried to show the banner, but the banner does not exist!");
        } else {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AVUtils.Log("Banner showing");
                    advertView.setVisibility(View.VISIBLE);
                    // Visibility must be set first, because UpdatePosition returns early for a
                    // GONE banner.
                    UpdatePosition();
                    // This pairs with the pause in Hide, so refreshing restarts once the banner is
                    // shown.
                    advertView.resume();
                }
            });
        }
    }

    public void Hide() {
        if (advertView == null) {
            AVUtils.LogError("Tried to hide the banner, but the banner does not exist!");
        } else {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AVUtils.Log("Banner hiding");
                    advertView.setVisibility(View.GONE);

                    // pause also stops unneeded refreshes whilst not visible
                    advertView.pause();
                }
            });
        }
    }

    // This will completely remove the banner and clean up resources
    public void Destroy() {
        if(advertView == null){
            AVUtils.LogError("Tried to destroy the banner, but the banner does not exist!");
        } else {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ensure we are no longer part of the view hierarchy
                    ViewParent parent =  advertView.getParent();
                    if(parent instanceof ViewGroup){
                        ((ViewGroup)parent).removeView(advertView);
                    }

                    // Actually destroy the view
                    advertView.destroy();
                }
            });
            // The listener removal and executor shutdown run at once on the calling thread, while
            // the view removal and destroy run later on the UI thread.
            currentActivity.getWindow().getDecorView().getRootView().removeOnLayoutChangeListener(layoutChangeListener);
            // Drop any pending reload and its thread, so nothing loads into the destroyed view
            if(scheduledDelayService != null){
                scheduledDelayService.shutdownNow();
                scheduledDelayService = null;
                scheduledDelayAction = null;
            }
            AVUtils.Log("Banner Destroyed");
        }
    }

    /**
     * The size is read inside a posted task, so the cache updates asynchronously and a getter
     * called right afterwards may still return the previous numbers.
     */
    public void  UpdateWidthAndHeight() {
        if(advertView == null) {
            AVUtils.LogError("Banner cannot update width or height, due to advertView being null!");
            return;
        }

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Update to basic width and height from advertView
                if(advertView.getAdSize() == null){
                    AVUtils.LogError("Banner cannot update width or height, due to advertView.getAdSize() being null!");
                } else {
                    bannerHeight = advertView.getAdSize().getHeightInPixels(currentActivity);
                    bannerWidth = advertView.getAdSize().getWidthInPixels(currentActivity);
                    AVUtils.Log("Banner updated cached height and width");
                }
            }
        });
    }

    /**
     * Returns the cached value, which is 0 until a load or visible reposition has been processed.
     */
    public int GetHeightInPixels() {
        if (advertView == null) {
            AVUtils.Log("GetHeightInPixels - banner is null, so defaulting to 0");
            return 0;
        }

        return bannerHeight;
    }

    public int GetWidthInPixels() {
        if (advertView == null) {
            AVUtils.Log("GetWidthInPixels - banner is null, so defaulting to 0");
            return 0;
        }

        return bannerWidth;
    }

    /**
     * The code is stored even before Create; the layout is then applied when the AdView is added.
     */
    public void SetPosition(int _positionCode) {
        positionCode = _positionCode;
        UpdatePosition();
    }

    public void SetPosition(int _horizontalOffset, int _verticalOffset) {
        positionCode = PositionCustom;
        horizontalOffset = _horizontalOffset;
        verticalOffset = _verticalOffset;
        UpdatePosition();
    }

    /**
     * Called from Show, SetPosition and the layout listener; each call rebuilds the params so
     * cutout insets are re-read.
     */
    public void UpdatePosition() {
        // Check if we have any advert to reposition before continuing...
        if(advertView == null || advertView.getVisibility() == View.GONE) {
            return;
        }

        FrameLayout.LayoutParams params = GetLayoutParams();
        advertView.setLayoutParams(params);

        UpdateWidthAndHeight();
    }

    private FrameLayout.LayoutParams GetLayoutParams() {
        // Create our LayoutParams object with an already calculated FrameLayout gravity
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // An unknown code throws IllegalArgumentException here, whenever layout params are built.
        params.gravity = GetLayoutGravityForPositionCode(positionCode);
        // Add initial margins to avoid the display cutout areas (ie. notch)
        Insets safeInsets = GetSafeInsets();
        // The bottom and right cutout margins are set for every position code.
        params.bottomMargin = safeInsets.bottom;
        params.rightMargin = safeInsets.right;
        if(positionCode == PositionCustom){
            // Keep the custom offsets clear of the display cutout
            int offsetX = horizontalOffset;
            // Example: offsets (0, 10) with an 80 px top cutout and no left cutout become margins
            // (0, 80); offsets already beyond the cutout are kept.
            if(offsetX < safeInsets.left){
                offsetX = safeInsets.left;
            }
            int offsetY = verticalOffset;
            if(offsetY < safeInsets.top){
                offsetY = safeInsets.top;
            }
            // These offsets are treated as the advert's top left corner
            params.leftMargin = offsetX;
            params.topMargin = offsetY;
        } else {
            params.leftMargin = safeInsets.left;
            // Only top aligned positions need the top cutout margin
            if(positionCode == PositionTop || positionCode == PositionTopLeft || positionCode == PositionTopRight){
                params.topMargin = safeInsets.top;
            }
        }
        return params;
    }

    /**
     * Pixel inset holder; all zeros means no cutout adjustment.
     */
    private static class Insets {
        public int top = 0;
        public int bottom = 0;
        public int left = 0;
        public int right = 0;
    }

    /**
     * Each early return yields zero insets, for example when getRootWindowInsets gives null
     * because the decor view is not attached yet.
     */
    private Insets GetSafeInsets() {
        Insets result = new Insets();

        // Display cutout only exists on Android API 28+ or Android Pie+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Return the empty result
            return result;
        }

        // Try to get the window, and return if we can't
        Window window = currentActivity.getWindow();
        if(window == null){
            // Return the empty result
            return result;
        }

        // Try to get the window root insets, and return if we can't
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if(windowInsets == null){
            // Return the empty result
            return result;
        }

        // Finally, get the Display cutout API object
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if(displayCutout == null){
            // Return the empty result
            return result;
        }

        // Safe insets are in pixels, matching the pixel margins set in GetLayoutParams.
        result.top = displayCutout.getSafeInsetTop();
        result.left = displayCutout.getSafeInsetLeft();
        result.bottom = displayCutout.getSafeInsetBottom();
        result.right = displayCutout.getSafeInsetRight();
        return result;
    }

    /**
     * PositionCustom and PositionTopLeft share the same gravity and differ only in how
     * GetLayoutParams sets their margins.
     */
    private int GetLayoutGravityForPositionCode(int _code) {
        switch(_code) {
            case PositionCustom:
                return Gravity.LEFT|Gravity.TOP;
            case PositionTop:
                return Gravity.CENTER_HORIZONTAL|Gravity.TOP;
            case PositionBottom:
                return Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            case PositionTopLeft:
                return Gravity.LEFT|Gravity.TOP;
            case PositionTopRight:
                return Gravity.RIGHT|Gravity.TOP;
            case PositionBottomLeft:
                return Gravity.LEFT|Gravity.BOTTOM;
            case PositionBottomRight:
                return Gravity.RIGHT|Gravity.BOTTOM;
            case PositionCentre:
                return Gravity.CENTER;
            default:
                throw new IllegalArgumentException("Attempted to position ad with invalid ad position.");
        }
    }
}
