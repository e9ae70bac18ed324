// Stands in for the Facebook SDK 3.x: a graph object.
package com.facebook.model;

import java.util.Map;

public interface GraphObject
{
	Map<String, Object> asMap();

	Object getProperty(String propertyName);
}
