/*
 * Wraps the single stored login user kept in a SQLite table reached through DBData, together with
 * logout and session cleanup. A static DBData and a static cached User are shared by every
 * instance; the constructor sets both. The insert, update and credit methods rewrite the row and
 * then rebuild the cached User, so getUser reflects the last write. Most stored values are Base64
 * text: columns 1 to 4 and 7 are decoded before use, while column 0 holds the plain numeric ID and
 * column 6 the session ID.
 */
package com.lorbemex.login;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;
import android.util.Log;

import com.facebook.Session;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UjetLogin的使用者相關物件與function封裝
 * 
 */
public class UjetUser {
	
	/**
	 * Static, so a later constructor call redirects all instances to the new database.
	 */
	private static DBData myData;
	
	private static User user;
	
	protected UjetUser(DBData DB) {
		myData = DB;
		user = new User(myData);
	}
	
	/**
	 * 判斷 UJET LOGIN 的使用者資料是不是有存在SQLite裡面
	 * @return 判斷結果  ture为存在 false為不存在
	 */
	protected boolean isHaveUserData() {
		return myData.isHaveData(DBData.TABLE_USER);
	}
	
	/**
	 * 取得在SQLite中的帳號(Base64格式),J如果沒有資料則會回空值
	 * @return 使用者帳號(Base64)
	 */
	protected String getBase64Account() {
		// An empty table yields an empty string instead of a failure.
		Cursor cur = myData.selectUSERTable();
		String account = "";
		
		if (cur.getCount() != 0) {
			cur.moveToFirst();
			account = cur.getString(1);
		}
		cur.close();
		
		return  account;
	}
	/**
	 * 取得在SQLite中的密碼(Base64格式)
	 * @return 使用者密碼(Base64)
	 */
	protected String getBase64Pwd() {
		// Expects at least one user row, since the cursor is read without checking its count.
		Cursor cur = myData.selectUSERTable();
		cur.moveToFirst();
		String pwd = cur.getString(2);
		cur.close();
	
		return pwd;
	}
	/**'
	 * 判斷該使用者是不是 FACEBOOK 帳號
	 * @return boolean 如果true為該使用者帳號類型是FACEBOOK，反則不是
	 */
	protected boolean isFacebookAccount() {
		// Column 4 holds the Base64 of "1" for a Facebook user, and any other decoded value counts
		// as not Facebook.
		Cursor cur = myData.selectUSERTable();
		cur.moveToFirst();
		String isFBaccount64 = cur.getString(4);
		cur.close();

		String isFBaccount ="";
		try {
			isFBaccount = new String(Base64.decode(isFBaccount64, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return isFBaccount.equals("1");
	}
	/**'
	 * 判斷該使用者是不是 GooglePlus 帳號
	 * @return boolean 如果true為該使用者帳號類型是GooglePlus，反則不是
	 */
	protected boolean isGPlusAccount() {
		// The same scheme as isFacebookAccount, applied to column 7 for Google+.
		Cursor cur = myData.selectUSERTable();
		cur.moveToFirst();
		String isGPaccount64 = cur.getString(7);
		cur.close();

		String isGPlusAccount = "";
		try {
			isGPlusAccount = new String(Base64.decode(isGPaccount64, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return isGPlusAccount.equals("1");
	}
	
	/**
	 * 取代內建的login.html登出，在登出畫面可直接call此function
	 * 然後手動onBackPressed或finish()
	 * 
	 * @param context
	 */
	public void LogOut(Context context) {
		// Local state is cleared first, followed by the Facebook session token and then the
		// Google+ client. The Google+ client is reset only when it is currently connected: its
		// default account is cleared, and it is disconnected and connected again.
		Utilities.setAnalysis(context,"Android SDK", "按下按鈕", "儲值", null);
		
		CONST.isLogin = false;
		deleteUserData();
		
		if (Session.getActiveSession() != null && !Session.getActiveSession().isClosed())
			Session.getActiveSession().closeAndClearTokenInformation();

		if (CONST.mPlusClient.isConnected()) {
			CONST.mPlusClient.clearDefaultAccount();
			CONST.mPlusClient.disconnect();
			CONST.mPlusClient.connect();
		}
	}
	
	/**
	 * 當登入後，插入使用者相關資料
	 * @param user buinldUser的json物件
	 * @param pwd64 使用者的密碼資料(轉 Base64的資料)
	 * @param sessionID 使用者的session id
	 * @param isLogin 是否為登入狀態
	 */
	protected boolean insertUserData(JSONObject user, String pwd64, String sessionID, boolean isLogin) {
			
		// Returns false only for a null user; a JSON or decoding error is logged, the fields not
		// yet read stay empty strings, and a row is still written.
		boolean isInsert = false;
		
		if (user != null) {
			String id = "", account = "", credits = "", isFBaccount = "", isGPlusAccount = "";
			String Islogin;
			
			if (isLogin)
				Islogin = "YES";
			else
				Islogin = "NO";
			try {
				// The JSON "id" is Base64 and is decoded to the plain value stored in column 0,
				// while the other fields are stored exactly as received.
				id = new String(Base64.decode(user.getString("id"), Base64.DEFAULT), "UTF-8");
				account = user.getString("account");
				credits = user.getString("credits");
				isFBaccount = user.getString("isFBaccount");
				isGPlusAccount = user.getString("isGPlusAccount");
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (myData.isHaveData(DBData.TABLE_USER)) {
				
				Log.d("Trace", "------------");
				
				Cursor cur = myData.selectUSERTable();
				cur.moveToFirst();
				
				for (int i = 0; i < cur.getCount(); i++) {
					// When the stored row has the same ID it is updated in place; when it differs,
					// the old row is deleted and the new user inserted, so the table keeps a
					// single user.
					if (id.equals(cur.getString(0))) {
						updateUserData(id, account, pwd64, credits, isFBaccount, Islogin, sessionID, isGPlusAccount);
					} else {
						deleteUserData();
						myData.insertUSERTable(id, account, pwd64, credits, isFBaccount, Islogin,  sessionID, isGPlusAccount);						
					}
				}
				cur.close();
			
			} else {
				Log.d("Trace", "12321312312312");
				myData.insertUSERTable(id, account, pwd64, credits, isFBaccount, Islogin,  sessionID, isGPlusAccount);
			}
			// Rebuilds the cached User from the table so that getUser sees the new row.
			UjetUser.user = new User(myData);
			isInsert = true;
		}
		
		return isInsert;
	}
	/**
	 * 當登出時，將ＳＱＬＩＴＥ中的使用者資料刪除
	 */
	protected void deleteUserData() {
		
		// Deletes only the first row, by its ID; an empty table is left untouched.
		Cursor cur = myData.selectUSERTable();
		
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			String _id = cur.getString(0);
			myData.deleteUSERTable(_id);
		}
		cur.close();
	}
	
	protected void updateUserData(String id, String account, String pwd64, String credits, String isFBaccount, String isLogin, String sessionID, String isGPlusAccount) {
		
		// The ID is passed both as the row key and as the new ID value, so the key stays the same.
		myData.updateUSERTable(id, id, account, pwd64, credits, isFBaccount, isLogin, sessionID, isGPlusAccount);
		
		user = new User(myData);
	}
	
	/**
	 * Updates only the credits of the row whose decoded ID matches. A missing JSON key aborts
	 * without writing, and the cached User is rebuilt afterward.
	 */
	protected void updateUserCredits(JSONObject user) {
		String id = "", credits = "";
		
		try {
			
			id = new String(Base64.decode(user.getString("id"), Base64.DEFAULT), "UTF-8");
			credits = user.getString("credits");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		myData.updateUSERTable_Credits(id, credits);
		UjetUser.user = new User(myData);
	}
	/**
	 * 取得使用者資料Class
	 * @return User 提供使用者資料
	 */
	public User getUser() {
		return user;
	}
	
	/**
	 * 使用者的內部類別
	 *
	 */
	public class User
	{
		/**
		 * Snapshot of the first user row, taken when the object is built; on an empty table the
		 * fields keep their defaults of 0, false and null.
		 */
		private Cursor cur;

		public int UserId;
		public int UserCredits;
		public boolean isFacebook;
		public String UserName,session_id;
		
		private User(DBData Data) {
			cur = Data.selectUSERTable();
			
			if (cur.getCount() != 0) {
				cur.moveToFirst();
				
				try {
					// Column 0 is plain text parsed as an int, while name and credits are decoded
					// from Base64 first; for example, if credits decodes to "120", UserCredits
					// becomes 120.
					UserId = Integer.valueOf(cur.getString(0));
					UserName = new String(Base64.decode(cur.getString(1), Base64.DEFAULT), "UTF-8");
					String credits_temp = new String(Base64.decode(cur.getString(3), Base64.DEFAULT), "UTF-8");
					UserCredits = Integer.valueOf(credits_temp);
					isFacebook = new String(Base64.decode(cur.getString(4), Base64.DEFAULT), "UTF-8").equals("1");
					session_id = cur.getString(6);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			cur.close();
		}
	}
}
