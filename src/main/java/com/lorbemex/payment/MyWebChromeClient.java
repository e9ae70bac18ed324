package com.lorbemex.payment;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * The SDK's WebChromeClient: page console messages go to the log in debug mode.
 */
public class MyWebChromeClient extends WebChromeClient
{
	@Override
	public boolean onConsoleMessage(ConsoleMessage message)
	{
		if (Consts.DEBUG)
			Log.d("MyWebChromeClient", message.message());
		return true;
	}
}
