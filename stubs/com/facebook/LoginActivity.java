// Stands in for the Facebook SDK 3.x: its login screen, built in code; the user comes from standin.FacebookGraph.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import standin.FacebookGraph;

public class LoginActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		JSONObject me = FacebookGraph.answer("/me");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("Log in to Facebook as " + (me == null ? "" : me.optString("name")));
		layout.addView(text);
		layout.addView(button("Log in", RESULT_OK));
		layout.addView(button("Cancel", RESULT_CANCELED));
		setContentView(layout);
	}

	private Button button(String label, final int result)
	{
		Button button = new Button(this);
		button.setText(label);
		// Sets only a result code with no data intent; the SDK's screen returns its authorization
		// result in one.
		button.setOnClickListener(v -> { setResult(result); finish(); });
		return button;
	}
}
