// Stands in for the Facebook SDK 3.x: the feed and requests dialogs, plain dialogs built in code;
// what they post or send is recorded in standin.FacebookGraph.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import standin.FacebookGraph;

public class WebDialog extends Dialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	public static abstract class BuilderBase<B extends BuilderBase<B>>
	{
		private final Context context;
		private final Bundle params;
		private final boolean feed;
		private OnCompleteListener listener;
		private int theme;

		BuilderBase(Context context, Bundle params, boolean feed)
		{
			this.context = context;
			this.params = params;
			this.feed = feed;
		}

		@SuppressWarnings("unchecked")
		public B setOnCompleteListener(OnCompleteListener listener)
		{
			this.listener = listener;
			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B setTheme(int theme)
		{
			this.theme = theme;
			return (B) this;
		}

		public WebDialog build() { return new WebDialog(context, theme, params, feed, listener); }
	}

	public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder>
	{
		public FeedDialogBuilder(Context context, Session session, Bundle params) { super(context, params, true); }
	}

	public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder>
	{
		public RequestsDialogBuilder(Context context, Session session, Bundle params) { super(context, params, false); }
	}

	private WebDialog(Context context, int theme, final Bundle params, final boolean feed, final OnCompleteListener listener)
	{
		super(context, theme);
		StringBuilder lines = new StringBuilder();
		for (String key : params.keySet())
			lines.append(key).append(": ").append(params.get(key)).append('\n');
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(lines);
		layout.addView(text);
		Button done = new Button(context);
		done.setText(feed ? "Post" : "Send");
		done.setOnClickListener(v -> {
			Bundle values = new Bundle();
			values.putString(feed ? "post_id" : "request", FacebookGraph.newId());
			if (!feed && params.getString("to") != null)
			{
				int n = 0;
				for (String to : params.getString("to").split(","))
					if (to.length() > 0)
						values.putString("to[" + n++ + "]", to);
			}
			Bundle record = new Bundle(params);
			record.putAll(values);
			if (feed)
				FacebookGraph.recordPost(record);
			else
				FacebookGraph.recordRequest(record);
			dismiss();
			if (listener != null)
				listener.onComplete(values, null);
		});
		layout.addView(done);
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(v -> cancel());
		layout.addView(cancel);
		setContentView(layout);
		setOnCancelListener(d -> {
			if (listener != null)
				listener.onComplete(null, new FacebookOperationCanceledException("User canceled the dialog"));
		});
	}
}
