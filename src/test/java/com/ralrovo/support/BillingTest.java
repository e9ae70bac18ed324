/*
 * Tests MainActivity.callBilling from start to end. After initSDK and a fast sign-up, the call
 * opens StorePurchaseActivity, and the test may first mark that order paid on SdkHarness.server.
 * It then clicks the store's button, hands the store's result back to main and reads the first
 * onPayment reply. Without initSDK, the call must start nothing and send nothing.
 */
package com.ralrovo.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.lorritro.drarilio.MainActivity;
import com.lorritro.drarilio.SdkHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StorePurchaseActivity;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	/** Buys through the store screen; paid decides whether the test marks the order paid first. */
	private String buy(boolean paid) throws Exception
	{
		MainActivity main = SdkHarness.launchInitialized("en");
		SdkHarness.loginFast(main);
		main.callBilling("gems_100", "100 gems");
		// The store may only be started after a server reply on a worker thread, so the test waits
		// until main has queued the activity before SdkHarness.next takes it.
		SdkHarness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		StorePurchaseActivity store = SdkHarness.next(main, StorePurchaseActivity.class);
		if (paid)
			SdkHarness.server.markPaid(store.getIntent().getStringExtra("order_id"));
		// The store's button is reached by position: it is the second child of the root view
		// inside the content frame.
		ViewGroup screen = (ViewGroup) ((ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
		screen.getChildAt(1).performClick();
		// Delivers the store's result to main, as Android would for an activity started for a
		// result.
		SdkHarness.returnResult(main, store);
		SdkHarness.waitFor(() -> !SdkHarness.sent("onPayment").isEmpty());
		return SdkHarness.sent("onPayment").get(0);
	}

	@Test
	public void billingAnswersUnpaid() throws Exception
	{
		assertEquals("0|unpaid", buy(false));
	}

	@Test
	public void billingAnswersPaidOnceTheTestMarksTheOrder() throws Exception
	{
		assertEquals("1|paid", buy(true));
	}

	@Test
	public void billingBeforeInitDoesNothing() throws Exception
	{
		// Only reset runs, so initSDK is never called on this activity.
		SdkHarness.reset();
		MainActivity main = SdkHarness.launchMain();
		main.callBilling("gems_100", "100 gems");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(SdkHarness.sent("onPayment").isEmpty());
	}
}
