// Stands in for the Facebook SDK 3.x: graph requests, answered from standin.FacebookGraph on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;
import com.facebook.model.JsonGraphObject;

import org.json.JSONObject;

import standin.FacebookGraph;

public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	private Request(Session session, String graphPath, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback)
	{
		return new Request(session, "/me", response -> {
			if (callback != null)
				callback.onCompleted(response.getGraphObjectAs(GraphUser.class), response);
		});
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback)
	{
		return new Request(session, graphPath, callback);
	}

	/**
	 * Runs each request separately; the SDK sends them as one batch.
	 */
	public static void executeBatchAsync(Request... requests)
	{
		for (Request request : requests)
			request.executeAsync();
	}

	public void setParameters(Bundle parameters) { this.parameters = parameters; }

	/**
	 * Answers without any network and ignores the parameters; the SDK's executeAsync sends them
	 * over HTTP and returns a RequestAsyncTask.
	 */
	public void executeAsync()
	{
		final Response response;
		if (session == null || !session.isOpened())
			response = new Response(null, new FacebookException("Session is not open"));
		else
		{
			JSONObject answer = FacebookGraph.answer(graphPath);
			response = answer == null ? new Response(null, new FacebookException("Unknown path " + graphPath))
			        : new Response(new JsonGraphObject(answer), null);
		}
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (callback != null)
				callback.onCompleted(response);
		}, FacebookGraph.delayOf(graphPath));
	}
}
