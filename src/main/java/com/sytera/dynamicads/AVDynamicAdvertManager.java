package com.sytera.dynamicads;

import com.sytera.angrygranrunbase.AVUnityActivity;

import java.util.ArrayList;

// SKELETON: to be written
public class AVDynamicAdvertManager {
    public AVDynamicAdvertManager(AVUnityActivity activity) {}
    public ArrayList<DynamicAdData> getAds() { return new ArrayList<DynamicAdData>(); }
    public void addAd(DynamicAdData ad) {}
}
