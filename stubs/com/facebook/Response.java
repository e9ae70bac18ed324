// Stands in for the Facebook SDK 3.x: a graph request's answer.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response
{
	private final GraphObject graphObject;
	private final FacebookException error;

	Response(GraphObject graphObject, FacebookException error)
	{
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject() { return graphObject; }

	public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass)
	{
		// Casts the object, where the SDK wraps it in a typed proxy.
		return graphObject == null ? null : graphObjectClass.cast(graphObject);
	}

	public FacebookException getError() { return error; }

	@Override
	public String toString()
	{
		return "{Response: " + (error != null ? "error: " + error.getMessage() : graphObject) + "}";
	}
}
