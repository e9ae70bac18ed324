/*
 * Receives a payment outcome from UjetBilling, on its worker thread or, with no order, on the
 * caller's.
 */
package com.lorbemex.login;

public interface BillingResultListener
{
	public void onBillingResult(UjetBilling.PaymentResult result);
}
