/*
 * Downloads an XML list of ads at most once a day into a local ad store, preloads each stored ad's
 * image, and shows or removes a single big ad view on request. Construction starts a background
 * task that runs GetAdsNew, which fills ads. showBigAdvert and RemoveBigAd only record their
 * arguments and post messages to handlers, so the view is added or removed on the looper of the
 * thread that built this object. The field ad holds the big ad currently attached; the show
 * handler builds a new one only when it is null, and the remover clears it.
 */
package com.sytera.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.sytera.angrygranrunbase.AVUnityActivity;
import com.sytera.dynamicads.AVDynamicAdvertManager;
import com.sytera.dynamicads.BigAd;
import com.sytera.dynamicads.DynamicAdData;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AVAdManager {
	/**
	 * Default feed address used by the one-argument constructor.
	 */
	private final String XML_URL = "http://adserver.example/a/ad/50025/true";
	private AVUnityActivity m_MainActivity;

	private String m_AdXmlUrl;
	private BigAd ad;
	/**
	 * Link name passed on to the BigAd built by the next show message.
	 */
	private String adToShow;

	private ArrayList<DynamicAdData> ads;
	private AVDynamicAdvertManager adDatabase;

	/**
	 * Layout from the latest showBigAdvert call; the remover detaches the ad from whatever layout
	 * is stored here when its message runs.
	 */
	private LinearLayout bigAdLayout;

	public AVAdManager(AVUnityActivity theActivity) {
		m_MainActivity = theActivity;
		m_AdXmlUrl = XML_URL;
		loadDynamicAds();
	}

	public AVAdManager(AVUnityActivity theActivity, String adUrl) {
		m_MainActivity = theActivity;
		m_AdXmlUrl = adUrl;
		loadDynamicAds();
	}

	/**
	 * Both fields are written before the message is posted, so the handler sees this call's link
	 * and layout.
	 */
	public void showBigAdvert(String linkName, LinearLayout bigAdLayout) {
		adToShow = linkName;
		this.bigAdLayout = bigAdLayout;
		Message m = bigAdHandler.obtainMessage();
		bigAdHandler.sendMessage(m);
	}

	public void RemoveBigAd() {
		AVUtility.DebugOut("AVAdManager", "Starting handler to remove big ad");
		Message m = bigAdRemover.obtainMessage();
		bigAdRemover.sendMessage(m);
	}

	private void loadDynamicAds() {
		new GetAds().execute();
	}

	/**
	 * Runs on the background thread of GetAds. Reads the stored ads first and refreshes them from
	 * the feed only when the device is online and the last full update is over a day old; with no
	 * saved time the default 0 makes the first online run always refresh.
	 */
	private void GetAdsNew() {
		// Load the ads from the local database
		adDatabase = new AVDynamicAdvertManager(m_MainActivity);
		ads = adDatabase.getAds();

		AVUtility.DebugOut("AVAdManager", "Before ads updaterd ADS = " + ads);

		// Find out when the ads were last updated
		SharedPreferences settings = m_MainActivity.getSharedPreferences(
				"AVAds2", Context.MODE_PRIVATE);
		long lastUpdate = settings.getLong("last update", 0);
		long curTime = System.currentTimeMillis();
		// One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
		long tolerance = 1000 * 60 * 60 * 24;
		AVUtility.DebugOut("AVAdManager", "DynamicAdData UPDATE cheching stuffs");
		if (m_MainActivity.isOnline() && ((lastUpdate + tolerance) < curTime)) {
			AVUtility.DebugOut("AVAdManager", "DynamicAdData STARTING UPDATE");
			try (InputStream in = new URL(m_AdXmlUrl).openStream()) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// don't expand entities from the downloaded document
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(in));
				doc.getDocumentElement().normalize();
				NodeList items = doc.getElementsByTagName("ad");

				for (int i = 0; i < items.getLength(); i++) {
					AVUtility.DebugOut("AVAdManager",
							"DynamicAdData TESTING NODE");
					Node item = items.item(i);
					NamedNodeMap atts = item.getAttributes();
					// Every ad element must carry all eight attributes; a missing one makes
					// getNamedItem return null, the resulting exception ends the loop in the catch
					// below, ads already added stay stored, and the time is not saved, so the next
					// run tries again.
					int updatetime = Integer.parseInt(atts.getNamedItem(
							"updatetime").getTextContent());
					String slotid = atts.getNamedItem("slotid")
							.getTextContent();
					String adurl = atts.getNamedItem("adurl").getTextContent();
					String imgurl = atts.getNamedItem("imgurl")
							.getTextContent();
					// Only the exact text "true" sets hd and only "1" sets active; any other
					// value, such as "True" or "0", gives false.
					boolean hd = atts.getNamedItem("hd").getTextContent()
							.equals("true");
					float x = Float.parseFloat(atts.getNamedItem("x")
							.getTextContent());
					float y = Float.parseFloat(atts.getNamedItem("y")
							.getTextContent());
					boolean active = atts.getNamedItem("active")
							.getTextContent().equals("1");

					// create an ad data from the string data
					DynamicAdData ad = new DynamicAdData(m_MainActivity);
					ad.updatetime = updatetime;
					ad.slotid = slotid;
					ad.adurl = adurl;
					ad.imgurl = imgurl;
					ad.hd = hd;
					ad.x = x;
					ad.y = y;
					ad.setActive(active);
					// update the item
					adDatabase.addAd(ad);
				}
				// only a whole update waits a day for the next one
				SharedPreferences.Editor editor = settings.edit();
				editor.putLong("last update", curTime);
				editor.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reread from the store even after a failed download, so the list includes any ads
			// added before the failure.
			ads = adDatabase.getAds();
			AVUtility.DebugOut("AVAdManager", "After ads updated ADS = " + ads);
		}

		// Image loading blocks this background thread for each ad in turn, whether or not a
		// refresh happened.
		for (int i = 0; i < ads.size(); i++) {
			AVUtility.DebugOut("AVAdManager", "loading dynamic ad image");
			ads.get(i).LoadImageInSameThread();
		}
	}

	/**
	 * Built with the no-argument Handler constructor while the object is created, so it is bound
	 * to the constructing thread's looper and handleMessage runs there.
	 */
	private Handler bigAdHandler = new Handler() {
		public void handleMessage(Message msg) {
			AVUtility.DebugOut("AVAdManager", "ADS = " + ads);
			// A show request while an ad is already attached is ignored.
			if (ad == null) {
				DisplayMetrics metrics = new DisplayMetrics();
				m_MainActivity.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				int screenHeight = metrics.heightPixels;
				// Scales the ad against an 800-pixel-high reference: a 1200-pixel screen gives
				// 1.5, a 480-pixel screen gives 0.6.
				float sizeMultiplier = screenHeight / 800f;
				ad = new BigAd(m_MainActivity, bigAdLayout, sizeMultiplier,
						ads, adToShow);
				AVUtility.DebugOut("AVAdManager", "Creating advert: "
						+ ad.hashCode());
				bigAdLayout.addView(ad);
			} else {
				AVUtility.DebugOut("AVAdManager", "Ad was NOT null");
			}
		}

	};

	private Handler bigAdRemover = new Handler() {
		public void handleMessage(Message msg) {
			if (ad != null) {
				AVUtility.DebugOut("AVAdManager", "Removing advert: "
						+ ad.hashCode());
				bigAdLayout.removeView(ad);
				// Clearing the field lets the next show message build a fresh BigAd.
				ad = null;
			} else {
				AVUtility.DebugOut("AVAdManager", "Ad was null so not removing");
			}
		}
	};

	/**
	 * Wraps GetAdsNew so the network, parsing and image loading stay off the calling thread; no
	 * result is used.
	 */
	private class GetAds extends AsyncTask<Object, Object, Object> {
		protected Object doInBackground(Object... params) {
			GetAdsNew();
			return null;
		}

		protected void onPostExecute(Object result) {
		}
	}

}
