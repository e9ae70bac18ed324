// Stands in for the Facebook SDK 3.x: app events; an activation is recorded in standin.FacebookGraph.
package com.facebook;

import android.content.Context;

import standin.FacebookGraph;

public class AppEventsLogger
{
	public static void activateApp(Context context)
	{
		FacebookGraph.recordActivation();
	}
}
