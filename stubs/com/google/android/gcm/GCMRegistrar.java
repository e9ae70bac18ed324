// Stand-in for the GCM client library's GCMRegistrar, with a plain stand-in for Google's GCM server behind register().
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.security.SecureRandom;

public final class GCMRegistrar
{
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String PREFS = "gcm_standin", KEY = "registration_id";
	private static final SecureRandom random = new SecureRandom();

	private GCMRegistrar()
	{
	}

	/** The device's registration id for this app, "" when it has none. */
	public static String getRegistrationId(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}

	static void setRegistrationId(Context context, String id)
	{
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, id).commit();
	}

	/** GCM's server side: issues a new id for this app and sender(s) and delivers it to the app's GCM service(s) found through the manifest. */
	public static void register(Context context, String... senderIds)
	{
		String app = context.getPackageName();
		String id = "APA91" + Integer.toHexString((app + "|" + String.join(",", senderIds)).hashCode())
				+ Long.toHexString(random.nextLong());
		Intent query = new Intent(ACTION_REGISTRATION).setPackage(app);
		for (ResolveInfo info : context.getPackageManager().queryIntentServices(query, 0))
		{
			Intent intent = new Intent(ACTION_REGISTRATION)
					.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name))
					.putExtra("registration_id", id);
			context.startService(intent);
		}
	}
}
