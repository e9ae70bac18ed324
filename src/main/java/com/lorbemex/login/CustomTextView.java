package com.lorbemex.login;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text size can be fitted to a height in pixels; sizes are given in pixels, so
 * the screen density is not needed.
 */
public class CustomTextView extends TextView
{
	public CustomTextView(Context context, float density)
	{
		super(context);
	}

	/**
	 * Sets the text and the largest text size whose line fits in px pixels.
	 */
	public void setViewSizeForHeight(String text, int px)
	{
		setText(text);
		Paint paint = new Paint(getPaint());
		paint.setTextSize(px);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		float size = lineHeight > 0 ? px * px / lineHeight : px;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
