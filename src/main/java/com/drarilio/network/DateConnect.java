package com.drarilio.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * One HTTP GET at a time, run off the UI thread. The JSON reply goes to httpResult(json, key) and
 * a failure to httpError(key, message), both on the worker thread.
 */
public class DateConnect
{
	private IConnectRequest listener;
	private String key;
	private String url;

	/** The context is not needed: the request runs on its own thread. */
	public DateConnect(Context context)
	{
	}

	public void setAll(IConnectRequest listener, String key, String url)
	{
		this.listener = listener;
		this.key = key;
		this.url = url;
	}

	public void startRun()
	{
		final IConnectRequest listener = this.listener;
		final String key = this.key;
		final String url = this.url;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject json;
				try
				{
					json = new JSONObject(get(encodeQuery(url)));
				}
				catch (Exception e)
				{
					listener.httpError(key, String.valueOf(e.getMessage()));
					return;
				}
				listener.httpResult(json, key);
			}
		}, "DateConnect-" + key).start();
	}

	/**
	 * Base64 values end with a line break and may hold '+', '/' and '=': each query value is
	 * percent-encoded so that the server gets it back intact.
	 */
	static String encodeQuery(String url) throws Exception
	{
		int q = url.indexOf('?');
		if (q < 0)
			return url;
		StringBuilder out = new StringBuilder(url.substring(0, q + 1));
		String[] pairs = url.substring(q + 1).split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			if (pairs[i].length() == 0)
				continue;
			int eq = pairs[i].indexOf('=');
			if (out.charAt(out.length() - 1) != '?')
				out.append('&');
			if (eq < 0)
				out.append(pairs[i]);
			else
				out.append(pairs[i].substring(0, eq + 1)).append(URLEncoder.encode(pairs[i].substring(eq + 1), "UTF-8"));
		}
		return out.toString();
	}

	/** Returns the reply body of a GET; an HTTP error status throws. */
	public static String get(String url) throws Exception
	{
		return new String(fetch(url), "UTF-8");
	}

	static byte[] fetch(String url) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		try
		{
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + status);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			return body.toByteArray();
		}
		finally
		{
			connection.disconnect();
		}
	}
}
