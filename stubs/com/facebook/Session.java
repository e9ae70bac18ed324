// Stands in for the Facebook SDK 3.x: the login session. Logging in shows com.facebook.LoginActivity.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session
{
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;

	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest
	{
		private final Activity activity;
		private StatusCallback callback;

		public OpenRequest(Activity activity) { this.activity = activity; }

		public OpenRequest setCallback(StatusCallback callback)
		{
			this.callback = callback;
			return this;
		}

		/**
		 * Ignores the permissions, which the SDK asks the user for at login.
		 */
		public OpenRequest setPermissions(List<String> permissions) { return this; }
	}

	private static Session activeSession;
	private SessionState state = SessionState.CREATED;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) { }

	public static Session getActiveSession() { return activeSession; }

	public static void setActiveSession(Session session) { activeSession = session; }

	/**
	 * Ignores allowLoginUI and shows the login screen unless a session is open; the SDK opens
	 * without UI only from a cached token.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		Session session = activeSession;
		if (session != null && session.isOpened())
		{
			callback.call(session, SessionState.OPENED, null);
			return session;
		}
		session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/** Nothing to save: the session lives in this process. */
	public static void saveSession(Session session, Bundle bundle) { }

	public SessionState getState() { return state; }

	public boolean isOpened() { return state.isOpened(); }

	public boolean isClosed() { return state.isClosed(); }

	public void openForRead(OpenRequest request)
	{
		if (request.callback != null)
			addCallback(request.callback);
		state = SessionState.OPENING;
		request.activity.startActivityForResult(new Intent(request.activity, LoginActivity.class), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE)
			return false;
		if (resultCode == Activity.RESULT_OK)
			changeState(SessionState.OPENED, null);
		else if (resultCode == Activity.RESULT_CANCELED)
			changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in canceled"));
		else
			changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in failed, result " + resultCode));
		return true;
	}

	/**
	 * Only sets the state and calls no callbacks, while the SDK tells its status callbacks about
	 * the close.
	 */
	public void closeAndClearTokenInformation() { state = SessionState.CLOSED; }

	public void addCallback(StatusCallback callback)
	{
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) { callbacks.remove(callback); }

	private void changeState(SessionState newState, Exception exception)
	{
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			callback.call(this, newState, exception);
	}
}
