/*
 * Gates sharing on an open Facebook session: the constructor either starts the login activity or
 * stores the activity and listener and marks itself logged in, and show logs an error and returns
 * unless that mark is set.
 */
package com.drarilio.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.Session;
import com.lorbemex.login.DrarilioFBLogin;

public class DrariLioShare
{
	public int Facebook_share = 0;
	public int GPlus_share = 1;
	
	public ShareOnCompleteListener shareOnCompleteListener;
	
	private Activity activity;
	private int type = 0;
	private boolean isLoginFB = false;
	
	public DrariLioShare(Activity activity, int requestCode, ShareOnCompleteListener shareOnCompleteListener)
	{
		// The session is read only here, so an instance built before login stays unmarked after
		// login completes.
		if(Session.getActiveSession() == null || !Session.getActiveSession().isOpened())
		{
			Intent intent = new Intent(activity, DrarilioFBLogin.class);
			activity.startActivityForResult(intent, requestCode);
		}else {
			this.activity = activity;
			this.shareOnCompleteListener = shareOnCompleteListener;
			isLoginFB = true;
		}
	}
	
	public void show(String title, String message, String message_title, String share_link, String pic_link) {
		if(!isLoginFB)
		{
			Log.e("DrariLioShare", "Calling this method without Logging in facebook");
			return;
		}
		
		if (type != Facebook_share) {
			
		}
	}
}
