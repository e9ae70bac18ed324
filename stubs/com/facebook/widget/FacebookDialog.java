// Stands in for the Facebook SDK 3.x: the share dialog, which starts the Facebook app (com.facebook.katana).
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class FacebookDialog
{
	public enum ShareDialogFeature { PHOTOS }

	public interface Callback
	{
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall
	{
		private final String callId = UUID.randomUUID().toString();
		private final int requestCode;

		PendingCall(int requestCode) { this.requestCode = requestCode; }

		public String getCallId() { return callId; }

		public int getRequestCode() { return requestCode; }
	}

	public static class PhotoShareDialogBuilder
	{
		private final Activity activity;
		private final List<Bitmap> photos = new ArrayList<Bitmap>();
		private int requestCode;

		public PhotoShareDialogBuilder(Activity activity) { this.activity = activity; }

		public PhotoShareDialogBuilder addPhotos(Collection<Bitmap> photos)
		{
			this.photos.addAll(photos);
			return this;
		}

		public PhotoShareDialogBuilder setRequestCode(int requestCode)
		{
			this.requestCode = requestCode;
			return this;
		}

		public FacebookDialog build() { return new FacebookDialog(activity, photos.size(), requestCode); }
	}

	private final Activity activity;
	private final int photoCount, requestCode;

	private FacebookDialog(Activity activity, int photoCount, int requestCode)
	{
		this.activity = activity;
		this.photoCount = photoCount;
		this.requestCode = requestCode;
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features)
	{
		try
		{
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public PendingCall present()
	{
		PendingCall call = new PendingCall(requestCode);
		Intent intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage("com.facebook.katana")
		        .putExtra("com.facebook.platform.extra.PHOTO_COUNT", photoCount)
		        .putExtra("com.facebook.platform.protocol.CALL_ID", call.getCallId());
		activity.startActivityForResult(intent, requestCode);
		return call;
	}
}
