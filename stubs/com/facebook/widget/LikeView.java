// Stands in for the Facebook SDK 3.x: the Like button, a plain View.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LikeView extends View
{
	private String objectId;

	public LikeView(Context context) { super(context); }

	public LikeView(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setObjectId(String objectId) { this.objectId = objectId; }
}
