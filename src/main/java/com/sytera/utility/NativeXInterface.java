/*
 * Bridges a NativeX monetization session to Unity. createNativeXSession registers a currency
 * listener and starts a session, createSessionCompleted reports the session id, or an empty string
 * on failure, to a named Unity game object and function, and getAvailableCurrencies asks for a
 * currency redeem only when Unity's id matches the manager's current one. Redeemed balances go
 * back to Unity as ReceivedBalanceData messages. The two static flags are shared by all instances,
 * so a session being created blocks new creates from any instance, and onResume starts a new
 * session once any has completed.
 */
package com.sytera.utility;

import android.app.Activity;
import android.util.Log;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.communication.RedeemCurrencyData;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.SessionListener;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class NativeXInterface implements SessionListener {

	private String m_NativeXAppID;
	private String m_ResponseGameObjectName;
	private String m_ResponseFunctionName;
	/**
	 * Set by createNativeXSession and never cleared, so later sessions on this instance, including
	 * those restarted in onResume, also report their id to Unity.
	 */
	private boolean tellUnitySessionId = false;
	private static boolean sessionIsBeingCreated = false;
	private static boolean sessionHasBeenCreated = false;

	/**
	 * Target names and the app id are stored even when a session is already being created, so the
	 * pending completion reports to the latest game object and function.
	 */
	public void createNativeXSession(Activity activity, String NativeXAppID,
			String gameObject, String responseFunction) {
		tellUnitySessionId = true;
		m_ResponseGameObjectName = gameObject;
		m_ResponseFunctionName = responseFunction;
		m_NativeXAppID = NativeXAppID;

		// if a session isn't already being created, create it
		if (!sessionIsBeingCreated) {
			Log.v("NativeX", "Creating session.");
			CurrencyListenerBase nativeXListener = new CurrencyListenerV2() {
				@Override
				public void onRedeem(RedeemCurrencyData info) {

					List<Balance> infoList = info.getBalances();
					Log.v("NativeX", "NativeX Currency Recovered: " + infoList);
					for (int i = 0; i < infoList.size(); i++) {
						Balance item = infoList.get(i);
						Log.v("NativeX", "NativeX Balance Id: " + item.getId()
								+ " amount: " + item.getAmount()
								+ " Display name: " + item.getDisplayName()
								+ " external id: "
								+ item.getExternalCurrencyId());
						// Each balance becomes amount##externalId, e.g. amount 50 with external id
						// X sends "50##X".
						UnityPlayer.UnitySendMessage(m_ResponseGameObjectName,
								"ReceivedBalanceData", item.getAmount() + "##"
										+ item.getExternalCurrencyId());
					}
				}
			};

			MonetizationManager.setCurrencyListener(nativeXListener);
			try {
				Log.v("NativeX", "Starting NativeX session for id "
						+ NativeXAppID);
				// Start up the session
				MonetizationManager.createSession(activity, NativeXAppID, this);
				// Set only after createSession returns without throwing; on an exception the flag
				// stays false so a later call can try again, and Unity gets an empty string at
				// once.
				sessionIsBeingCreated = true;
			} catch (Exception e) {
				Log.e("NativeX",
						"Exception occurred while starting MonetizationManager.createSession "
								+ e.getLocalizedMessage());
				UnityPlayer.UnitySendMessage(m_ResponseGameObjectName,
						m_ResponseFunctionName, "");
			}
		}
	}

	public void getAvailableCurrencies(String sessionId) {
		// Null-safe id comparison: both null counts as a match and redeems, while a null from
		// Unity against a live manager id, or any two differing strings, only logs a warning.
		if (sessionId == null ? MonetizationManager.getSessionId() != null
				: !sessionId.equals(MonetizationManager.getSessionId())) {
			Log.w("NativeX",
					"getAvailableCurrencies : Session id of current session ("
							+ MonetizationManager.getSessionId()
							+ ") does not match up with Unity's session ("
							+ sessionId + ")");
		} else
			MonetizationManager.redeemCurrency();
	}

	@Override
	public void createSessionCompleted(boolean success,
			boolean isOfferWallEnabled, String sessionID) {

		// Both flags change whether or not success is true, so after any completion onResume will
		// start a new session.
		sessionIsBeingCreated = false;
		sessionHasBeenCreated = true;
		if (tellUnitySessionId) {
			// Tell U3D what's going on.
			if (success)
			{
				Log.v("NativeX", "Sending session Id to GO: "
						+ m_ResponseGameObjectName + " func: "
						+ m_ResponseFunctionName + " Session: " + sessionID);
				UnityPlayer.UnitySendMessage(m_ResponseGameObjectName,
						m_ResponseFunctionName, sessionID);
			}
			else
			{
				Log.v("NativeX", "Failed to create session ID");
				UnityPlayer.UnitySendMessage(m_ResponseGameObjectName,
						m_ResponseFunctionName, "");
			}
		}
	}

	/**
	 * Reuses the app id stored by the last createNativeXSession on this instance; the outcome
	 * arrives again through createSessionCompleted.
	 */
	public void onResume(Activity activity) {
		if (sessionHasBeenCreated) {
			try {
				// Restart the session
				Log.v("NativeX", "Starting new NativeX session for id "
						+ m_NativeXAppID);
				MonetizationManager.createSession(activity, m_NativeXAppID,
						this);
			} catch (Exception e) {
				Log.e("NativeX",
						"Exception occurred while starting MonetizationManager.createSession "
								+ e.getLocalizedMessage());
			}
		}
	}
}
