/*
 * Connects the login activity to a Unity game. The app ID and the callback target come from intent
 * extras, and the logged-in user and server connection are kept in static fields. playGame sends
 * the user's data to Unity and closes the activity.
 */
package com.ralrovo.support;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lorbemex.login.CONST;
import com.lorbemex.login.ConnectUjetServer;
import com.lorbemex.login.PreferencesManager;
import com.lorbemex.login.UjetLoginActivity;
import com.lorbemex.login.UjetUser;
import com.unity3d.player.UnityPlayer;

public class LoginView extends UjetLoginActivity 
{
	public static final String SYMBOL_VERTICAL = "|";
	/**
	 * Set by onUjetUserInformation, so playGame and reUserCredits rely on that callback having run
	 * first.
	 */
	public static UjetUser.User USER;
	private static ConnectUjetServer CUS = null;
	
	@Override
	public String getAppID() 
	{
		 return getIntent().getStringExtra("APP_ID");
	}
	
	public static void reUserCredits()
	{
		CUS.updateUserCredits();
	}
	
	@Override
	public void onUjetUserInformation(UjetUser.User user) 
	{
		Log.d("trace", "user = " + user.UserCredits);
		Log.d("trace", "user = " + user.UserId);
		Log.d("trace", "user = " + user.isFacebook);
		Log.d("trace", "user = " + user.UserName);
		
		USER = user;
		
		CUS = UjetLoginActivity.getConnectUjetServer();
	}
	
	@Override
	public void playGame(Activity app) 
	{
		Intent intent = getIntent();
		// With id 42, credits 100, session sid, not Facebook and account type T, the message is
		// "42|name|100|sid|false|T". A user name containing | would shift the later fields.
		int userId = USER.UserId;
		String userName = USER.UserName;
		int userCredits = USER.UserCredits;
		String sessionId = USER.session_id;
		boolean isFaceBook = USER.isFacebook;
		PreferencesManager PM = new PreferencesManager(LoginView.this);
		String ACCOUNT_TYPE = PM.getStringValue(CONST.REMEMBER_ACC_TYPE);
		// Pipe-separated user data handed to the Unity callback
		UnityPlayer.UnitySendMessage( intent.getStringExtra("CALL_BACK_OBJECT"), intent.getStringExtra("LOGIN_CALL_BACK"), userId + SYMBOL_VERTICAL + userName + SYMBOL_VERTICAL + 
				userCredits + SYMBOL_VERTICAL + sessionId + SYMBOL_VERTICAL + isFaceBook + SYMBOL_VERTICAL + ACCOUNT_TYPE);
		finish();
	}
	
}
