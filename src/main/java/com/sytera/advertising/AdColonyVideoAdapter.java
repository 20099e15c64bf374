/*
 * Adapts AdColony's rewarded (V4VC) video ads to the slot interface. AdColony is configured once
 * per process, with the first slot's keys. Its global availability and reward listeners reach
 * slots through the static zone-ID map that createWithKeys fills. Creation is posted to the UI
 * thread, where it configures the library, builds the zone's ad and sends SlotInitialized; show
 * records its zone so the later reward callback credits that slot.
 */
package com.sytera.advertising;

import android.util.Log;

import com.sytera.VideoAdInterface;
import com.sytera.angrygranrunbase.AVUnityActivity;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.HashMap;

public class AdColonyVideoAdapter extends VideoAdInterface
{

    public static final String DebugTag = "AdColonyVideoAdapter";
    /**
     * Lets configure and listener registration run only on the first call; keys from later slots
     * never reach AdColony.configure.
     */
    private static boolean m_WasConfigured = false;
    /**
     * Shared by all instances, so pausing through one slot pauses the library for every slot; set
     * by create and toggled by onPause and onResume.
     */
    private static boolean m_IsActive = false;
    /**
     * Zone ID to slot; a second slot with the same zone replaces the first entry.
     */
    private static HashMap<String, AdColonyVideoAdapter> m_ZoneIDMap = new HashMap<String, AdColonyVideoAdapter>();
    /** Zone of the last slot shown, whose ad the reward is for. */
    private static String m_ShownZoneID;
    private String m_AppID, m_ZoneID, m_Version;
    private AdColonyV4VCAd v4vc_ad = null;

    public static AdColonyAdAvailabilityListener adColonyAvailabilityListener = new AdColonyAdAvailabilityListener()
    {
        @Override
        public void onAdColonyAdAvailabilityChange(boolean available, String zoneID)
        {

            if (available)
            {
                // The library reports availability per zone, so the slot is found through the zone
                // map.
                m_ZoneIDMap.get(zoneID).SlotLoaded();
            } else
            {
                m_ZoneIDMap.get(zoneID).SlotFailedToLoad();
            }

        }
    };

    public static AdColonyV4VCListener AdColonyVideoListener = new AdColonyV4VCListener()
    {
        @Override
        public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
        {
            try
            {
                if (reward.success())
                {
                    // The reward goes to the zone whose ad was shown
                    m_ZoneIDMap.get(m_ShownZoneID).SlotReward();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private static void configureAdColony(String version, String appID, String zoneID)
    {
        if (!m_WasConfigured)
        {
            m_WasConfigured = true;
            Log.v(DebugTag, String.format("Configuring: Version[%s], AppID[%s], ZoneID[%s]", version, appID, zoneID));

            AdColony.configure(AVUnityActivity.CurrentInstance, version, appID, zoneID);
            AdColony.addV4VCListener(AdColonyVideoListener);
            AdColony.addAdAvailabilityListener(adColonyAvailabilityListener);
        }
    }

    @Override
    public void cache()
    {
        super.cache();
    }

    public void create()
    {
        // v4vc_ad is only assigned inside the posted runnable, so it stays null until that runs on
        // the UI thread.
        if (v4vc_ad == null)
        {

            AVUnityActivity.CurrentInstance.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    configureAdColony(m_Version, m_AppID, m_ZoneID);

                    loadInterstitial();

                    m_IsActive = true;

                    SlotInitialized();
                }
            });


        }
    }

    @Override
    public void createWithKeys(String appID, String zoneID)
    {
        m_AppID = appID;
        m_ZoneID = zoneID;
        // Fixed version string passed to AdColony.configure.
        m_Version = "version:1.0,store:google";
        create();
        // Registers this slot so the static listeners and AVAdColonyAdListener can find it by zone
        // ID.
        m_ZoneIDMap.put(m_ZoneID, this);
        super.createWithKeys(appID, zoneID);
    }

    public boolean isReady()
    {
        // Asks the zone's ad object, which exists only once the runnable posted by create has run.
        return v4vc_ad.isReady();
    }


    public void loadInterstitial()
    {
        // Each ad object gets a listener bound to this zone, so start and finish events reach the
        // right slot through the map.
        v4vc_ad = new AdColonyV4VCAd(m_ZoneID).withListener(new AVAdColonyAdListener(m_ZoneID));
    }

    @Override
    public void onPause()
    {
        if (m_IsActive)
        {
            AdColony.pause();
            m_IsActive = false;
        }
    }

    @Override
    public void onResume()
    {
        if (!m_IsActive)
        {
            AdColony.resume(AVUnityActivity.CurrentInstance);
            m_IsActive = true;
        }
    }

    @Override
    public void show()
    {
        // Set on the calling thread before the show is posted, so the reward callback after
        // playback is credited to this slot's zone.
        m_ShownZoneID = m_ZoneID;

        AVUnityActivity.CurrentInstance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                v4vc_ad.show();

                AVUnityActivity.CurrentInstance.FlurryTrackEventOneParam("showV4VCAdvert", m_ZoneID, "zoneID");
            }
        });

        super.show();
    }

    public class AVAdColonyAdListener implements AdColonyAdListener
    {
        private String m_ZoneID;

        public AVAdColonyAdListener(String zoneID)
        {
            m_ZoneID = zoneID;
        }

        @Override
        public void onAdColonyAdAttemptFinished(AdColonyAd ad)
        {
            // The finished attempt is reported as SlotWillDismiss; the reward arrives separately
            // through the V4VC listener.
            m_ZoneIDMap.get(m_ZoneID).SlotWillDismiss();
        }

        @Override
        public void onAdColonyAdStarted(AdColonyAd ad)
        {
            m_ZoneIDMap.get(m_ZoneID).SlotWillPresent();
        }
    }
}
