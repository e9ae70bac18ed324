// Stands in for the Facebook SDK 3.x: hands a tracked Facebook app call's result to its callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper
{
	private FacebookDialog.PendingCall pendingCall;

	/**
	 * Keeps neither argument, so the status callback never fires, unlike the SDK's helper, which
	 * tracks the session.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) { }

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) { this.pendingCall = pendingCall; }

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback)
	{
		FacebookDialog.PendingCall call = pendingCall;
		if (call == null || requestCode != call.getRequestCode())
			return;
		pendingCall = null;
		if (callback == null)
			return;
		Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		String error = extras.getString("com.facebook.platform.status.ERROR_DESCRIPTION");
		if (error != null)
			callback.onError(call, new FacebookException(error), extras);
		else
			callback.onComplete(call, extras);
	}
}
