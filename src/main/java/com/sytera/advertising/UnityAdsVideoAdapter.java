/*
 * Adapts Unity Ads video ads to the slot interface. The SDK is initialized once, with the first
 * slot's game ID and listener. Ready and error events go to every registered slot. Finish events
 * credit only the slot most recently made current by createWithKeys, cache or show. isReady asks
 * UnityAds.isReady() with no placement, so every slot returns the same value.
 */
package com.sytera.advertising;

import android.util.Log;

import com.sytera.VideoAdInterface;
import com.sytera.angrygranrunbase.AVUnityActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public class UnityAdsVideoAdapter extends VideoAdInterface {
    private static boolean m_HasInit = false;
    /**
     * Slot that finish callbacks reward; overwritten by each createWithKeys, cache and show call.
     */
    private static UnityAdsVideoAdapter m_CurrentSlot;
    /**
     * Every created slot, in creation order; ready and error events fan out to all of them.
     */
    private static ArrayList<UnityAdsVideoAdapter> m_AllSlots = new ArrayList<UnityAdsVideoAdapter>();
    private static String m_GameID;
    /**
     * Passed as the placement ID to UnityAds.show.
     */
    private String m_ZoneID;
    private boolean _enableDebug = true;

    private UnityAdsListener unityAdsListener = new UnityAdsListener();

    private static void ReportFailedLoad()
    {
        for (UnityAdsVideoAdapter slot : m_AllSlots)
        {
            slot.SlotFailedToLoad();
        }
    }

    private static void ReportLoaded()
    {
        for (UnityAdsVideoAdapter slot : m_AllSlots)
        {
            slot.SlotLoaded();
        }
    }

    /**
     * Only the first slot to get here registers its listener and game ID with the SDK; later calls
     * do nothing.
     */
    private void init(String gameID)
    {
        if (!m_HasInit)
        {
            m_GameID = gameID;

            UnityAds.initialize(AVUnityActivity.CurrentInstance, m_GameID, unityAdsListener);
            UnityAds.setDebugMode(_enableDebug);

            m_HasInit = true;
        }
    }

    @Override
    public void cache()
    {
        Log.w("AVSharedScripts", "UnityAdsVideoAdapter.cache: " + m_ZoneID);
        m_CurrentSlot = this;

        // If the SDK already has an ad ready, reports loaded at once rather than waiting for the
        // next ready callback.
        if (UnityAds.isReady())
        {
            m_CurrentSlot.SlotLoaded();
        }
    }

    @Override
    public void createWithKeys(String appID, String zoneID)
    {
        Log.w("AVSharedScripts", "UnityAdsVideoAdapter.createWithKeys: " + appID + " / " + zoneID);

        m_ZoneID = zoneID;
        m_CurrentSlot = this;

        // appID serves as the Unity Ads game ID.
        init(appID);

        SlotInitialized();

        m_AllSlots.add(this);
    }

    @Override
    public boolean isReady()
    {
        return UnityAds.isReady();
    }

    @Override
    public void onPause()
    {
        Log.w("AVSharedScripts", "UnityAdsVideoAdapter.onPause: " + m_ZoneID);
    }

    @Override
    public void onResume()
    {
        Log.w("AVSharedScripts", "UnityAdsVideoAdapter.onResume: " + m_ZoneID);
    }

    @Override
    public void show()
    {
        Log.w("AVSharedScripts", "UnityAdsVideoAdapter.show: " + m_ZoneID);
        m_CurrentSlot = this;
        UnityAds.show(AVUnityActivity.CurrentInstance, m_ZoneID);
    }

    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.w("AVSharedScripts", "UnityAdsVideoAdapter.unityAdsListener.onUnityAdsError: " + unityAdsError.toString());
            // The error is not tied to one slot here, so every slot receives SlotFailedToLoad.
            ReportFailedLoad();
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            Log.w("AVSharedScripts", "UnityAdsVideoAdapter.unityAdsListener.onUnityAdsFinish: " + m_CurrentSlot.m_ZoneID);
            // Only a COMPLETED finish grants the reward; SKIPPED and ERROR do not.
            if (finishState == UnityAds.FinishState.COMPLETED)
            {
                m_CurrentSlot.SlotReward();
            }
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            // Logs the current slot's zone rather than placementId; ReportLoaded then notifies
            // every slot.
            Log.w("AVSharedScripts", "UnityAdsVideoAdapter.unityAdsListener.onUnityAdsReady: " + m_CurrentSlot.m_ZoneID);
            ReportLoaded();
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Log.w("AVSharedScripts", "UnityAdsVideoAdapter.unityAdsListener.onUnityAdsStart: " + m_CurrentSlot.m_ZoneID);
        }
    }
}
