package com.lorbemex.payment;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's WebViewClient: pages load in the WebView itself; loads are logged in debug mode.
 */
public class MWebViewClient extends WebViewClient
{
	@Override
	public void onPageFinished(WebView view, String url)
	{
		if (Consts.DEBUG)
			Log.d("MWebViewClient", "loaded " + url);
	}
}
