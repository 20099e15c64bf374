package com.sytera.dynamicads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** One advert of the dynamic ad list, with its image once loaded. */
public class DynamicAdData {
    public int updatetime;
    public String slotid;
    public String adurl;
    public String imgurl;
    public boolean hd;
    public float x;
    public float y;

    private boolean active;
    private volatile Bitmap image;
    private Context context;

    public DynamicAdData(Context context) {
        this.context = context;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** The loaded image, or null until LoadImageInSameThread has found one. */
    public Bitmap getImage() {
        return image;
    }

    /**
     * Loads the image on the calling thread: from the copy in the app's files when one was kept,
     * otherwise from imgurl, keeping a copy so that a later start can show it offline.
     */
    public void LoadImageInSameThread() {
        // The copy's name changes with the image URL and the ad's update time, so an updated ad
        // fetches its image again.
        File copy = new File(context.getFilesDir(),
                "dynamicad_" + Integer.toHexString((imgurl + "@" + updatetime).hashCode()) + ".img");
        try {
            if (copy.exists()) {
                image = BitmapFactory.decodeFile(copy.getPath());
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = new URL(imgurl).openStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            byte[] data = bytes.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                FileOutputStream out = new FileOutputStream(copy);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            image = bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
