// Stand-in for the GCM client library's GCMBaseIntentService: hands GCM's registration and message intents to the app's service.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService()
	{
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action))
		{
			String id = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (id != null)
			{
				GCMRegistrar.setRegistrationId(this, id);
				onRegistered(this, id);
			}
			else if (intent.getStringExtra("unregistered") != null)
			{
				String old = GCMRegistrar.getRegistrationId(this);
				GCMRegistrar.setRegistrationId(this, "");
				onUnregistered(this, old);
			}
			else if (error != null)
				onError(this, error);
		}
		else if ("com.google.android.c2dm.intent.RECEIVE".equals(action))
			onMessage(this, intent);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);
}
