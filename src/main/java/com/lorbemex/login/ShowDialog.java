/*
 * Activity that shows one push message with two ways out: open a link or relaunch the app, or just
 * close. Layout and view ids are looked up by name through Utilities, so the app's resources must
 * define those names; msg_id is not read here.
 */
package com.lorbemex.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a push message (extras msg, msg_id, msg_url). Its open button opens msg_url when given,
 * else the application; its close button finishes it.
 */
public class ShowDialog extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(Utilities.getLayoutID(this, "show_dialog"));
		// Read once here and captured by the open button's handler.
		final String url = getIntent().getStringExtra("msg_url");
		((TextView) findViewById(Utilities.getItemID(this, "show_dialog_msg"))).setText(getIntent().getStringExtra("msg"));
		findViewById(Utilities.getItemID(this, "show_dialog_open")).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent open;
				if (url != null && !url.equals(""))
					open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				else
					open = getPackageManager().getLaunchIntentForPackage(getPackageName());
				// NEW_TASK is set on both intent kinds before starting, whichever branch built it.
				open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(open);
				// Finishes after starting, so the dialog does not stay behind the opened screen.
				finish();
			}
		});
		findViewById(Utilities.getItemID(this, "show_dialog_close")).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
