/*
 * Wraps the Unity Ads SDK so the Unity game can show video ads and get a reward. The activity
 * lifecycle calls keep the SDK bound to the current activity, and onCreate also initialises it.
 * After that, showInterstitial picks the zone and shows an ad when one is available. A finished,
 * unskipped video sends a gem reward message to the Unity player.
 */
package com.sytera.utility.admob;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.player.UnityPlayer;

public class EveryplayStandalone implements IUnityAdsListener {

	static final String GAME_ID = "YOUR_UNITY_ADS_GAME_ID";
	static final String PLACEMENT_ID = "YOUR_UNITY_ADS_ZONE_ID";
	/**
	 * Set once by initialize. Until then, isReady returns false without asking the SDK.
	 */
	private boolean hasInitialized = false;

	public void onCreate(Activity activity) {
		UnityAds.changeActivity(activity);
		initialize(activity);

	}

	public void onResume(Activity activity) {

		UnityAds.changeActivity(activity);
	}

	public void initialize(Activity activity) {
		if (!hasInitialized) {
			// The flag is set before init, so if init throws, later calls will not retry it.
			hasInitialized = true;
			UnityAds.init(activity, GAME_ID, this);
			UnityAds.setListener(this);
		}
	}

	public void showInterstitial() {

		Log.v("Everyplay", "Showing Everyplay Ad");

		// When no ad is available, only the log line above runs.
		if (UnityAds.canShowAds()) {

			UnityAds.setZone(PLACEMENT_ID);
			UnityAds.show();
		}

	}
	
	public void cancelInterstitial() {
		if(UnityAds.canShowAds()) {
			UnityAds.hide();
		}
	}

	public boolean isReady() {
		if (hasInitialized) {
			return UnityAds.canShowAds();
		}
		else{
		return false;
		}
	}

	@Override
	public void onFetchCompleted() {

	}

	@Override
	public void onFetchFailed() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onVideoStarted() {
		Log.d("Everyplay", "Started Video");

	}

	@Override
	public void onVideoCompleted(String itemKey, boolean skipped) {

		// The payload concatenates to "gem:1" and goes to the ReceivedAdvertAward method of the
		// AVAdvertisingManager game object.
		Log.d("Everyplay", "Reward Gem");
		// Only reward the player when the video was watched to the end
		if (!skipped)
			UnityPlayer
					.UnitySendMessage("AVAdvertisingManager",
							"ReceivedAdvertAward", "gem:" + 1);
	}

	@Override
	public void onHide() {

	}

}
