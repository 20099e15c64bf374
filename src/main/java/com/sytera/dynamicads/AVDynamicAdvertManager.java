/*
 * Keeps dynamic adverts in one SQLite table, one row per slot id, so that a list fetched earlier
 * survives restarts. addAd writes a row only when its slot is new or its updatetime is newer.
 * getAds turns every row back into a DynamicAdData bound to the stored activity, which is kept so
 * that each rebuilt ad has a context.
 */
package com.sytera.dynamicads;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytera.angrygranrunbase.AVUnityActivity;

import java.util.ArrayList;

/** The adverts of the dynamic ad list, stored in SQLite so that they last across starts. */
public class AVDynamicAdvertManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dynamicads.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "ads";

    private AVUnityActivity activity;

    public AVDynamicAdvertManager(AVUnityActivity activity) {
        super(activity, DATABASE_NAME, null, DATABASE_VERSION);
        this.activity = activity;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // slotid as primary key allows one advert per slot; hd and active are stored as 0 or 1
        // because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + TABLE + " (slotid TEXT PRIMARY KEY, updatetime INTEGER, adurl TEXT, "
                + "imgurl TEXT, hd INTEGER, x REAL, y REAL, active INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every stored advert. */
    public ArrayList<DynamicAdData> getAds() {
        ArrayList<DynamicAdData> ads = new ArrayList<DynamicAdData>();
        Cursor c = getReadableDatabase().query(TABLE,
                new String[] { "slotid", "updatetime", "adurl", "imgurl", "hd", "x", "y", "active" },
                null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                DynamicAdData ad = new DynamicAdData(activity);
                ad.slotid = c.getString(0);
                ad.updatetime = c.getInt(1);
                ad.adurl = c.getString(2);
                ad.imgurl = c.getString(3);
                // Only the stored value 1 reads as true, matching the 1 or 0 that addAd writes.
                ad.hd = c.getInt(4) == 1;
                ad.x = c.getFloat(5);
                ad.y = c.getFloat(6);
                ad.setActive(c.getInt(7) == 1);
                ads.add(ad);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            c.close();
        }
        return ads;
    }

    /** Stores the advert, replacing the one of the same slot only when this one's updatetime is newer. */
    public void addAd(DynamicAdData ad) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("slotid", ad.slotid);
        values.put("updatetime", ad.updatetime);
        values.put("adurl", ad.adurl);
        values.put("imgurl", ad.imgurl);
        values.put("hd", ad.hd ? 1 : 0);
        values.put("x", ad.x);
        values.put("y", ad.y);
        values.put("active", ad.isActive() ? 1 : 0);
        // The stored updatetime of the same slot decides between insert, update and no write.
        Cursor c = db.query(TABLE, new String[] { "updatetime" }, "slotid = ?",
                new String[] { ad.slotid }, null, null, null);
        try {
            if (!c.moveToFirst()) {
                db.insert(TABLE, null, values);
            } else if (ad.updatetime > c.getInt(0)) {
                db.update(TABLE, values, "slotid = ?", new String[] { ad.slotid });
            }
        } finally {
            c.close();
        }
    }
}
