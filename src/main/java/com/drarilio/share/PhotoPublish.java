/*
 * Shares a single photo through the Facebook app's native share dialog for one activity, after
 * checking that the dialog can present photos.
 */
package com.drarilio.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.util.Arrays;

public class PhotoPublish
{
	Activity activity;
	
	public PhotoPublish(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * 以UIHelper方式Post照片到動態頁面上, 若未安裝Facebook應用程式 會記錄錯誤訊息
	 * @param photo - 欲發布之照片
	 */
	public void postPhoto(UiLifecycleHelper uiHelper, Bitmap photo)
	{
		if(canPresentShareDialog())
		{
			FacebookDialog.PhotoShareDialogBuilder facebookDialogBuilder = new FacebookDialog.PhotoShareDialogBuilder(activity);
			// Request code 12345 marks the dialog's result; handing the pending call to uiHelper
			// lets that helper match the result when it comes back to the activity.
			FacebookDialog facebookDialog = facebookDialogBuilder.addPhotos(Arrays.asList(photo)).setRequestCode(12345).build(); 
			FacebookDialog.PendingCall pendingCall = facebookDialog.present();
			uiHelper.trackPendingDialogCall(pendingCall);
		}
		else
		{
			Log.e(this.toString(), "Not install FaceBook Application");
		}
	}
	
	/**
	 * Check that properties required for PhotoShareDialog are present. 
	 */
	public boolean canPresentShareDialog()
	{
		return FacebookDialog.canPresentShareDialog(activity,
		        FacebookDialog.ShareDialogFeature.PHOTOS); 
	}
}
