/*
 * Runs one purchase through the pay server in two steps that share the orderId field.
 * showBillingPage sends the order request under key "new_order", and httpResult stores the
 * returned order_id, then opens the store screen. getPayResult later queries that order under key
 * "order_status". One DateConnect is reused for both calls, and the key tells their replies apart.
 * The BillingResultListener must be set before a status reply or getPayResult arrives.
 */
package com.lorbemex.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.drarilio.network.DateConnect;
import com.drarilio.network.IConnectRequest;

import java.net.URLEncoder;

import org.json.JSONObject;

import standin.StorePurchaseActivity;

/**
 * One purchase: showBillingPage() asks the pay server for an order number and opens the store's
 * purchase screen for it (request code 99); getPayResult() asks the pay server for that order's
 * status and hands it to the BillingResultListener.
 */
public class UjetBilling implements IConnectRequest
{
	public static final int PAYMENT_REQUEST_CODE = 99;
	public static final int STATUS_FAILED = -1;

	public static class PaymentResult
	{
		public int status;
		public String resultMessage;

		public PaymentResult(int status, String resultMessage)
		{
			this.status = status;
			this.resultMessage = resultMessage;
		}
	}

	private Activity activity;
	private UjetUser.User user;
	private String appId;
	private String purchaseId;
	private String orderInfo;
	private String orderId;
	private DateConnect connect;
	private BillingResultListener billingResultListener;

	public UjetBilling(Activity activity, UjetUser.User user, String appId, String purchaseId, String orderInfo)
	{
		this.activity = activity;
		this.user = user;
		this.appId = appId;
		this.purchaseId = purchaseId;
		this.orderInfo = orderInfo;
		connect = new DateConnect(activity);
	}

	public void setBillingResultListener(BillingResultListener listener)
	{
		billingResultListener = listener;
	}

	public void showBillingPage()
	{
		String url = CONST.IS_USE_NEW_BILLING_PROCESS ? CONST.BILLING_NEW_ID_FOR_NEW : CONST.BILLING_NEW_ID_FOR_OLD;
		try
		{
			// user_id goes in as is, while the other values are URL-encoded; String.valueOf turns
			// a null orderInfo into "null" rather than throwing.
			url += "app_id=" + URLEncoder.encode(appId, "UTF-8") + "&user_id=" + user.UserId
					+ "&purchase_id=" + URLEncoder.encode(purchaseId, "UTF-8")
					+ "&order_info=" + URLEncoder.encode(String.valueOf(orderInfo), "UTF-8");
		}
		catch (Exception e)
		{
			// A failure here, such as a null appId or purchaseId, is only logged, and no listener
			// hears of it.
			Log.e("UjetBilling", e.toString());
			return;
		}
		connect.setAll(this, "new_order", url);
		connect.startRun();
	}

	public void getPayResult()
	{
		// With no order yet, the listener is told at once, on the caller's thread.
		if (orderId == null)
		{
			billingResultListener.onBillingResult(new PaymentResult(STATUS_FAILED, "No order for this purchase"));
			return;
		}
		connect.setAll(this, "order_status", CONST.BILLING_GET_ORDER_STATUS_FOR_OLD + orderId);
		connect.startRun();
	}

	@Override
	public void httpResult(JSONObject result, String key)
	{
		// A missing code reads as -1, so only an explicit code 0 counts as success; otherwise the
		// reply's description goes to httpError.
		if (result.optInt("code", -1) != 0)
		{
			httpError(key, result.optString("description"));
		}
		else if (key.equals("new_order"))
		{
			orderId = result.optString("order_id");
			final Intent intent = new Intent(activity, StorePurchaseActivity.class);
			intent.putExtra("purchase_id", purchaseId);
			intent.putExtra("order_id", orderId);
			// httpResult runs on DateConnect's worker thread, so the store activity is started on
			// the UI thread. Its result returns to the activity's onActivityResult with request
			// code 99.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					activity.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
				}
			});
		}
		else
		{
			// The status reply; a missing status defaults to STATUS_FAILED.
			billingResultListener.onBillingResult(new PaymentResult(result.optInt("status", STATUS_FAILED), result.optString("message")));
		}
	}

	@Override
	public void httpError(String key, String msg)
	{
		Log.e("UjetBilling", key + ": " + msg);
		// A failed new_order is only logged: no listener call, and orderId keeps its previous
		// value.
		if (key.equals("order_status"))
			billingResultListener.onBillingResult(new PaymentResult(STATUS_FAILED, "Order status unavailable: " + msg));
	}
}
