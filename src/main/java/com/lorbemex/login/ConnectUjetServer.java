/*
 * Talks to a remote account server for login, sign-up, profile changes, credits, SDK images and
 * settings, and friend invites. Most request methods Base64-encode their arguments into a URL's
 * query string, hand the URL and a string key to the shared DateConnect with this object as the
 * callback, and start it. Replies come back through httpResult, and connection failures through
 * httpError; both branch on that same key, parse the JSON reply (code 0 means success for most
 * keys), update the global login flag, the local user store and shared preferences, and report
 * through OnCompleteListener or, for invite keys, InvitePageOnCompleteListener. Fields carry state
 * across calls: pwd64 is set when a login or sign-up request is built and read when its reply is
 * stored, and appID names the background image whose download completion is reported through
 * onDownloadCompleted. A listener must be attached before replies arrive, and the invite
 * constructor sets up only what the invite requests use.
 */
package com.lorbemex.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Base64;
import android.util.Log;

import com.drarilio.network.DateConnect;
import com.drarilio.network.DownloadLinstener;
import com.drarilio.network.Downloader;
import com.drarilio.network.IConnectRequest;
import com.drarilio.share.InviteBundle;
import com.drarilio.share.InvitePageOnCompleteListener;
import com.lorbemex.payment.Consts;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectUjetServer implements IConnectRequest, DownloadLinstener
{
	/**
	 * Writes to the debug log only while CONST.DEBUG is set; the get_sdk_ad reply can switch that
	 * flag on or off at runtime, so the amount of tracing can change mid-session.
	 */
	protected void traceMsg(String tag, String msg) {
		if (CONST.DEBUG)
			Log.d(tag, msg);
	}
	
	/**
	 * Shared request runner: every request method sets a key and URL on this one object and starts
	 * it, and the key comes back unchanged in httpResult or httpError to select the handler
	 * branch.
	 */
	private DateConnect data;
	/**
	 * Base64 of the password last sent by LoginAccount or SignUP, or derived from a free sign-up
	 * reply; the normal_login and free_signup branches store it with the user, so LoginAccount
	 * must run before its reply is handled for the right value to be saved.
	 */
	private String pwd64;
	
	private Activity 	 activity;
	private UjetUser 	 ujet_user;
	private DBData 		 myDB;
	/**
	 * One error object reused for every failure report; each setError overwrites the previous code
	 * and message, so a listener that keeps the reference sees later errors in it too.
	 */
	private ConnectError c_error;
	private Cursor cur;
	
	// 檔案下載
	private Downloader 	 dlObj;
	ArrayList<String> fileURL = new ArrayList<String>();
	ArrayList<String> fileName = new ArrayList<String>();
	
	//取得app資訊
	private String appID;
	
	// 廣告頁
	private String image_path = "";
	
	/**
	 * Builds the local database, user store and downloader, but does not set onCompleteListener;
	 * setOnCompleteListener must be called before any request whose reply reaches it, or the
	 * handler will dereference null.
	 */
	public ConnectUjetServer( Activity context ) {
		activity = context;
		
		// 寫入資料用
		myDB = new DBData(activity);
		// The user store reads and writes through the same DBData, so getUjetUser and getDBData
		// expose one shared database.
		ujet_user = new UjetUser(myDB);
		
		// 下載用
		dlObj = new Downloader(activity);
		// Registers this object so onDownloadCompleted and onError are called for downloads
		// started through dlObj.
		dlObj.addDLListener(this);
		
		data = new DateConnect(context);
		c_error = new ConnectError();
	}
	
	/**
	 * Carries the kind of failure and a user-facing message to OnCompleteListener.onError;
	 * error_code stays -1 until the first setError.
	 */
	public class ConnectError {
		
		private int error_code = -1;
		private String error_msg;
		
		/**
		 * The listener tells login, sign-up, free sign-up, social sign-up and plain connection
		 * failures apart by these values.
		 */
		public static final int LOGIN_ERROR = 0;
		public static final int SIGN_UP_ERROR = 1;
		public static final int FREE_SIGN_UP_ERROR = 2;
		public static final int FACEBOOK_ERROR = 3;
		public static final int CONNECT_ERROR = 4;

		protected int getError() {
			return error_code;			
		}
		
		private void setError(int error_index, String msg) {
			error_code = error_index;
			error_msg = msg;
		}
		
		protected String getErrorMsg() {
			return error_msg;
		}
	}
	
	/**
	 * Same setup as the public constructor plus the listener, so instances built this way can take
	 * replies immediately.
	 */
	protected ConnectUjetServer(Activity context, OnCompleteListener listener) {
		
		activity = context;
		
		// 寫入資料用
		myDB = new DBData(activity);
		ujet_user = new UjetUser(myDB);
		
		// 下載用
		dlObj = new Downloader(activity);
		dlObj.addDLListener(this);
		
		data = new DateConnect(context);
		c_error = new ConnectError();
		setOnCompleteListener(listener);
	}

	private OnCompleteListener onCompleteListener;
	/**
	 * Replaces any earlier listener; all account, trade, credit and SDK replies go to whichever
	 * listener is set when the reply arrives.
	 */
	public void setOnCompleteListener( OnCompleteListener listener ) {
		onCompleteListener = listener;
	}

	/**
	 * Validates, remembers the account type in preferences, then sends the login under key
	 * normal_login. Only type "nor" is format-checked; other types (the comment names Facebook and
	 * Google+) skip validation and also store the account as the community ID. type must be
	 * non-null since equals is called on it.
	 */
	protected void LoginAccount(String account, String pwd, String app_id, String type) {
		// ----- 檢查Format
		Pattern pattern_account = Pattern.compile("^[0-9a-zA-Z@.\\-]{6,42}");
		// Same test for the password, which allows 6 to 32 characters and, unlike the account, no
		// dot.
		Pattern pattern_pwd = Pattern.compile("^[0-9a-zA-Z@\\-]{6,32}");
		if ( type.equals( "nor" ) == true ) {
			// Empty fields are rejected first with their own message, before the format checks
			// run.
			if ( (account.equals("") == true) ||  (pwd.equals("") == true) ) {
				c_error.setError(ConnectError.LOGIN_ERROR, Utilities.getString(activity, "login_account_and_password_empty"));
				onCompleteListener.onError(c_error);
				return;
			}
			if ( pattern_account.split(account).length != 0 ) {
				c_error.setError(ConnectError.LOGIN_ERROR, Utilities.getString(activity, "login_account_and_password_wrong_format"));
				onCompleteListener.onError(c_error);
				return;
			}
			if ( pattern_pwd.split(pwd).length != 0 ) {
				c_error.setError(ConnectError.LOGIN_ERROR, Utilities.getString(activity, "login_account_and_password_wrong_format"));
				onCompleteListener.onError(c_error);
				return;
			}
		}
		try {
			// Preferences are written before the request is sent, so the remembered type changes
			// even if the login later fails.
			SharedPreferences mPrefs = activity.getSharedPreferences( "ujet_login_sdk", Context.MODE_PRIVATE );
		    SharedPreferences.Editor editor = mPrefs.edit();
		    editor.putString(CONST.REMEMBER_ACC_TYPE, type);
		    if (type.equals("nor") == false) {
		    	// fb 與 g + 
		    	editor.putString(CONST.REMEMBER_COMMUNITY_ID, account);
		    }
			editor.commit();
			
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// reached in practice; if it were, no request would be sent and no listener called.
			String account64 = Base64.encodeToString(account.getBytes("UTF-8"), Base64.DEFAULT);
			pwd64 = Base64.encodeToString(pwd.getBytes("UTF-8"), Base64.DEFAULT);	
			String app_id64 = Base64.encodeToString(app_id.getBytes("UTF-8"), Base64.DEFAULT);	
			String uuid64 = Base64.encodeToString(CONST.UUID.getBytes("UTF-8"), Base64.DEFAULT);	
			String iid64 = Base64.encodeToString(CONST.IID.getBytes("UTF-8"), Base64.DEFAULT);	
			String type64 = Base64.encodeToString(type.getBytes("UTF-8"), Base64.DEFAULT);	
			// Every parameter, including the device values from CONST, is sent Base64-encoded; the
			// key normal_login routes the reply to the matching branch of httpResult.
			data.setAll(this, "normal_login", "http://api.example/loginApi/userLogin.php?type=14&account="+account64+"&password="+ pwd64
							+"&app_id="+app_id64+"&did="+uuid64+"&IID="+iid64+ "&acctype="+type64);
			data.startRun();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Sends a registration under key normal_signup and also sets pwd64. No format check is done
	 * here, and if encoding failed the request would still go out with the empty defaults.
	 */
	protected void SignUP(String account, String pwd, String mail, String phone, String app_id) {
		String account64 = "";
		String mail64 = "";
		String phone64 = "";
		String app_id64 = "";
		String uuid64 = "";	
		String iid64 = "";
		try {
			account64 = Base64.encodeToString(account.getBytes("UTF-8"), Base64.DEFAULT);
			pwd64 = Base64.encodeToString(pwd.getBytes("UTF-8"), Base64.DEFAULT);	
			mail64 = Base64.encodeToString(mail.getBytes("UTF-8"), Base64.DEFAULT);
			phone64 = Base64.encodeToString(phone.getBytes("UTF-8"), Base64.DEFAULT);	
			app_id64 = Base64.encodeToString(app_id.getBytes("UTF-8"), Base64.DEFAULT);	
			uuid64 = Base64.encodeToString(CONST.UUID.getBytes("UTF-8"), Base64.DEFAULT);	
			iid64 = Base64.encodeToString(CONST.IID.getBytes("UTF-8"), Base64.DEFAULT);	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Same URL shape as login but type 2 and with mail and phone; nothing is stored locally
		// until the reply is handled.
		data.setAll(this, "normal_signup", "http://api.example/loginApi/userLogin.php?type=2&account="+account64+"&password="+ pwd64
				+"&mail="+mail64+"&phone="+phone64+"&app_id="+app_id64+"&did="+uuid64+"&IID="+iid64);
		data.startRun();
	}
	
	/**
	 * One-step registration: records the account type "free" through PreferencesManager, then
	 * sends only the app and device values; the reply carries the new account, which the
	 * free_signup branch stores and logs in.
	 */
	protected void FastSignUp(String app_id) {
		// 一鍵註冊
		String app_id64 = "";
		String uuid64 = "";	
		String iid64 = "";
		try {
			// 註冊類型
			PreferencesManager prefManager = new PreferencesManager(activity);
			prefManager.setStringValue(CONST.REMEMBER_ACC_TYPE, "free");
			
			app_id64 = Base64.encodeToString(app_id.getBytes("UTF-8"), Base64.DEFAULT);	
			uuid64 = Base64.encodeToString(CONST.UUID.getBytes("UTF-8"), Base64.DEFAULT);	
			iid64 = Base64.encodeToString(CONST.IID.getBytes("UTF-8"), Base64.DEFAULT);	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Type 13 carries no account or password; the reply supplies both.
		data.setAll(this, "free_signup", "http://api.example/loginApi/userLogin.php?type=13"
									+"&app_id="+app_id64+"&did="+uuid64+"&IID="+iid64);			
		data.startRun(); 
	}
	
	/**
	 * Facebook sign-up under key fb_signup: user_id, user_name and a derived profile-picture URL
	 * are sent, and the shared fb_signup/gp_signup branch handles the reply. user.user_link is
	 * only traced.
	 */
	protected void FacebookSignUp(BundleFBUser user, String app_id) {
		traceMsg( "trace", user.user_link );
		
		// Graph API picture address for this user id; it is sent as a value, not fetched here.
		String image_user = "https://graph.facebook.com/"+ user.user_id +"/picture";
		
		String account64 = "";
		String name64 = "";
		String image64 = "";		
		String app_id64 = "";
		String uuid64 = "";	
		String iid64 = "";
		try {			
			account64 = Base64.encodeToString(user.user_id.getBytes("UTF-8"), Base64.DEFAULT);
			name64 = Base64.encodeToString(user.user_name.getBytes("UTF-8"), Base64.DEFAULT);			
			image64 = Base64.encodeToString(image_user.getBytes("UTF-8"), Base64.DEFAULT);
			app_id64 = Base64.encodeToString(app_id.getBytes("UTF-8"), Base64.DEFAULT);	
			uuid64 = Base64.encodeToString(CONST.UUID.getBytes("UTF-8"), Base64.DEFAULT);	
			iid64 = Base64.encodeToString(CONST.IID.getBytes("UTF-8"), Base64.DEFAULT);				
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.setAll(this, "fb_signup", "http://api.example/loginApi/userLogin.php?type=4"
				+"&fb_id="+account64+"&fb_name="+name64+"&fb_image="+image64+"&app_id="+app_id64+"&did="+uuid64+"&IID="+iid64);
		
		data.startRun();
	}
	
	/**
	 * Google+ sign-up under key gp_signup, reading id, displayName, image.url and gender from the
	 * profile JSON. A missing field stops the try block, so every value after it stays empty: if
	 * gender is absent, app_id64, uuid64 and iid64 are sent empty as well.
	 */
	protected void GPlusSignUp(JSONObject pclient_j, String mail, String app_id) {
		String account64 = "";
		String nickName64 = "";
		String image64 = "";
		String mail64 = "";	
		String gender64 = "";
		String app_id64 = "";
		String uuid64 = "";	
		String iid64 = "";
		try {
			account64 = Base64.encodeToString(pclient_j.getString("id").getBytes("UTF-8"), Base64.DEFAULT);
			nickName64 = Base64.encodeToString(pclient_j.getString("displayName").getBytes("UTF-8"), Base64.DEFAULT);			
			image64 = Base64.encodeToString(pclient_j.getJSONObject("image").getString("url").getBytes("UTF-8"), Base64.DEFAULT);
			mail64 = Base64.encodeToString(mail.getBytes("UTF-8"), Base64.DEFAULT);
			String _gender = pclient_j.getString("gender");
			app_id64 = Base64.encodeToString(app_id.getBytes("UTF-8"), Base64.DEFAULT);	
			uuid64 = Base64.encodeToString(CONST.UUID.getBytes("UTF-8"), Base64.DEFAULT);	
			iid64 = Base64.encodeToString(CONST.IID.getBytes("UTF-8"), Base64.DEFAULT);	
			// 1=male, 0=female
			if (_gender.equals("male"))
				_gender = "1";
			else if (_gender.equals("female"))
				_gender = "0";
			else
				_gender = "2";
			gender64 = Base64.encodeToString(_gender.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.setAll(this, "gp_signup", "http://api.example/loginApi/userLogin.php?type=11"
				+"&gp_id="+account64+"&gp_name="+nickName64+"&gp_image="+image64+"&gmail="+mail64+"&gender="+gender64+"&app_id="+app_id64+"&did="+uuid64+"&IID="+iid64);
		data.startRun();
	}
	
	/**
	 * Sends the account and mail under key fg_pwd; the reply's description is passed to
	 * onForgetPwdResult whatever its code.
	 */
	protected void ForgetPassword(String account, String mail) {
		String account64 = "";
		String mail64 = "";
		try {
			account64 = Base64.encodeToString(account.getBytes("UTF-8"), Base64.DEFAULT);
			mail64 = Base64.encodeToString(mail.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.setAll(this, "fg_pwd", "http://api.example/loginApi/userLogin.php?type=7&account="+account64+"&mail="+mail64);
		data.startRun();
	}
	
	/**
	 * Sends old and new passwords under key cg_pwd; the listener gets the code, description and a
	 * hash from the reply and decides what to do with them.
	 */
	protected void ChangePWD(String account, String oldPwd, String newPwd) {
		String account64 = "";
		String oldPwd64 = "";
		String newPwd64 = "";
		try {
			account64 = Base64.encodeToString(account.getBytes("UTF-8"), Base64.DEFAULT);
			oldPwd64 = Base64.encodeToString(oldPwd.getBytes("UTF-8"), Base64.DEFAULT);
			newPwd64 = Base64.encodeToString(newPwd.getBytes("UTF-8"), Base64.DEFAULT);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.setAll(this, "cg_pwd", "http://api.example/loginApi/userLogin.php?type=8&account="+ account64+"&opwd="+ oldPwd64 +"&npwd="+ newPwd64);
		data.startRun();
	}
	
	/**
	 * Sends under key cg_data; only mail and phone are Base64-encoded by this method, while
	 * account and passwd are put into the URL exactly as passed in.
	 */
	protected void ChangeData(String account, String passwd, String mail, String phone) {
		String mail64 = "";
		String phone64 = "";
		
		try {
			mail64 = Base64.encodeToString(mail.getBytes("UTF-8"), Base64.DEFAULT);
			phone64 = Base64.encodeToString(phone.getBytes("UTF-8"), Base64.DEFAULT);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.setAll(this, "cg_data", "http://api.example/loginApi/userLogin.php?type=9&account="+ account +"&passwd="+ passwd +"&email="+ mail64 +"&mobileNo="+ phone64);
		data.startRun();
	}
	
	/**
	 * Combined password and profile update under key cg_all_data; all five values are encoded, and
	 * the reply is parsed the same way as cg_pwd.
	 */
	protected void changeAllData(String account, String passwd, String newPasswd, String mail, String phone) {
		String account64 = "";
		String passwd64 = "";
		String newPasswd64 = "";
		String mail64 = "";
		String phone64 = "";
		
		try {
			account64 = Base64.encodeToString(account.getBytes("UTF-8"), Base64.DEFAULT);
			passwd64 = Base64.encodeToString(passwd.getBytes("UTF-8"), Base64.DEFAULT);
			newPasswd64 = Base64.encodeToString(newPasswd.getBytes("UTF-8"), Base64.DEFAULT);
			mail64 = Base64.encodeToString(mail.getBytes("UTF-8"), Base64.DEFAULT);
			phone64 = Base64.encodeToString(phone.getBytes("UTF-8"), Base64.DEFAULT);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		data.setAll(this, "cg_all_data", "http://api.example/loginApi/userLogin.php?type=12&account="+ account64 +"&passwd="+ passwd64 +"&newpasswd="+ newPasswd64 +"&email="+ mail64 +"&mobileNo="+ phone64);
		data.startRun();
	}
	
	/**
	 * Links another account to the current one under key tie_account. base64Account is inserted
	 * unchanged, so it must already be encoded, while the tied account, its password, the app id
	 * and the numeric type are encoded here; type 3 becomes the Base64 of "3".
	 */
	public void tieAccount(String base64Account, String tieaccount, String tiepwd, String app_id, int type){
		
		String tieacc64 = "";
		String tiepwd64 = "";
		String app_id64 = "";
		String type64 = "";
		
		try {
			tieacc64 = Base64.encodeToString(tieaccount.getBytes("UTF-8"), Base64.DEFAULT);
			tiepwd64 = Base64.encodeToString(tiepwd.getBytes("UTF-8"), Base64.DEFAULT);
			app_id64 = Base64.encodeToString(app_id.getBytes("UTF-8"), Base64.DEFAULT);
			type64 = Base64.encodeToString(("" + type).getBytes("UTF-8"), Base64.DEFAULT);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		data.setAll(this, "tie_account", "http://api.example/loginApi/userLogin.php?type=15&account="+ base64Account 
				+"&tieaccount="+ tieacc64 +"&tiepwd="+ tiepwd64 +"&app_id="+ app_id64 +"&tietype="+ type64);
		
		data.startRun();
	}
	
	/**
	 * Prepares the open_trade request on the shared runner with the app id and installed
	 * versionName as plain text; its reply drives onOpenTrade. appID is stored for the SDK image
	 * path.
	 */
	protected void UjetTradeSwitch(String appId) {

		appID = appId;
		
		// 取出版本
		String versionName = "";
		// If the package lookup fails, versionName stays empty and is still placed in the URL.
		PackageManager manager = activity.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			versionName = info.versionName; 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		data.setAll(this, "open_trade", "http://api.example/loginApi/userLogin.php?type=5&app_id="+appId+"&app_ver="+versionName);
	}
	
	/**
	 * Asks for the SDK background image under key get_sdk_bg. appID is saved first because the
	 * reply handler uses it to name the download folder and file. Catching Exception also absorbs
	 * a null appId.
	 */
	protected void getSDKBackground(String appId) {
		
		appID = appId;
		
		try {
			String app_id = Base64.encodeToString(appId.getBytes("UTF-8"), Base64.DEFAULT);
			data.setAll(this, "get_sdk_bg", "http://api.example/loginApi/userLogin.php?type=17&app_id=" + app_id);
			data.startRun();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Asks for advertising and debug settings under key get_sdk_ad; appID is saved here too, so
	 * whichever of these methods ran last decides the background image path.
	 */
	protected void getSDKAdvertising(String appId) {
		
		appID = appId;
		
		try {
			String app_id = Base64.encodeToString(appId.getBytes("UTF-8"), Base64.DEFAULT);
			data.setAll(this, "get_sdk_ad", "http://api.example/loginApi/userLogin.php?type=18&app_id=" + app_id);
			data.startRun();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Requests the activity list under key get_activity_str from a different endpoint; the app id
	 * is sent unencoded.
	 */
	protected void UjetActivityStr(String appId) {
		appID = appId;
		data.setAll(this, "get_activity_str", "http://api.example/loginApi/activityApi.php?app_id="+appId );
		data.startRun();
	}
	
	/**
	 * Refreshes credits for the given account only while CONST.isLogin is true; otherwise the
	 * exception is thrown and caught on the spot, so the caller sees only a stack trace and no
	 * listener call.
	 */
	public void updateUserCredits(String account) {
		if ( CONST.isLogin ) {
			String _account = "";
			try {
				_account = Base64.encodeToString(account.getBytes("UTF-8"), Base64.DEFAULT);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			data.setAll(this, "update_credits", "http://api.example/loginApi/userLogin.php?type=6&account="+_account);
			data.startRun();
		} else {
			try {
				throw new Exception("請先登入!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Same refresh using the account held by ujet_user, which is already Base64 and goes into the
	 * URL as is; nothing is sent when that account is empty.
	 */
	public void updateUserCredits() {
		if ( CONST.isLogin ) {
			if ( !ujet_user.getBase64Account().equals("") ) {
				data.setAll(this, "update_credits", "http://api.example/loginApi/userLogin.php?type=6&account="+ujet_user.getBase64Account());
				data.startRun();
			}
		} else {
			try {
				throw new Exception("請先登入!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Exposes the shared user store, which the login branches fill before calling the listener.
	 */
	protected UjetUser getUjetUser() {
		return ujet_user;
	}
	
	protected DBData getDBData() {
		return myDB;
	}
	
	// 依 key 處理伺服器回傳結果
	@Override
	@SuppressLint("UseValueOf")
	public void httpResult( JSONObject jBHttpResult, String key ) {
		
		// Every branch starts from defaults (code -1, the localized Connect_fail text) so a reply
		// without "code" falls to the error path. Fields are read in order in one try block: a
		// missing later field leaves earlier ones set, so a reply with code 0 but no tieType still
		// succeeds with an empty tie type.
		if ( key.equals("normal_login") ) {
			
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			String session_id = "";
			String is_tie = "";
			String tieacc = "";
			JSONObject user = new JSONObject();
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				user = jBHttpResult.getJSONObject("User");
				session_id = jBHttpResult.getString("SessionId");
				is_tie = user.getString("tieType");
				tieacc = user.getString("tieaccount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// On success the login flag is set before the user is stored, and pwd64 from the
			// matching LoginAccount call is saved alongside the session id.
			if ( result_code == 0 ) {
				
				// 設定
				CONST.isLogin = true;
				traceMsg("normal_login trace=----", "traceeeeeee");
				// 寫入資料
				ujet_user.insertUserData(user, pwd64, session_id, true);
				traceMsg("normal_login trace=----", "ujet_user.userID = " + ujet_user.getUser().UserId);
				onCompleteListener.onLoginSuccess(ujet_user, tieacc, is_tie);
			
			} else {
				
				c_error.setError(ConnectError.LOGIN_ERROR, result_msg);
				onCompleteListener.onError(c_error);
				
			}
		} else if ( key.equals("normal_signup") ) {
			
			traceMsg("normal_signup trace=----", jBHttpResult.toString());
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			JSONObject user = new JSONObject();
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			traceMsg("trace=----", "result_code = " + result_code);
			if ( result_code == 0 ) {
				try {
					user = jBHttpResult.getJSONObject("User");
					// new String(byte[]) uses the platform default charset, which is UTF-8 on
					// Android.
					String n_account = new String(Base64.decode(user.getString("account"), Base64.DEFAULT));
					String n_passwd = new String(Base64.decode(user.getString("passwd"), Base64.DEFAULT));
					onCompleteListener.onSignUpSuccess(n_account, n_passwd);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				c_error.setError(ConnectError.SIGN_UP_ERROR, result_msg);
				onCompleteListener.onError(c_error);
			}
			
		} else if ( key.equals("free_signup") ) {
			
			traceMsg("free_signup trace=----", jBHttpResult.toString());
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			JSONObject user = new JSONObject();
			String is_tie = "";
			String tieacc = "";
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				user = jBHttpResult.getJSONObject("User");
				is_tie = user.getString("tieType");
				tieacc = user.getString("tieaccount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if ( result_code == 0 ) {
				try {
					String n_account = new String(Base64.decode(user.getString("account"), Base64.DEFAULT));
					String n_hash = new String(Base64.decode(user.getString("hash"), Base64.DEFAULT));
					String n_passwd = "";
					if ( !n_hash.equals("") )
						n_passwd = new String(Base64.decode(n_hash, Base64.DEFAULT));
					String session_id = jBHttpResult.getString("SessionId");
					// The password is re-encoded into pwd64 so the user record is stored in the
					// same form as after LoginAccount.
					pwd64 = Base64.encodeToString(n_passwd.getBytes("UTF-8"), Base64.DEFAULT);
					
					// 設定
					CONST.isLogin = true;
					// 記得帳號
					SharedPreferences mPrefs = activity.getSharedPreferences( "ujet_login_sdk", Context.MODE_PRIVATE );
				    SharedPreferences.Editor editor = mPrefs.edit();
				    // Stored under the same preference key LoginAccount uses for non-"nor"
				    // accounts; the type "free" was already written by FastSignUp.
				    editor.putString(CONST.REMEMBER_COMMUNITY_ID, n_account);
					editor.commit();
					// 寫入資料
					ujet_user.insertUserData(user, pwd64, session_id, true);
					onCompleteListener.onLoginSuccess(ujet_user, tieacc, is_tie);
				
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				c_error.setError(ConnectError.FREE_SIGN_UP_ERROR, result_msg);
				onCompleteListener.onError(c_error);
			}
			
		} else if ( key.equals("fb_signup") || key.equals("gp_signup") ) {
			traceMsg("trace=----", "jBHttpResult = " + jBHttpResult.toString());
			
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			String session_id = "";
			JSONObject user = new JSONObject();
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				user = jBHttpResult.getJSONObject("User");
				session_id = jBHttpResult.getString("SessionId");
			} catch (JSONException e) {
				e.printStackTrace();
				// If code was 0 but description, User or SessionId is missing, the failure is
				// reported here and the method returns, so the success path below runs only with
				// all four fields read.
				if ( result_code == 0 ) {
					c_error.setError(ConnectError.FACEBOOK_ERROR, Utilities.getString(activity, "Connect_fail"));
					onCompleteListener.onError(c_error);
					return;
				}
			}
			
			if ( result_code == 0 ) {
				
				// upate credit
				CONST.isLogin = true;
				// No password is stored for social logins, unlike the two login paths above.
				ujet_user.insertUserData(user, "", session_id, CONST.isLogin);
				onCompleteListener.onFacebookSuccess(ujet_user.getUser());
				
			} else {
				c_error.setError(ConnectError.FACEBOOK_ERROR, result_msg);
				onCompleteListener.onError(c_error);
			}
			
		} else if ( key.equals("open_trade") ) {
		
			// open_trade: only the code matters; 0 enables trading and anything else, including an
			// unparsed reply, disables it.
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			traceMsg("result_code", "result_code = " + result_code);
			onCompleteListener.onOpenTrade(result_code == 0 ? true:false);
		
		} else if ( key.equals("get_activity_str") ) {
			
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			JSONArray act = new JSONArray();
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				
				act = jBHttpResult.getJSONArray("act");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// get_activity_str: on code 0 builds one row per array entry holding its info text and
			// image URL, so two entries give a two-by-two array. A non-zero code, or a field
			// missing in any entry, ends with no listener call.
			if (result_code == 0) {
				try {
					
					JSONObject obj;
					
					String[][] activity_array = new String[act.length()][2];
					for ( int i = 0; i < act.length(); i ++ ) {
						obj = act.getJSONObject(i);
						activity_array[i][0] = obj.getString("info");
						activity_array[i][1] = obj.getString("image_url");
					}
					
					onCompleteListener.onActivityStrResult(activity_array);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		} else if ( key.equals("update_credits") ) {
			
			// update_credits: on code 0 the login flag is set, the credit fields are written into
			// the stored user and the refreshed user is reported; a non-zero code gets no
			// callback.
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			JSONObject user = new JSONObject();
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				user = jBHttpResult.getJSONObject("User");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (result_code == 0) {
				CONST.isLogin = true;
				ujet_user.updateUserCredits(user);
				onCompleteListener.onUpdateCreditsSuccess(ujet_user.getUser());
			}
			
		} else if ( key.equals("fg_pwd") ) {
			
			// fg_pwd: the code is read but not used; the listener gets the description whether the
			// request succeeded or not, or Connect_fail if the reply lacks a code or description.
			String result_msg = Utilities.getString(activity, "Connect_fail");
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			try {
				jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onCompleteListener.onForgetPwdResult(result_msg);
			
		} else if ( key.equals("cg_pwd") ) {
			
			// cg_pwd: code, description and hash are all passed on; a reply without hash gives ""
			// for it, and the listener decides what the code means.
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			String result_hash = "";
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				result_hash = jBHttpResult.getString("hash");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onCompleteListener.onChangePwdResult(result_code, result_msg, result_hash);
			
		} else if ( key.equals("cg_all_data") ) {
			
			// cg_all_data: parsed exactly like cg_pwd but reported through onChangeAllDataResult.
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			String result_hash = "";
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				result_hash = jBHttpResult.getString("hash");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onCompleteListener.onChangeAllDataResult(result_code, result_msg, result_hash);
			
		} else if ( key.equals("cg_data") ) {
			
			// cg_data passes only the code and description; the listener gets -1 if the reply had
			// no code.
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onCompleteListener.onChangeDataResult(result_code, result_msg);
		
		} else if ( key.equals("tie_account") ) {
			
			// tie_account is handled the same way as cg_data, through onTieAccResult.
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			try {
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onCompleteListener.onTieAccResult(result_code, result_msg);
		
		} else if ( key.equals("get_sdk_bg") ) {
			
			// get_sdk_bg: compares the resource URL with the one saved under CONST.SDK_BG. A new
			// URL starts a download and defers onGetSDKBg to onDownloadCompleted; an unchanged URL
			// reports the cached path at once. Example: appID "42" gives a path ending in
			// /app_42/42_bg in both cases.
			String result_msg = Utilities.getString(activity, "Connect_fail");
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			
			try {
				
				jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				String url = jBHttpResult.getString("resource");
				
				SharedPreferences prefs = activity.getSharedPreferences( "ujet_login_sdk", Context.MODE_PRIVATE );
				if ( !prefs.getString(CONST.SDK_BG, "").equals(url) ) {
					ArrayList<String> pic_url = new ArrayList<String>();
					pic_url.add(url);
					ArrayList<String> pic_name = new ArrayList<String>();
					pic_name.add(appID + "_bg");
					// image_path repeats the folder and file name passed here under getFilesDir;
					// keep the two naming rules in step.
					dlObj.DownloadImages(pic_url, pic_name, 0, "/app_" + appID);
					image_path = activity.getFilesDir() + "/app_" + appID + "/" + appID + "_bg";
					SharedPreferences.Editor editor = prefs.edit();
					// The new URL is saved when the download starts, not when it finishes.
					editor.putString(CONST.SDK_BG, url);
					editor.commit();
				} else {
					image_path = activity.getFilesDir() + "/app_" + appID + "/" + appID + "_bg";
					onCompleteListener.onGetSDKBg(0, "success", image_path);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if ( key.equals("get_sdk_ad") ) {
			
			// get_sdk_ad: every field is read before the debug value is applied, so a reply
			// missing any of them leaves both DEBUG flags unchanged and calls no listener.
			// Otherwise a debug value of 1 turns on logging here and in the payment constants, and
			// any other value turns it off.
			String result_msg = Utilities.getString(activity, "Connect_fail");
			traceMsg("normal_login trace=----", jBHttpResult.toString());
			
			String ad_appid = "";
			String ad_signature = "";
			
			try {
				
				jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				int isSwitch = jBHttpResult.getInt("isSwitch");
				ad_appid = jBHttpResult.getString("ad_appid");
				ad_signature = jBHttpResult.getString("ad_signature");
				int postSwitch = jBHttpResult.getInt("postSwitch");
				String postValue = jBHttpResult.getString("postValue");
				String postTitle = jBHttpResult.getString("postTitle");
				if (jBHttpResult.getInt("debug") == 1) {
					CONST.DEBUG = true;
					Consts.DEBUG = true;
				} else {
					CONST.DEBUG = false;
					Consts.DEBUG = false;
				}
				
				onCompleteListener.onAdSwitchResult(isSwitch, ad_appid, ad_signature, postSwitch, postValue, postTitle);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if ( key.equals("invite_friend") ) {
			
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			
			InviteBundle inviteBundle = new InviteBundle();
			
			try {
				
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");

				if (CONST.DEBUG) {
					Log.i(this.toString(), "result_code : " + result_code);
					Log.i(this.toString(), "result_msg : " + result_msg);
				}
				
				JSONObject setting = jBHttpResult.getJSONObject("setting");
				// 取得設定檔資訊
				inviteBundle.act_id = setting.getString("id");
				inviteBundle.like_info = setting.getString("like_info");
				inviteBundle.first_condition = setting.getInt("first_condition");
				inviteBundle.first_info = setting.getString("first_info");
				inviteBundle.second_condition = setting.getInt("second_condition");
				inviteBundle.second_info = setting.getString("second_info");
				inviteBundle.third_condition = setting.getInt("third_condition");
				inviteBundle.third_info = setting.getString("third_info");
				inviteBundle.fansID = setting.getString("fb_fansID");
				
				JSONObject invite_list = jBHttpResult.getJSONObject("invite_list");
				inviteBundle.invite_count = invite_list.getInt("invite_count");
				inviteBundle.invite_names = invite_list.getJSONArray("invite_names");
				
				JSONObject receive_list = jBHttpResult.getJSONObject("receive_list");
				if (receive_list.getInt("like") == 1)
					inviteBundle.isGetLikeReward = true;
				if (receive_list.getInt("first") == 1)
					inviteBundle.isGetFirstReward = true;
				if (receive_list.getInt("second") == 1)
					inviteBundle.isGetSecondReward = true;
				if (receive_list.getInt("third") == 1)
					inviteBundle.isGetThirdReward = true;
				if (jBHttpResult.getInt("isLike") == 1)
					inviteBundle.isLike = true;
				if (CONST.DEBUG)
					Log.i(this.toString(), "isLike : " + jBHttpResult.getInt("isLike"));
				
			} catch (Exception e) {
				Log.i("Exception", e.toString());
				e.printStackTrace();
			}
			if (result_code == 0) {
				invitePageOnCompleteListener.getInviteFriendSetting(inviteBundle, result_code, result_msg);
			} else {
				invitePageOnCompleteListener.showError(result_msg, "invite_friend");
			}
			
		} else if ( key.equals("send_invitation") ) {
			
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			int invite_count = 0;
			
			try {
				
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				invite_count = jBHttpResult.getInt("invite_count");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (CONST.DEBUG) {
				Log.i("result_code", result_code+"");
				Log.i("發送結果", result_msg+"");
			}
			
			if (result_code == 0) {
				invitePageOnCompleteListener.getSendingRecord(invite_count, result_code, result_msg);
			} else {
				invitePageOnCompleteListener.showError(result_msg, "send_invitation");
			}
			
		} else if ( key.equals("send_reward") ) {
			
			int result_code = -1;
			String result_msg = Utilities.getString(activity, "Connect_fail");
			
			try {
				
				result_code = jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (result_code == 0) {
				invitePageOnCompleteListener.getRewardRecord(result_code, result_msg);
			} else {
				invitePageOnCompleteListener.showError(result_msg, "send_reward");
			}
			
		} else if ( key.equals("send_like") ) {
			
			String result_msg = Utilities.getString(activity, "Connect_fail");
			
			try {
				jBHttpResult.getInt("code");
				result_msg = jBHttpResult.getString("description");
			} catch (Exception e) {
				Log.i("Exception", e.toString());
				e.printStackTrace();
			}
			
		}
		
	}

	// 依 key 處理連線失敗
	@Override
	public void httpError( String key, String msg ) {
		
		// Login and social sign-up append a fixed suffix to msg before reporting; open_trade turns
		// trading off; get_activity_str is only logged. Keys without a branch here (fg_pwd,
		// cg_pwd, cg_all_data, cg_data, tie_account, get_sdk_bg, get_sdk_ad) end with no callback.
		if (key.equals("normal_login")) {
			
			msg += "，並重新登入!";
			c_error.setError(ConnectError.LOGIN_ERROR, msg);
			onCompleteListener.onError(c_error);
			
		} else if (key.equals("normal_signup")) {
			
			c_error.setError(ConnectError.SIGN_UP_ERROR, msg);
			onCompleteListener.onError(c_error);
			
		} else if (key.equals("free_signup")) {
			
			c_error.setError(ConnectError.FREE_SIGN_UP_ERROR, msg);
			onCompleteListener.onError(c_error);
			
		} else if (key.equals("fb_signup") || key.equals("gp_signup") ) {
			
			msg += "，並重新登入!";
			c_error.setError(ConnectError.FACEBOOK_ERROR, msg);
			onCompleteListener.onError(c_error);
			
		} else if ( key.equals("open_trade") ) {
			
			String result_msg = msg + "，故先關閉交易選項";
			Log.e("C-U-Server --trade--", result_msg);
			onCompleteListener.onOpenTrade( false );
			
		} else if ( key.equals("get_activity_str") ) {
			
			Log.e("C-U-Server --activity--", msg);
			
		} else if (key.equals("update_credits")) {
			
			// The logged text is fixed, while the listener gets the runner's msg under
			// CONNECT_ERROR.
			Log.e("C-U-Server --trade--", "無法連線SERVER，請稍後使用");
			c_error.setError(ConnectError.CONNECT_ERROR, msg);
			onCompleteListener.onError(c_error);
			
		} else if (key.equals("invite_friend")) {
			
			// Invite keys go to the invite listener together with the key, so it can tell which
			// request failed.
			invitePageOnCompleteListener.showError(msg, "invite_friend");
			
		} else if (key.equals("send_invitation")) {
			
			invitePageOnCompleteListener.showError(msg, "send_invitation");
			
		} else if (key.equals("send_reward")) {
			
			invitePageOnCompleteListener.showError(msg, "send_reward");
			
		} else if (key.equals("send_like")) {
			
			invitePageOnCompleteListener.showError(msg, "send_like");
			
		}
	}

	/**
	 * Download errors are ignored, so when the background download fails onGetSDKBg is not called.
	 */
	@Override
	public void onError(int errorCode) {}

	/**
	 * Reports image_path as set by the get_sdk_bg branch just before the download started; that
	 * background image is the only download started through dlObj here.
	 */
	@Override
	public void onDownloadCompleted() {
		
		Log.d("trace", " image_path = " + image_path);
		
		onCompleteListener.onGetSDKBg(0, "success", image_path);
		
	}
	
	//----------- 好友邀請功能 --------------
	private InvitePageOnCompleteListener invitePageOnCompleteListener;
	
	/**
	 * Invite-only constructor: sets just the activity, the runner and the invite listener. myDB,
	 * ujet_user, dlObj, c_error and onCompleteListener stay null, so on such an instance only the
	 * four invite requests and their keys have what they need; the other constructors in turn
	 * leave invitePageOnCompleteListener null.
	 */
	public ConnectUjetServer(Activity context, InvitePageOnCompleteListener listener) {

		activity = context;
		
		data = new DateConnect(context);
		
		invitePageOnCompleteListener = listener;

	}
	
	/**
	 * Fetches the invite campaign settings and progress under key invite_friend; a failed encode
	 * leaves a value empty and the request still goes out.
	 */
	public void inviteFriend(String gameAccount, String appId) {

		String gameAccount64 = "";
		String appId64 = "";
		
		try {
			
			gameAccount64 = Base64.encodeToString(gameAccount.getBytes("UTF-8"), Base64.DEFAULT);
			appId64 = Base64.encodeToString(appId.getBytes("UTF-8"), Base64.DEFAULT);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		data.setAll(this, "invite_friend", "http://api.example/loginApi/invite.php?type=2&" +
				"account="+gameAccount64+"&appId="+appId64);
		data.startRun();
		
	}
	
	/**
	 * Sends the chosen names under key send_invitation; the whole JSONObject is serialized with
	 * toString and encoded as one parameter.
	 */
	public void sendInvitation(String gameAccount, String appId, String act_id, JSONObject namelist) {

		String gameAccount64 = "";
		String appId64 = "";
		String act_id64 = "";
		String str_namelist64 = "";
		
		try {
			
			gameAccount64 = Base64.encodeToString(gameAccount.getBytes("UTF-8"), Base64.DEFAULT);
			appId64 = Base64.encodeToString(appId.getBytes("UTF-8"), Base64.DEFAULT);
			act_id64 = Base64.encodeToString(act_id.getBytes("UTF-8"), Base64.DEFAULT);
			str_namelist64 = Base64.encodeToString(namelist.toString().getBytes("UTF-8"), Base64.DEFAULT);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		data.setAll(this, "send_invitation", "http://api.example/loginApi/invite.php?type=1&" +
				"account="+gameAccount64+"&appId="+appId64+"&act_id="+act_id64+"&namelist="+str_namelist64);
		data.startRun();
		
	}
	
	/**
	 * Records a claimed reward under key send_reward, with the reward text encoded like the other
	 * values.
	 */
	public void sendRewardRecord(String gameAccount, String appId, String act_id, String reward) {

		String gameAccount64 = "";
		String appId64 = "";
		String act_id64 = "";
		String reward64 = "";
		
		try {
			
			gameAccount64 = Base64.encodeToString(gameAccount.getBytes("UTF-8"), Base64.DEFAULT);
			appId64 = Base64.encodeToString(appId.getBytes("UTF-8"), Base64.DEFAULT);
			act_id64 = Base64.encodeToString(act_id.getBytes("UTF-8"), Base64.DEFAULT);
			reward64 = Base64.encodeToString(reward.getBytes("UTF-8"), Base64.DEFAULT);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		data.setAll(this, "send_reward", "http://api.example/loginApi/invite.php?type=3&" +
				"account="+gameAccount64+"&appId="+appId64+"&act_id="+act_id64+"&reward="+reward64);
		data.startRun();
		
	}
	
	/**
	 * Reports a like under key send_like with isLike fixed to the Base64 of "1".
	 */
	public void sendPressLike(String gameAccount, String appId, String act_id) {
		
		String gameAccount64 = "";
		String appId64 = "";
		String act_id64 = "";
		String isLike64 = "";
		
		try {
			
			gameAccount64 = Base64.encodeToString(gameAccount.getBytes("UTF-8"), Base64.DEFAULT);
			appId64 = Base64.encodeToString(appId.getBytes("UTF-8"), Base64.DEFAULT);
			act_id64 = Base64.encodeToString(act_id.getBytes("UTF-8"), Base64.DEFAULT);
			isLike64 = Base64.encodeToString("1".getBytes("UTF-8"), Base64.DEFAULT);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		data.setAll(this, "send_like", "http://api.example/loginApi/invite.php?type=4&" +
				"account="+gameAccount64+"&appId="+appId64+"&act_id="+act_id64+"&isLike="+isLike64);
		data.startRun();
		
	}
}
