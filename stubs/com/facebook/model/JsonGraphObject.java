// Stands in for the Facebook SDK 3.x: the graph model classes, one implementation over a JSONObject.
package com.facebook.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonGraphObject implements GraphUser, GraphMultiResult
{
	private final JSONObject json;

	public JsonGraphObject(JSONObject json) { this.json = json; }

	public Map<String, Object> asMap()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();)
		{
			String key = keys.next();
			map.put(key, json.opt(key));
		}
		return map;
	}

	public Object getProperty(String propertyName) { return json.opt(propertyName); }

	public String getId() { return (String) getProperty("id"); }

	public String getName() { return (String) getProperty("name"); }

	public String getBirthday() { return (String) getProperty("birthday"); }

	public GraphObjectList<GraphObject> getData()
	{
		ObjectList<GraphObject> list = new ObjectList<GraphObject>();
		JSONArray data = json.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++)
			list.add(new JsonGraphObject(data.optJSONObject(i)));
		return list;
	}

	@Override
	public String toString() { return json.toString(); }

	private static class ObjectList<T> extends ArrayList<T> implements GraphObjectList<T>
	{
		@SuppressWarnings("unchecked")
		public <U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass)
		{
			for (T item : this)
				graphObjectClass.cast(item);
			return (GraphObjectList<U>) this;
		}
	}
}
