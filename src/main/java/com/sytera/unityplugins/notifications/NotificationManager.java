/*
 * Lets a host activity open store listings, check whether a package is installed, and schedule or
 * cancel alarm broadcasts that carry notification text. The activity is handed over once, through
 * getInstance, which also attaches the single headless fragment; every other method reads that
 * stored activity. Scheduling and cancelling meet in one place: both build a broadcast
 * PendingIntent to AlarmReceiver whose request code is 192834 plus the notification id.
 */
package com.sytera.unityplugins.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.sytera.activities.AlarmReceiver;

import java.util.List;

public class NotificationManager extends Fragment
{

	/**
	 * Created once and reused; later calls to getInstance return it unchanged.
	 */
	private static NotificationManager instance;
	/**
	 * Set only on the first getInstance call, so an activity passed in on later calls is ignored.
	 */
	private static Activity mActivity;

	private void setup()
	{
	}

	public static NotificationManager getInstance(final Activity mainActivity)
	{
		Log.v("NotificationManager", "NotificationManager getInstance");
		if (instance == null)
		{
			mActivity = mainActivity;
			final FragmentTransaction fragmentTransaction = mainActivity
					.getFragmentManager().beginTransaction();
			instance = new NotificationManager();
			// The fragment has no view and is added only by tag, so that its startActivity calls
			// can work through the host activity once the transaction is committed.
			fragmentTransaction.add(instance, "NotificationManager");
			instance.setup();
			fragmentTransaction.commit();
		}

		return instance;
	}

	public void openStoreToRate()
	{
		try
		{
			// Tries the store app's own scheme first; on ActivityNotFoundException it falls back
			// to the web listing, and if that also fails it shows a toast.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ mActivity.getPackageName())));
		}
		catch (final ActivityNotFoundException anfe)
		{

			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id="
								+ mActivity.getPackageName())));
			}
			catch (final ActivityNotFoundException anfe2)
			{
				Toast.makeText(mActivity, "You don't have any app that can open this link",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void openStoreToApp(final String packageName)
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ packageName)));
		}
		catch (final ActivityNotFoundException anfe)
		{

			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
			}
			catch (final ActivityNotFoundException anfe2)
			{
				Toast.makeText(mActivity, "You don't have any app that can open this link",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public boolean checkIfAppInstalled(final String packageName)
	{

		// Scans every installed application and compares package names exactly, so a null
		// packageName returns false instead of throwing.
		final List<ApplicationInfo> packages = mActivity.getApplicationContext()
				.getPackageManager().getInstalledApplications(0);
		for (int i = 0; i < packages.size(); i++)
		{
			final ApplicationInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equals(packageName))
			{
				return true;
			}
		}
		return false;
	}

	public void clearNotifications()
	{

		// Cancels only the alarms with ids 0 to 3; an alarm scheduled with any other id stays set.
		for (int i = 0; i < 4; i++)
		{
			System.out.println("notification cancel");
			final AlarmManager alarm = (AlarmManager) mActivity.getApplicationContext()
					.getSystemService(Context.ALARM_SERVICE);
			final Intent intentAlarm = new Intent(mActivity, AlarmReceiver.class);

			// PendingIntent matching ignores extras, so this bare intent matches one that was
			// scheduled with a title and message, as long as the request code is the same.
			final PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
					192834 + i, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

			try
			{
				alarm.cancel(pendingIntent);
			}
			catch (final Exception e)
			{
			}
		}

	}

	public void startNotification(final int notificationId, final String notificationDelay,
			final String title, final String message)
	{

		System.out.println("notification start");
		// Long.parseLong throws NumberFormatException on any text that is not a plain integer, and
		// nothing is scheduled.
		final long delay = Long.parseLong(notificationDelay);
		final Intent intentAlarm = new Intent(mActivity, AlarmReceiver.class);
		intentAlarm.putExtra("title", title);
		intentAlarm.putExtra("message", message);
		intentAlarm.putExtra("identifier", notificationId);

		// create the object
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, 192834
				+ notificationId, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

		// set the alarm for particular time
		final AlarmManager alarmManager = (AlarmManager) mActivity
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes an absolute wall-clock time in milliseconds, so the parsed value is
		// read as seconds since the epoch; "90" becomes 90000.
		alarmManager.set(AlarmManager.RTC_WAKEUP, delay * 1000, pendingIntent);
	}

	public void StartRepeatingNotification(final int notificationId, final String notificationDelay,
			final String interval, final String title, final String message)
	{

		System.out.println("notification start");
		// Both values are taken as seconds; an interval of "3600" becomes 3600000 ms.
		final long delay = Long.parseLong(notificationDelay) * 1000;
		final long intervalMillis = Long.parseLong(interval) * 1000;
		final Intent intentAlarm = new Intent(mActivity, AlarmReceiver.class);
		intentAlarm.putExtra("title", title);
		intentAlarm.putExtra("message", message);
		intentAlarm.putExtra("identifier", notificationId);

		// create the object
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, 192834
				+ notificationId, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

		// set the alarm for particular time
		final AlarmManager alarmManager = (AlarmManager) mActivity
				.getSystemService(Context.ALARM_SERVICE);
		// Reusing an id keeps the same request code, so FLAG_UPDATE_CURRENT replaces the extras
		// and the alarm is replaced instead of duplicated.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, delay, intervalMillis, pendingIntent);
	}
}
