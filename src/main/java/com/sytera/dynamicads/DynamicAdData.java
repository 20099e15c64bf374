package com.sytera.dynamicads;

import android.content.Context;

// SKELETON: to be written
public class DynamicAdData {
    public int updatetime;
    public String slotid;
    public String adurl;
    public String imgurl;
    public boolean hd;
    public float x;
    public float y;

    public DynamicAdData(Context context) {}
    public void setActive(boolean active) {}
    public void LoadImageInSameThread() {}
}
