// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt. Each message that the
// SDK sends to the game is logged (tag "Unity") and kept, so a run or a test can read it.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
	/** Every message sent so far, as "object|method|message" lines. */
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String object, String method, String message)
	{
		synchronized (messages)
		{
			messages.add(object + "|" + method + "|" + message);
		}
		Log.i("Unity", "UnitySendMessage(" + object + ", " + method + ", " + message + ")");
	}
}
