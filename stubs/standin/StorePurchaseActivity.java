// Stand-in for Google Play's purchase screen (a billing service, not rebuilt). It shows the order
// and takes no payment: an order becomes paid only through the pay-server stand-in, by a test's
// own call (GameServer.markPaid). Its close button returns RESULT_CANCELED.
package standin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StorePurchaseActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView order = new TextView(this);
		order.setText("Purchase " + getIntent().getStringExtra("purchase_id") + ", order " + getIntent().getStringExtra("order_id"));
		layout.addView(order);
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		layout.addView(close);
		setContentView(layout);
	}
}
