/*
 * Base class for video ad slots. Subclasses override cache, createWithKeys, isReady, show and the
 * pause and resume hooks. They call the protected Slot methods to forward each ad event to the
 * Unity scene object VideoInterstitialManager, passing the slot's name as the message argument.
 */
package com.sytera;

import com.unity3d.player.UnityPlayer;

public abstract class VideoAdInterface
{

    /**
     * Sent as the argument of every Slot message so the receiver can tell slots apart; the manager
     * sets it before calling createWithKeys.
     */
    public String name;

    /**
     * Scene object that receives every message; each message's method name matches the Slot method
     * that sends it.
     */
    private final String UnityObjectName = "VideoInterstitialManager";

    public void cache()
    {
    }

    public void createWithKeys(String appID, String zoneID)
    {

    }

    protected void SlotFailedToLoad()
    {
        UnityPlayer.UnitySendMessage(UnityObjectName, "SlotFailedToLoad", name);
    }

    protected void SlotInitialized()
    {
        UnityPlayer.UnitySendMessage(UnityObjectName, "SlotInitialized", name);
    }

    protected void SlotLoaded()
    {
        UnityPlayer.UnitySendMessage(UnityObjectName, "SlotLoaded", name);
    }

    protected void SlotReward()
    {
        UnityPlayer.UnitySendMessage(UnityObjectName, "SlotReward", name);
    }

    protected void SlotWillDismiss()
    {
        UnityPlayer.UnitySendMessage(UnityObjectName, "SlotWillDismiss", name);
    }

    protected void SlotWillPresent()
    {
        UnityPlayer.UnitySendMessage(UnityObjectName, "SlotWillPresent", name);
    }

    public boolean isReady()
    {
        // No ad counts as ready unless a subclass overrides this.
        return false;
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    public void show()
    {

    }
}
