// Stands in for the Facebook SDK 3.x: a graph answer holding a list in "data".
package com.facebook.model;

public interface GraphMultiResult extends GraphObject
{
	GraphObjectList<GraphObject> getData();
}
