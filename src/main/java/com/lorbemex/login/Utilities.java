package com.lorbemex.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.drarilio.network.DateConnect;

import java.util.List;

/**
 * Resource lookups by name, and small device and network helpers.
 */
public class Utilities
{
	public static int getLayoutID(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getItemID(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getDrawableID(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getStyleID(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}

	public static String getString(Context context, String name)
	{
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	public static boolean isTablet(Context context)
	{
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * True when no process of this application runs in the foreground.
	 */
	public static boolean isBackground(Context context)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null)
		{
			for (ActivityManager.RunningAppProcessInfo process : processes)
			{
				if (process.processName.equals(context.getPackageName()))
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	/**
	 * GETs url and returns the reply body. Up to attempts tries, waiting retryDelaySeconds between
	 * them; the last failure is thrown.
	 */
	public static String executeHttpRequest(String url, int attempts, int retryDelaySeconds) throws Exception
	{
		for (int i = 1;; i++)
		{
			try
			{
				return DateConnect.get(url);
			}
			catch (Exception e)
			{
				if (i >= attempts)
					throw e;
				Thread.sleep(retryDelaySeconds * 1000L);
			}
		}
	}

	/**
	 * Records a usage event (category, action, label and an optional value) in the log.
	 */
	public static void setAnalysis(Context context, String category, String action, String label, Long value)
	{
		Log.i("Analysis", context.getPackageName() + ": " + category + " / " + action + " / " + label + " / " + value);
	}
}
