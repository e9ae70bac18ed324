/*
 * Offers one shared entry point to Facebook features: login, profile and friend lookup, feed
 * sharing, photo posting and invitations. Each of these first checks that the SDK's active session
 * is open. When it is not, the method logs an error: the actions skip their work, while the
 * getters still hand back their shared singletons. Feed and photo work goes to FacebookShare and
 * PhotoPublish objects cached per activity, and invitations go to SendRequestToFriend.
 */
package com.drarilio.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.lorbemex.login.DrarilioFBLogin;

import java.util.ArrayList;

public class FacebookProcess
{
	public enum EnumPictureSize{SMALL_SIZE, NORMAL_SIZE, LARGE_SIZE}
	
	static FacebookProcess instance;
	/**
	 * Sent to the login activity as an extra, so setPictureSize only affects later loginFacebook
	 * calls; defaults to SMALL_SIZE.
	 */
	private EnumPictureSize enumPictureSize;
	private FacebookShare facebookShare;
	private PhotoPublish photoPublish;
	
	public static FacebookProcess getInstance()
	{
		if(instance == null)
			instance = new FacebookProcess();
		
		return instance;
	}
	
	public FacebookProcess()
	{
		enumPictureSize = EnumPictureSize.SMALL_SIZE;
	}
	
	public boolean isLoginFacebook()
	{
		Session session = Session.getActiveSession();
		if(session != null && session.isOpened())
			return true;
		else
			return false;
	}
	
	public void setPictureSize(EnumPictureSize enumPictureSize)
	{
		this.enumPictureSize = enumPictureSize;
	}
	
	public void loginFacebook(Activity activity, int requestCode)
	{
		Intent intent = new Intent(activity, DrarilioFBLogin.class);
		// The enum travels as a Serializable extra under the key pictureSize.
		intent.putExtra("pictureSize", enumPictureSize);
		activity.startActivityForResult(intent, requestCode);
	}

	public boolean isInstallFacebookApp(Activity activity)
	{
		boolean installed = false;
		try
		{
			// getPackageInfo throws NameNotFoundException when the package is absent, so reaching
			// the next line means the app is installed.
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			installed = true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			Log.e(this.toString(), "NameNotFoundException : "+e.toString());
		}
		
		return installed;
	}
	
	public boolean canFacebookAppActivate(Activity activity)
	{
		// A short-lived PhotoPublish is built only to ask whether the native photo share dialog
		// can open for this activity; the cached one is left alone.
		PhotoPublish photoPublish = new PhotoPublish(activity);
		return photoPublish.canPresentShareDialog();
	}
	
	public FacebookProfile getUserProfile(Activity activity)
	{
		if(!isLoginFacebook())
		{
			Log.e(this.toString(), "Call the method without login facebook");
		}
		// Returns the shared profile even without a session, so its fields may hold only their
		// initial values.
		return FacebookProfile.getInstance();
	}
	
	public void shareContent(
	        Activity activity,
	        String name, String caption, String description, String link, String picture,
	        FacebookOncompleteListener facebookOncompleteListener)
	{
		if(!isLoginFacebook())
		{
			Log.e(this.toString(), "Call the method without login facebook");
		}
		else
		{
			// Made again when another activity asks, so the dialog shows on a live window.
			if (facebookShare == null || facebookShare.activity != activity) 
			{
				facebookShare = new FacebookShare(activity);
			}
			facebookShare.shareContent(name, caption, description, link, picture, facebookOncompleteListener);
		}
	}
	
	public void postPhoto(Activity activity, Bitmap photo, UiLifecycleHelper uiLifecycleHelper)
	{
		if(!isLoginFacebook())
		{
			Log.e(this.toString(), "Call the method without login facebook");
		}
		else
		{
			// Same caching as facebookShare: made again for another activity.
			if (photoPublish == null || photoPublish.activity != activity)
			{
				photoPublish = new PhotoPublish(activity);
			}
			photoPublish.postPhoto(uiLifecycleHelper, photo);
		}
	}
	
	public FacebookFriendList getFriendList()
	{
		if(!isLoginFacebook())
		{
			Log.e(this.toString(), "Call the method without login facebook");
		}
		return FacebookFriendList.getInstance();
	}
	
	public void sendInvitation(Activity activity, ArrayList<String> inviteFriendList, String inviteMessage, FacebookOncompleteListener facebookOncompleteListener)
	{
		if(!isLoginFacebook())
		{
			Log.e(this.toString(), "Call the method without login facebook");
		}
		else
		{
			SendRequestToFriend.inviteFriends(activity, inviteFriendList, inviteMessage, facebookOncompleteListener);
		}
	}
}
