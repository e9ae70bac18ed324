/*
 * Receives Google Cloud Messaging events for the app, turning pushed messages into notifications
 * and storing the device registration ID. onMessage reads display settings from the
 * "ujet_login_sdk" preferences, posts a notification that opens a pushed URL or the app's
 * launcher, and can also raise a ShowDialog popup when the app is in the background. onRegistered
 * saves the new ID as unregistered and then calls registerIdWithServer, which marks it registered
 * only when the server reply has code 0.
 */
package com.lorbemex.login;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	
	/**
	 * Log tag; onRegistered uses it, while the other callbacks log under fixed tags.
	 */
	private static String Tagname = GCMIntentService.class.getSimpleName();
	
	public GCMIntentService() {
        
    }
	
	@Override
	protected void onError(Context context, String errorId) {
		if (CONST.DEBUG)
			Log.w("C2DMReceiver-onError", errorId);
		
	}
	@Override
	protected void onMessage(Context _context, Intent _intent) {
		
        if (CONST.DEBUG)
			Log.w("C2DMReceiver", "Received message");
		
		// Messages with a missing or empty "msg" extra are ignored entirely.
		String  msg     = _intent.getStringExtra("msg");
		if (msg != null && !msg.equals("")) {
		    String  msg_id  = _intent.getStringExtra("msg_id");
			String  type    = _intent.getStringExtra("type");
			String  URL     = _intent.getStringExtra("msg_url");
		    int     icon    = getApplicationInfo().icon;
		    String  title   = getResources().getString(getApplicationInfo().labelRes);
		    Intent  pushStart;
		    // A non-empty msg_url makes the notification open that URL in a viewer app; otherwise
		    // it relaunches this app.
		    if (URL != null && !URL.equals("")) {
	    		pushStart = new Intent(Intent.ACTION_VIEW);
	    		pushStart.setData(Uri.parse(URL));
		    }
	    	else
	    		pushStart = getPackageManager().getLaunchIntentForPackage(getPackageName());
	    	SharedPreferences prefs = getSharedPreferences("ujet_login_sdk", Context.MODE_PRIVATE);
	    	// Each setting defaults to showing the notification with sound and vibration, and to
	    	// type 0 (popup allowed), when it has not been stored.
	    	int gcm_type = prefs.getInt(CONST.PREFS_GCM_TYPE, 0);
	    	boolean isOpen	= prefs.getBoolean(CONST.PREFS_GCM_OPEN, true);
	    	boolean isShock	= prefs.getBoolean(CONST.PREFS_GCM_SHOCK, true);
	    	boolean isSound	= prefs.getBoolean(CONST.PREFS_GCM_SOUND, true);
	    	
	    	if (isOpen) {
    	        
		    	long    when = System.currentTimeMillis();     
		    	
		    	// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity
		    	// instead of stacking a new copy.
		    	pushStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    	PendingIntent pendingIntent = PendingIntent.getActivity(_context, 0, pushStart, 0);
		    	// A three-entry pattern left at its Java default of zeros; vibration actually
		    	// comes from DEFAULT_VIBRATE below when isShock is set.
		    	long[] vib = new long[3];
	    		Notification notification = new NotificationCompat.Builder(_context)
	    		        .setContentTitle(title)
	    		        .setContentText(msg)
	    		        .setContentIntent(pendingIntent)
	    		        .setSmallIcon(icon)
	    		        .setVibrate(vib)
	    		        .setWhen(when)
	    		        .build();
	    		notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    		if (isSound)
	    			notification.defaults |= Notification.DEFAULT_SOUND;
	    		if (isShock)
		    		notification.defaults |= Notification.DEFAULT_VIBRATE;
	    		NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
	    		// A fixed ID of 0 means each new push replaces the previous notification rather
	    		// than adding another.
	    		manager.notify(0, notification);
			    
			    boolean isBackground = Utilities.isBackground(_context);
			   
			    // type 0 shows the message as a popup dialog while the app is in the background
			    if (gcm_type == 0 && msg != null && !msg.equals("") && isBackground){
			        // NEW_TASK is added because the popup is started from a service context, which
			        // has no activity task of its own.
			        Intent i = new Intent(this.getBaseContext(), ShowDialog.class);
					Bundle bundleRet = new Bundle();
					bundleRet.putString("msg", msg);
					bundleRet.putString("msg_id", msg_id);
					bundleRet.putString("msg_url", URL);
					i.putExtras(bundleRet);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		        	_context.startActivity(i);
			    }
	    	}
    	}
		
	}
	

	
	/**
	 * The ID is first stored with the registered flag false, so a crash or failure before the
	 * server confirms still leaves the ID saved but unconfirmed. The catch block writes the same
	 * values again.
	 */
	@Override
	protected void onRegistered(Context _context, String _id) {
		if (CONST.DEBUG)
			Log.w(Tagname, "onRegistrered:" + _id);
		
		SharedPreferences prefs = getSharedPreferences("ujet_login_sdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(CONST.PREFS_REGISTER_C2DM, false);
		editor.putString(CONST.PREFS_REGISTER_ID_C2DM, _id);
		editor.commit();

		try {
			registerIdWithServer(_id);
		} catch (Exception e) {
			if (CONST.DEBUG)
				Log.w(Tagname, e.getMessage(), e);
			
			editor.putBoolean(CONST.PREFS_REGISTER_C2DM, false);
			editor.putString(CONST.PREFS_REGISTER_ID_C2DM, _id);
			editor.commit();
		}
    }

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (CONST.DEBUG)
			Log.w("C2DMReceiver-onUnregistered", "got here!");
	}
	
	
	/**
	 * 將裝置的GCM ID加入ujet push的DB
	 * 
	 * @param _token
	 * @throws Exception
	 */
	public void registerIdWithServer(String _token) throws Exception {
		// The platform's API level is sent as "ver" together with the token.
		int os = Build.VERSION.SDK_INT;
		
		Log.d("---trace---", "======================" + CONST.C2DM_SERVER_URL);
		
		String url = CONST.C2DM_SERVER_URL + "&os=android&ver=" + os + "&token=" + _token;

		// A reply that is not JSON, or that has no "code" key, throws here and is caught by
		// onRegistered.
		String result = Utilities.executeHttpRequest(url, 1, 1);
		
		Log.d("---trace---", "result =" + result);
		
		JSONObject c2dm = new JSONObject(result);
		
		// Only code 0 counts as success; other codes return quietly and leave the flag false.
		if (c2dm.getInt("code") == 0) {
			SharedPreferences prefs = getSharedPreferences("ujet_login_sdk", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(CONST.PREFS_REGISTER_C2DM, true);
			editor.putString(CONST.PREFS_REGISTER_ID_C2DM, _token);
			editor.commit();
		}

		return;
	}
}
