package com.drarilio.network;

import org.json.JSONObject;

/**
 * Receives the outcome of a DateConnect request, on its worker thread.
 */
public interface IConnectRequest
{
	public void httpResult(JSONObject result, String key);
	public void httpError(String key, String msg);
}
