/*
 * Abstract login activity. On create it binds named views, builds a ConnectUjetServer with itself
 * as listener, requests the background image and activity texts, and registers for GCM when no id
 * is stored. Clicks map by resource entry name to server requests; Facebook goes through
 * DrarilioFBLogin and Google+ through the PlusClient kept in CONST. Replies update views through
 * runOnUiThread. A successful login or Facebook sign-in hands the user to the subclass and then
 * calls playGame.
 */
package com.lorbemex.login;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's login screen. A subclass gives the app id and receives the user; every reply of the
 * server that is not acted on is shown in the message line.
 */
public abstract class UjetLoginActivity extends Activity implements OnCompleteListener
{
	public enum EnumOrientationType { landscape, portrait }

	/**
	 * Request code for DrarilioFBLogin; onActivityResult ignores other codes.
	 */
	private static final int FACEBOOK_LOGIN_REQUEST_CODE = 100;
	/**
	 * Tie type sent with tieAccount from the tie button.
	 */
	private static final int TIE_TYPE_NORMAL_ACCOUNT = 1;

	/**
	 * Public and static; each onCreate replaces it with the new server's user.
	 */
	public static UjetUser ujet_user;
	/**
	 * Also static; getConnectUjetServer returns null until the first onCreate.
	 */
	private static ConnectUjetServer connectUjetServer;

	private EditText etAccount, etPassword, etNewPassword, etMail, etPhone;
	private TextView tvMessage, tvActivity;
	private View root;

	/**
	 * Called for every request that needs it, never cached.
	 */
	public abstract String getAppID();

	/**
	 * Gets the user on the UI thread at login, and directly from onUpdateCreditsSuccess on
	 * whatever thread that reply uses.
	 */
	public abstract void onUjetUserInformation(UjetUser.User user);

	/**
	 * Called on the UI thread right after onUjetUserInformation, with this activity as app.
	 */
	public abstract void playGame(Activity app);

	public static ConnectUjetServer getConnectUjetServer()
	{
		return connectUjetServer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A missing resource name yields id 0 and a null view, so a click listener set on it would
		// throw.
		setContentView(Utilities.getLayoutID(this, "ujet_login"));
		root = findViewById(Utilities.getItemID(this, "ujet_root"));
		etAccount = (EditText) findViewById(Utilities.getItemID(this, "ujet_et_account"));
		etPassword = (EditText) findViewById(Utilities.getItemID(this, "ujet_et_password"));
		etNewPassword = (EditText) findViewById(Utilities.getItemID(this, "ujet_et_new_password"));
		etMail = (EditText) findViewById(Utilities.getItemID(this, "ujet_et_mail"));
		etPhone = (EditText) findViewById(Utilities.getItemID(this, "ujet_et_phone"));
		tvMessage = (TextView) findViewById(Utilities.getItemID(this, "ujet_tv_message"));
		tvActivity = (TextView) findViewById(Utilities.getItemID(this, "ujet_tv_activity"));
		String[] buttons = { "ujet_btn_login", "ujet_btn_signup", "ujet_btn_fast_signup", "ujet_btn_facebook", "ujet_btn_gplus",
				"ujet_btn_forget_pwd", "ujet_btn_change_pwd", "ujet_btn_change_data", "ujet_btn_change_all", "ujet_btn_tie" };
		// One shared listener serves all ten buttons and tells them apart by entry name.
		for (String button : buttons)
			findViewById(Utilities.getItemID(this, button)).setOnClickListener(onClickListener);

		// Must come before getUjetUser and the requests below; this activity serves as both
		// context and listener.
		connectUjetServer = new ConnectUjetServer(this, this);
		ujet_user = connectUjetServer.getUjetUser();
		// Kept in CONST so the connection callback can read the current person and account name.
		CONST.mPlusClient = new PlusClient.Builder(this, plusCallbacks, plusFailedListener).build();

		connectUjetServer.getSDKBackground(getAppID());
		connectUjetServer.UjetActivityStr(getAppID());
		// Registers only when no id is stored yet, for example on first launch.
		if (GCMRegistrar.getRegistrationId(this).equals(""))
			GCMRegistrar.register(this, CONST.C2DM_APPLICATION_SENDER_ID);
	}

	private String text(EditText field)
	{
		return field.getText().toString();
	}

	/**
	 * Decodes the bytes with the platform's default charset.
	 */
	private String decode(String base64)
	{
		return new String(Base64.decode(base64, Base64.DEFAULT));
	}

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// getResourceEntryName gives the bare name, such as "ujet_btn_login", without package
			// or type.
			String name = getResources().getResourceEntryName(v.getId());
			// The first six buttons work without a user; the change and tie buttons show
			// ujet_login_first when ujet_user holds no data.
			if (name.equals("ujet_btn_login"))
				connectUjetServer.LoginAccount(text(etAccount), text(etPassword), getAppID(), "nor");
			else if (name.equals("ujet_btn_signup"))
				connectUjetServer.SignUP(text(etAccount), text(etPassword), text(etMail), text(etPhone), getAppID());
			else if (name.equals("ujet_btn_fast_signup"))
				connectUjetServer.FastSignUp(getAppID());
			else if (name.equals("ujet_btn_facebook"))
				startActivityForResult(new Intent(UjetLoginActivity.this, DrarilioFBLogin.class), FACEBOOK_LOGIN_REQUEST_CODE);
			else if (name.equals("ujet_btn_gplus"))
				CONST.mPlusClient.connect();
			else if (name.equals("ujet_btn_forget_pwd"))
				connectUjetServer.ForgetPassword(text(etAccount), text(etMail));
			else if (!ujet_user.isHaveUserData())
				show(Utilities.getString(UjetLoginActivity.this, "ujet_login_first"));
			else if (name.equals("ujet_btn_change_pwd"))
				connectUjetServer.ChangePWD(decode(ujet_user.getBase64Account()), text(etPassword), text(etNewPassword));
			else if (name.equals("ujet_btn_change_data"))
				connectUjetServer.ChangeData(ujet_user.getBase64Account(), ujet_user.getBase64Pwd(), text(etMail), text(etPhone));
			else if (name.equals("ujet_btn_change_all"))
				connectUjetServer.changeAllData(decode(ujet_user.getBase64Account()), text(etPassword), text(etNewPassword),
						text(etMail), text(etPhone));
			else if (name.equals("ujet_btn_tie"))
				connectUjetServer.tieAccount(ujet_user.getBase64Account(), text(etAccount), text(etPassword), getAppID(),
						TIE_TYPE_NORMAL_ACCOUNT);
		}
	};

	private GooglePlayServicesClient.ConnectionCallbacks plusCallbacks = new GooglePlayServicesClient.ConnectionCallbacks()
	{
		@Override
		public void onConnected(Bundle connectionHint)
		{
			// gender indexes the genders array, so a value of 1 gives "female".
			Person person = CONST.mPlusClient.getCurrentPerson();
			String[] genders = { "male", "female", "other" };
			JSONObject personJson = new JSONObject();
			// On a JSONException the fields not yet put are left out, and the sign-up request is
			// still sent.
			try
			{
				personJson.put("id", person.getId());
				personJson.put("displayName", person.getDisplayName());
				personJson.put("image", new JSONObject().put("url", person.getImage().getUrl()));
				personJson.put("gender", genders[person.getGender()]);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Remembers Google+ as the last account type before sending the sign-up.
			new PreferencesManager(UjetLoginActivity.this).setStringValue(CONST.REMEMBER_ACC_TYPE, "gp");
			connectUjetServer.GPlusSignUp(personJson, CONST.mPlusClient.getAccountName(), getAppID());
		}

		@Override
		public void onDisconnected()
		{
		}
	};

	private GooglePlayServicesClient.OnConnectionFailedListener plusFailedListener = new GooglePlayServicesClient.OnConnectionFailedListener()
	{
		@Override
		public void onConnectionFailed(ConnectionResult result)
		{
			// Appends the error code to the localized failure text, as in "... (7)".
			show(Utilities.getString(UjetLoginActivity.this, "ujet_gplus_fail") + " (" + result.getErrorCode() + ")");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the Facebook request is handled; other codes reach super and nothing more.
		if (requestCode != FACEBOOK_LOGIN_REQUEST_CODE)
			return;
		// A cancelled or failed Facebook login returns no fbuser extra and shows the failure text.
		if (data != null && data.getSerializableExtra("fbuser") != null)
		{
			new PreferencesManager(this).setStringValue(CONST.REMEMBER_ACC_TYPE, "fb");
			connectUjetServer.FacebookSignUp((BundleFBUser) data.getSerializableExtra("fbuser"), getAppID());
		}
		else
		{
			show(Utilities.getString(this, "Login_Facebook_fail"));
		}
	}

	/** Shows a message in the message line, on the UI thread. */
	private void show(final String message)
	{
		// Posted so that replies arriving on any thread can update the view.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				tvMessage.setText(message);
			}
		});
	}

	/** Hands the user on and starts the game, on the UI thread. */
	private void enterGame(final UjetUser.User user)
	{
		// Both calls run in one posted block, so the subclass has the user before playGame runs.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				onUjetUserInformation(user);
				playGame(UjetLoginActivity.this);
			}
		});
	}

	/** After a password change the stored password follows; hash is Base64 of the new Base64 password. */
	private void storeNewPassword(int result_code, String result_hash)
	{
		// A nonzero code or an empty hash leaves the stored password alone.
		if (result_code != 0 || result_hash.equals(""))
			return;
		// Passes the first stored row's columns, by position, to updateUserData, with index 2
		// swapped for the decoded hash.
		Cursor row = connectUjetServer.getDBData().selectUSERTable();
		if (row.moveToFirst())
			ujet_user.updateUserData(row.getString(0), row.getString(1), decode(result_hash), row.getString(3), row.getString(4),
					row.getString(5), row.getString(6), row.getString(7));
		row.close();
	}

	@Override
	public void onError(ConnectUjetServer.ConnectError connectError)
	{
		show(connectError.getErrorMsg());
	}

	@Override
	public void onLoginSuccess(UjetUser user, String tieacc, String isTie)
	{
		// Only the inner User is passed on.
		enterGame(user.getUser());
	}

	@Override
	public void onFacebookSuccess(UjetUser.User facebook_user)
	{
		enterGame(facebook_user);
	}

	@Override
	public void onSignUpSuccess(String account, String pws)
	{
		// A successful sign-up logs in at once with the same account and password as a normal
		// ("nor") login.
		connectUjetServer.LoginAccount(account, pws, getAppID(), "nor");
	}

	@Override
	public void onUpdateCreditsSuccess(UjetUser.User user)
	{
		// Not posted to the UI thread, unlike enterGame.
		onUjetUserInformation(user);
	}

	@Override
	public void onGetSDKBg(int result_code, String result_str, final String sdk_bg_path)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// createFromPath returns null for a missing file, and a null background clears the
				// view's background.
				root.setBackground(Drawable.createFromPath(sdk_bg_path));
			}
		});
	}

	@Override
	public void onActivityStrResult(final String[][] strList)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				StringBuilder infos = new StringBuilder();
				// Each entry's first string becomes one line, and the last newline is trimmed.
				for (String[] activity : strList)
					infos.append(activity[0]).append('\n');
				tvActivity.setText(infos.toString().trim());
			}
		});
	}

	@Override
	public void onForgetPwdResult(String msg_result)
	{
		show(msg_result);
	}

	@Override
	public void onChangePwdResult(int result_code, String result_msg, String result_hash)
	{
		// Stores first, then shows the message whatever the result code.
		storeNewPassword(result_code, result_hash);
		show(result_msg);
	}

	@Override
	public void onChangeAllDataResult(int result_code, String result_msg, String result_hash)
	{
		storeNewPassword(result_code, result_hash);
		show(result_msg);
	}

	@Override
	public void onChangeDataResult(int result_code, String result_msg)
	{
		show(result_msg);
	}

	@Override
	public void onTieAccResult(int result_code, String result_msg)
	{
		show(result_msg);
	}

	// The screen asks for neither the trade switch nor the announcement (Announcement does that).
	@Override
	public void onOpenTrade(boolean isOpen)
	{
	}

	/**
	 * The ad switch reply is ignored here.
	 */
	@Override
	public void onAdSwitchResult(int isSwitch, String ad_appid, String ad_signature, int postSwitch, String postValue, String postTitle)
	{
	}

	@Override
	public void onActivityICON()
	{
	}
}
