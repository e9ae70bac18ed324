package com.lorbemex.util;

import android.content.Context;

import com.facebook.AppEventsLogger;

/**
 * Reports the application's activation to Facebook's app events.
 */
public class AppLaunch
{
	public static void activateApp(Context context)
	{
		AppEventsLogger.activateApp(context);
	}
}
