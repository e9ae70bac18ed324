// Stand-in for Google Play services' Google+ PlusClient (a sign-in service, not rebuilt): the device's
// signed-in Google account comes from the test's or the start's input (signInDeviceAccount).
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient implements GooglePlayServicesClient
{
	private static String deviceAccountName;
	private static Person devicePerson;

	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private String accountName;
	private Person person;
	private boolean connected;

	/** Stand-in input: the Google account signed in on the device. */
	public static synchronized void signInDeviceAccount(String accountName, String id, String displayName, String imageUrl, int gender)
	{
		deviceAccountName = accountName;
		devicePerson = new Person(id, displayName, imageUrl, gender);
	}

	public static synchronized void signOutDeviceAccount()
	{
		deviceAccountName = null;
		devicePerson = null;
	}

	private PlusClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	/** Connects to the signed-in account: onConnected(null), or onConnectionFailed(SIGN_IN_REQUIRED) without one; both posted to the main looper. */
	public void connect()
	{
		final String name;
		final Person who;
		synchronized (PlusClient.class)
		{
			name = deviceAccountName;
			who = devicePerson;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (name == null)
			{
				failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				return;
			}
			accountName = name;
			person = who;
			connected = true;
			callbacks.onConnected(null);
		});
	}

	public boolean isConnected()
	{
		return connected;
	}

	public void disconnect()
	{
		connected = false;
		accountName = null;
		person = null;
	}

	/** Forgets the chosen account: connect fails until an account is signed in again. */
	public void clearDefaultAccount()
	{
		signOutDeviceAccount();
	}

	public String getAccountName()
	{
		return accountName;
	}

	public Person getCurrentPerson()
	{
		return person;
	}

	public static class Builder
	{
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
		{
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public PlusClient build()
		{
			return new PlusClient(callbacks, failedListener);
		}
	}
}
