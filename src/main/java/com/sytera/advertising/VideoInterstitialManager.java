/*
 * Keeps video ad slots by name and routes calls to them. createVideoSlot picks the adapter from a
 * type string, stores and names it, then initializes it with keys[0] as app ID and keys[1] as zone
 * ID. cache and show do nothing, and isReady returns false, when no slot has the given name.
 */
package com.sytera.advertising;

import com.sytera.VideoAdInterface;
import com.sytera.utility.AVUtility;

import java.util.HashMap;

public class VideoInterstitialManager
{
    /**
     * Slot name to adapter; creating a slot under an existing name replaces the stored one.
     */
    private HashMap<String, VideoAdInterface> m_VideoSlots = new HashMap<String, VideoAdInterface>();

    private void insertNewVideoSlot(String name, VideoAdInterface newSlot)
    {
        m_VideoSlots.put(name, newSlot);
    }

    public void cache(String zone)
    {
        VideoAdInterface slot = getVideoSlot(zone);

        if (slot != null)
        {
            slot.cache();
        }
    }

    public void createVideoSlot(String name, String[] keys, String adapterName)
    {
        VideoAdInterface newSlot = null;

        if (adapterName.equals("AdColonyVideoSlot"))
        {
            newSlot = new AdColonyVideoAdapter();
        }
        else if (adapterName.equals("UnityAdsVideoSlot"))
        {
            newSlot = new UnityAdsVideoAdapter();
        } else
        {
            AVUtility.DebugOut("VideoInterstitialManager", "createVideoSlot failed adapter type check: " + adapterName);
            return;
        }

        // Stored and named before createWithKeys, so events sent during creation carry the slot's
        // name.
        insertNewVideoSlot(name, newSlot);


        newSlot.name = name;

        // keys needs at least two entries: app or game ID first, zone or placement second.
        String appID = keys[0];
        String zoneID = keys[1];

        newSlot.createWithKeys(appID, zoneID);
    }

    public VideoAdInterface getVideoSlot(String slotName)
    {
        VideoAdInterface slot = null;

        if (m_VideoSlots.containsKey(slotName))
        {
            slot = m_VideoSlots.get(slotName);
        }

        return slot;
    }

    public boolean isReady(String zone)
    {
        VideoAdInterface slot = getVideoSlot(zone);
        boolean readyToShow = false;

        if (slot != null)
        {
            readyToShow = slot.isReady();
        }

        return readyToShow;
    }

    public void show(String zone)
    {
        VideoAdInterface slot = getVideoSlot(zone);

        if (slot != null)
        {
            slot.show();
        }
    }
}
