/*
 * Robolectric tests of the dynamic big advert. Each test writes an XML ad list and a red 40x20 PNG
 * into the cache directory. It then starts the game activity pointed at the list by file URI and
 * drains the paused AsyncTask executor so the list and images load. Finally it shows a slot and
 * inspects the BigAd view found under the window's decor view. A click is checked through the URL
 * of the activity it starts. The executor is shared with AsyncTask from setUp on, and the static
 * BigAd.UsingAmazonLink flag is reset after each test.
 */
package com.sytera.dynamicads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sytera.GameHost;
import com.sytera.angrygranrunbase.AVUnityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BigAdTest {
    /**
     * AsyncTasks queued here do not run until runAll() is called, so startGame decides exactly
     * when loading happens.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private File dir, list, png;

    @Before
    public void setUp() throws Exception {
        // Must come before any game start, or tasks the activity queues would go to the default
        // executor and runAll() would not drain them.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        dir = GameHost.context().getCacheDir();
        list = new File(dir, "ads.xml");
        png = new File(dir, "ad.png");
        // The size matters: the first test expects a width of 40*m and, for an hd ad, a height of
        // 20*m/2; the red colour is read back at pixel (1,1).
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(png);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @After
    public void tearDown() {
        // The flag is static, so without this reset a test that turned Amazon links on would
        // change the link checks of later tests.
        BigAd.UsingAmazonLink = false;
    }

    /**
     * Overwrites ads.xml on each call and wraps the entries in one ads root element, so a second
     * call replaces the whole list.
     */
    private void writeList(String ads) throws Exception {
        FileOutputStream out = new FileOutputStream(list);
        out.write(("<ads>" + ads + "</ads>").getBytes("UTF-8"));
        out.close();
    }

    /**
     * Builds one self-closing ad element. Every ad points at the same local PNG and sits at x=10,
     * y=-20, while update time, slot, link, hd flag and active flag vary; these tests pass active
     * as "1" or "0".
     */
    private String ad(String slot, int time, String url, String hd, String active) {
        return "<ad updatetime='" + time + "' slotid='" + slot + "' adurl='" + url + "' imgurl='" + png.toURI()
                + "' hd='" + hd + "' x='10' y='-20' active='" + active + "'/>";
    }

    /** Starts the game with dynamic ads and waits for the list and images to load. */
    private AVUnityActivity startGame() {
        AVUnityActivity a = GameHost.start();
        a.SetupAdvertsWithKey("key");
        a.SetupDynamicAdsWithUrl(list.toURI().toString());
        // Ads are set up and the list URL given first, so runAll() finds the fetch and image tasks
        // already queued and runs them before the test looks at any ad.
        executor.runAll();
        GameHost.idle();
        return a;
    }

    /**
     * Depth-first search of the view tree. Returns the first BigAd met, or null when none is
     * attached, which is how the tests check that an ad was removed.
     */
    private static BigAd find(View v) {
        if (v instanceof BigAd) return (BigAd) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BigAd found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static BigAd show(AVUnityActivity a, String slot) {
        a.showBigAdvert(slot);
        GameHost.idle();
        return find(a.getWindow().getDecorView());
    }

    /**
     * Relies on the click having started an activity: with none, getNextStartedActivity() gives
     * null and getDataString() throws.
     */
    private static String click(AVUnityActivity a, BigAd ad) {
        ad.performClick();
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    @Test
    public void gameShowsClicksAndRemovesTheBigAdvert() throws Exception {
        writeList(ad("menu", 1, "http://x.example/a", "false", "1") + ad("hd", 1, "http://x.example/h", "true", "1")
                + ad("off", 1, "http://x.example/o", "false", "0"));
        AVUnityActivity a = startGame();
        // Positions and sizes are scaled from an 800-pixel-high layout. With a 1600-pixel screen m
        // is 2, so the 40-pixel image becomes 80 wide and the offsets become 20 and -40.
        float m = a.getResources().getDisplayMetrics().heightPixels / 800f;

        BigAd ad = show(a, "menu");
        assertEquals(Color.RED, ((BitmapDrawable) ad.getDrawable()).getBitmap().getPixel(1, 1));
        assertEquals((int) (40 * m), ad.getLayoutParams().width);
        assertEquals(10 * m, ad.getTranslationX(), 0.01);
        assertEquals(-20 * m, ad.getTranslationY(), 0.01);
        assertEquals("http://x.example/a", click(a, ad));
        // RemoveBigAd takes the view out of the window again, so find() then returns null.
        a.RemoveBigAd();
        GameHost.idle();
        assertNull(find(a.getWindow().getDecorView()));

        ad = show(a, "hd");
        // An hd ad is drawn at half the scaled size: the 20-pixel image at m=1 gives a height of
        // 10.
        assertEquals((int) (20 * m / 2), ad.getLayoutParams().height);
        // The back key closes the ad just as RemoveBigAd does.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameHost.idle();
        assertNull(find(a.getWindow().getDecorView()));

        // inactive and unknown slots show nothing
        for (String slot : new String[] { "off", "none" }) {
            // For an inactive or unknown slot a BigAd view is still added, but with no drawable
            // and no click handling. It is removed before the next slot so that find() sees only
            // the new one.
            ad = show(a, slot);
            assertNull(ad.getDrawable());
            assertFalse(ad.performClick());
            a.RemoveBigAd();
            GameHost.idle();
        }
    }

    @Test
    public void listIsFetchedAtMostOnceADayAndOnlyOnline() throws Exception {
        writeList(ad("menu", 1, "http://x.example/v1", "false", "1"));
        AVUnityActivity a = startGame();
        assertEquals("http://x.example/v1", click(a, show(a, "menu")));
        // The list now carries update time 2 and a new link, yet the click still gives v1, because
        // the list was fetched less than a day ago.
        writeList(ad("menu", 2, "http://x.example/v2", "false", "1"));
        a = startGame();
        assertEquals("http://x.example/v1", click(a, show(a, "menu")));

        // a day later but offline: the stored ad shows with its kept image
        a.getSharedPreferences("AVAds2", Context.MODE_PRIVATE).edit().putLong("last update", 0).commit();
        // Resetting the stored last-update time to 0 makes a fetch due, but offline it cannot
        // happen. The PNG is also deleted, so the ad that shows comes from what was stored on the
        // first start.
        GameHost.goOffline();
        png.delete();
        a = startGame();
        assertEquals("http://x.example/v1", click(a, show(a, "menu")));
    }

    @Test
    public void addAdReplacesOnlyOnNewerUpdateTime() {
        // Update times 5, 7, 6, 7 for one slot: u0 goes in and u1 replaces it (7 > 5). u2 is kept
        // out (6 < 7), and u3 is kept out because 7 is not newer than 7, so one ad with u1
        // remains.
        AVDynamicAdvertManager db = new AVDynamicAdvertManager(GameHost.start());
        int[] times = { 5, 7, 6, 7 };
        for (int i = 0; i < times.length; i++) {
            DynamicAdData d = new DynamicAdData(GameHost.context());
            d.slotid = "s";
            d.updatetime = times[i];
            d.adurl = "u" + i;
            db.addAd(d);
        }
        ArrayList<DynamicAdData> ads = db.getAds();
        assertEquals(1, ads.size());
        assertEquals("u1", ads.get(0).adurl);
    }

    @Test
    public void amazonSwapsOnlyGooglePlayLinks() {
        AVUnityActivity a = GameHost.start();
        a.SetUsingAmazonAds(true);
        DynamicAdData d = new DynamicAdData(a);
        d.slotid = "s";
        d.imgurl = png.toURI().toString();
        // The ad is built by hand, made active and its image loaded on this thread, so no executor
        // run is needed before the click.
        d.setActive(true);
        d.LoadImageInSameThread();
        ArrayList<DynamicAdData> ads = new ArrayList<DynamicAdData>();
        ads.add(d);
        BigAd ad = new BigAd(a, null, 1, ads, "s");
        String[] links = { "market://details?id=com.x.y", "amzn://apps/android?p=com.x.y",
                "https://play.google.com/store/apps/details?id=com.x.y&hl=en", "amzn://apps/android?p=com.x.y",
                "http://x.example/?id=com.x.y", "http://x.example/?id=com.x.y" };
        // Steps by two over the pairs and clicks the same BigAd after each change of adurl, so the
        // link must be read at click time.
        for (int i = 0; i < links.length; i += 2) {
            d.adurl = links[i];
            assertEquals(links[i + 1], click(a, ad));
        }
    }
}
