/*
 * Connects the AppTracker SDK to the VideoAdInterface contract: createWithKeys starts an
 * AppTracker session on the current Unity activity and registers a listener that logs whether a
 * rewarded video was watched to the end.
 */
package com.sytera.advertising;

import android.util.Log;

import com.sytera.VideoAdInterface;
import com.sytera.angrygranrunbase.AVUnityActivity;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;

public class LeadboltVideoAdapter extends VideoAdInterface
{
	/**
	 * One listener instance per adapter is handed to the SDK when the session starts, so that
	 * session's callbacks arrive here.
	 */
	private AppModuleListener leadboltListener = new AppModuleListener()
	{
		@Override
		public void onModuleLoaded(String type) { }
		@Override
		public void onMediaFinished(boolean isComplete) 
		{
			// The true branch means the rewarded video played to its end; false means it was
			// skipped.
			if (isComplete) 
			{
		    	Log.i("AppTracker", "User finished watching rewarded video");	
		    } 
			else 
		    { 
		    	Log.i("AppTracker", "User skipped watching rewarded video");
		    }
		}	
		@Override
		public void onModuleFailed(String type, String errMsg, boolean isRefreshing) { }
		@Override
		public void onModuleClosed(String type) { }
		@Override
		public void onModuleClicked(String type) { }
		@Override
		public void onModuleCached(String type) { }
	};
	
	@Override
	public void cache() 
	{

	}
	
	@Override
	public boolean isReady() 
	{	
		return false;
	}
	
	@Override
	public void show() 
	{

	}
	
	@Override
	public void createWithKeys(String packageName, String key) 
	{
		// AVUnityActivity.CurrentInstance must already hold the running activity, because the
		// session is bound to it.
		AppTracker.startSession(AVUnityActivity.CurrentInstance, packageName, leadboltListener);
	}
	
	@Override
	public void onPause()
	{
		
	}
	
	@Override
	public void onResume()
	{
		
	}
	
}
