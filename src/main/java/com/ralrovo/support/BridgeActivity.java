/*
 * Bridges calls from a Unity game to native login, billing, announcement, push-registration and
 * Facebook features, and replies through UnityPlayer.UnitySendMessage using the GameObject and
 * method names stored by initSDK. Most public entry points check that initSDK has run, save their
 * arguments in fields, and then either post an enumAPI ordinal to myHandler or, for Facebook
 * actions made while logged out, start a Facebook login using that ordinal as the request code.
 * onActivityResult routes results back: the payment code triggers the billing check, the login
 * code reports its result code, and a matching pending code replays the saved action through the
 * handler.
 */
package com.ralrovo.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gcm.GCMRegistrar;
import com.drarilio.share.FacebookFriendList;
import com.drarilio.share.FacebookOncompleteListener;
import com.drarilio.share.FacebookProcess;
import com.drarilio.share.FacebookProfile;
import com.drarilio.share.GetRewardOnCompeleteListener;
import com.drarilio.share.Reward;
import com.drarilio.share.ShowInvitePage;
import com.lorbemex.login.Announcement;
import com.lorbemex.login.BillingResultListener;
import com.lorbemex.login.CONST;
import com.lorbemex.login.UjetBilling;
import com.lorbemex.login.UjetLoginActivity;
import com.lorbemex.util.AppLaunch;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Locale;

public class BridgeActivity extends UnityPlayerActivity {

	/**
	 * Kept outside 0..8, the range of enumAPI ordinals, so payment and login results cannot be
	 * confused with a pending Facebook action code.
	 */
	private final int PAYMENT_REQUEST_CODE = 99;
	private final int FACEBOOK_LOGIN_REQUEST_CODE = 100;

	private Context mContext = null;
	private Activity activity = null;

	/**
	 * Unity GameObject name and method names for UnitySendMessage replies; all stay empty until
	 * initSDK fills them.
	 */
	private String CALL_BACK_OBJECT = "";
	private String LOGIN_CALL_BACK = "";
	private String PAYMENT_CALL_BACK = "";
	private String IS_LOGIN_FACEBOOK_CALL_BACK = "";
	private String LOGIN_FACEBOOK_CALL_BACK = "";
	private String GET_REWARD_CALL_BACK = "";
	private String GET_FRIEND_LIST_CALL_BACK = "";
	private String SEND_INVITATION_CALL_BACK = "";
	private String GET_PROFILE_CALL_BACK = "";
	private String GET_REGISTRATION_ID_CALL_BACK = "";
	private String SHARE_CONTENT_CALL_BACK = "";
	private String POST_PHOTO_CALL_BACK = "";
	private String APP_ID = "";

	/**
	 * Set only at the end of initSDK and checked by isInitSDK before most entry points do any
	 * work.
	 */
	private boolean IS_INIT = false;

	private UjetBilling billing;
	private UjetBilling.PaymentResult result;
	private Announcement announcement;
	private UiLifecycleHelper uiHelper;
	private Bitmap photo;

	/**
	 * Ordinal of the Facebook action waiting for login; onActivityResult compares incoming request
	 * codes against it and replays it as a handler message.
	 */
	private int currentFBRequestCode;
	/**
	 * Holds title, subtitle, content, url and img in that order, from shareContent until
	 * executeShareContent reads them by index.
	 */
	private String[] shareArray;
	private String friendListMode;
	private ArrayList<String> inviteFriendList;
	private String inviteMessage;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, and every execute* method it dispatches runs there. Example: msg.what 4 maps
	 * through values()[4] to FACEBOOK_GET_USER_PROFILE and runs executeGetUserProfile; a what
	 * outside 0..8 throws ArrayIndexOutOfBoundsException.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (enumAPI.values()[msg.what]) {
			case CHECK_BILLING_ORDER:
				executeBilling();
				break;
			case FACEBOOK_LOGIN:
				executeLoginFacebook();
				break;
			case FACEBOOK_SHARE_CONTENT:
				executeShareContent();
				break;
			case FACEBOOK_POST_PHOTO:
				executePostPhoto();
				break;
			case FACEBOOK_GET_USER_PROFILE:
				executeGetUserProfile();
				break;
			case FACEBOOK_GET_FRIEND_LIST:
				executeGetFriendList();
				break;
			case FACEBOOK_SEND_INVITATION:
				executeSendInvitation();
				break;
			case SHOW_ANNOUNCEMENT:
				executeShowAnnouncement();
				break;
			case GET_C2DM_REGISTRATION_ID:
				executeGetRegistrationId();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("BridgeActivity", "onCreate");
		mContext = this;
		activity = this;

		// Uses no session status callback; onActivityResult forwards every result to this helper
		// so its dialog callback can report post-photo outcomes.
		uiHelper = new UiLifecycleHelper(activity, null);
	}

	/**
	 * Logs an error when called before initSDK; callers skip their work when it returns false, so
	 * Unity gets no reply at all in that case.
	 */
	private boolean isInitSDK() {

		if (IS_INIT == false) {
			Log.e(toString(), "You should initial SDK before calling any method");
		}

		return IS_INIT;
	}

	/**
	 * Must be called before the other bridge methods. It stores the reply target names first and
	 * sets IS_INIT last, and it sets the locale only when language is not null.
	 */
	public void initSDK(String CallbackObject, String loginCallback, String paymentCallback,
			String getRewardCallback, String getFriendListCallback, String sendInvitationCallback,
			String getProfileCallback, String getRegistrationId, String isLoginFacebookCallback,
			String loginFacebookCallback, String shareCallback, String postPhotoCallback, String appID,
			String language) {
		Log.i("BridgeActivity", "initSDK");

		CALL_BACK_OBJECT = CallbackObject;
		LOGIN_CALL_BACK = loginCallback;
		PAYMENT_CALL_BACK = paymentCallback;
		GET_REWARD_CALL_BACK = getRewardCallback;
		GET_FRIEND_LIST_CALL_BACK = getFriendListCallback;
		SEND_INVITATION_CALL_BACK = sendInvitationCallback;
		GET_PROFILE_CALL_BACK = getProfileCallback;
		GET_REGISTRATION_ID_CALL_BACK = getRegistrationId;
		IS_LOGIN_FACEBOOK_CALL_BACK = isLoginFacebookCallback;
		LOGIN_FACEBOOK_CALL_BACK = loginFacebookCallback;
		SHARE_CONTENT_CALL_BACK = shareCallback;
		POST_PHOTO_CALL_BACK = postPhotoCallback;
		APP_ID = appID;

		if (language != null) {
			setLanguage(language);
		}

		IS_INIT = true;
	}

	/**
	 * Any value other than "zh_tw" (case-insensitive) falls back to English. For example, "ZH_TW"
	 * selects Locale.TRADITIONAL_CHINESE and "fr" selects Locale.ENGLISH. It updates
	 * CONST.applicationLanguage and the activity's resource configuration together.
	 */
	private void setLanguage(String language) {

		if (language != null) {
			Resources res = getResources();
			Configuration conf = res.getConfiguration();
			if (language.equalsIgnoreCase("zh_tw")) {
				CONST.applicationLanguage = "zh_tw";
				conf.locale = Locale.TRADITIONAL_CHINESE;
			} else {
				CONST.applicationLanguage = "en";
				conf.locale = Locale.ENGLISH;
			}
			DisplayMetrics dm = res.getDisplayMetrics();
			res.updateConfiguration(conf, dm);
		}
	}

	public void callLoginUI() {
		Log.i("BridgeActivity", "callLoginUI");

		if (isInitSDK()) {
			// Hands the reply target and APP_ID to LoginView through extras, so LoginView can
			// report the login result to Unity itself.
			Intent intent = new Intent(mContext, LoginView.class);
			intent.putExtra("CALL_BACK_OBJECT", CALL_BACK_OBJECT);
			intent.putExtra("LOGIN_CALL_BACK", LOGIN_CALL_BACK);
			intent.putExtra("APP_ID", APP_ID);
			startActivity(intent);
		}
	}

	public void activateApplication() {
		Log.i("BridgeActivity", "activateApplication");
		AppLaunch.activateApp(mContext);
	}

	/**
	 * Refreshes the credits through LoginView.reUserCredits and returns LoginView.USER.UserCredits
	 * directly instead of sending a message; the debug logs show the value before and after the
	 * refresh.
	 */
	public int reflashCredits() {

		Log.i("BridgeActivity@reflashCredits", "");

		Log.d("BridgeActivity@reflashCredits", "<<<<<UserCredits = " + LoginView.USER.UserCredits);

		LoginView.reUserCredits();

		Log.d("BridgeActivity@reflashCredits", ">>>>>UserCredits = " + LoginView.USER.UserCredits);
		Log.d("BridgeActivity@reflashCredits", "UserId = " + LoginView.USER.UserId);
		Log.d("BridgeActivity@reflashCredits", "isFacebook = " + LoginView.USER.isFacebook);
		Log.d("BridgeActivity@reflashCredits", "UserName = " + LoginView.USER.UserName);

		return LoginView.USER.UserCredits;
	}

	public void callBilling(String purchaseId, String orderInfo) {
		Log.i("BridgeActivity", "callBilling");
		if (CONST.DEBUG) {
			Log.d("BridgeActivity@callBilling", " purchaseId : " + purchaseId);
		}

		if (isInitSDK()) {
			// Replaces any earlier billing object. executeBilling later reads this same instance
			// when the payment request code comes back.
			billing = new UjetBilling(this, LoginView.USER, APP_ID, purchaseId, orderInfo);
			billing.showBillingPage();
		}
	}

	/**
	 * Runs from the handler after onActivityResult sees PAYMENT_REQUEST_CODE. The listener is
	 * attached before getPayResult is called so the result is not missed. The reply is
	 * "status|message"; for example, status 1 with message "OK" sends "1|OK". If callBilling never
	 * ran, billing is null and nothing is sent.
	 */
	public void executeBilling() {
		if (billing != null) {
			billing.setBillingResultListener(new BillingResultListener() {
				@Override
				public void onBillingResult(UjetBilling.PaymentResult ret) {
					result = ret;
					int status = result.status;
					String resultMessage = result.resultMessage;

					UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, PAYMENT_CALL_BACK, status + "|"
							+ resultMessage);
				}
			});
			billing.getPayResult();
		}
	}

	public void callInvite() {
		Log.i("BridgeActivity", "callInvite");

		if (isInitSDK()) {
			// The reward listener forwards only the reward number, as a decimal string, to
			// GET_REWARD_CALL_BACK.
			new ShowInvitePage(this, "join the game and play with me", LoginView.USER.UserName, APP_ID,
					new GetRewardOnCompeleteListener() {
						@Override
						public void getReward(Reward reward) {
							if (CONST.DEBUG) {
								Log.d("BridgeActivity@getReward", "RewardNo : " + reward.getRewardNo());
							}
							UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, GET_REWARD_CALL_BACK,
									String.valueOf(reward.getRewardNo()));
						}
					});
		}
	}

	// ----------- Facebook API -----------

	// Replies "0" when logged in to Facebook, "1" otherwise.
	public void isLoginFacebook() {

		if (FacebookProcess.getInstance().isLoginFacebook() == true) {
			UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, IS_LOGIN_FACEBOOK_CALL_BACK, "0");
		} else {
			UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, IS_LOGIN_FACEBOOK_CALL_BACK, "1");
		}
	}

	public void loginFacebook() {
		Log.i("BridgeActivity", "loginFacebook");

		// Posts through the handler without an init check. The result comes back in
		// onActivityResult under FACEBOOK_LOGIN_REQUEST_CODE (100), not through
		// currentFBRequestCode.
		myHandler.sendEmptyMessage(enumAPI.FACEBOOK_LOGIN.ordinal());
	}

	private void executeLoginFacebook() {
		Log.i("BridgeActivity", "executeLoginFacebook");

		FacebookProcess.getInstance().loginFacebook(activity, FACEBOOK_LOGIN_REQUEST_CODE);
	}

	public void shareContent(String title, String subtitle, String content, String url, String img) {
		Log.i("BridgeActivity", "shareContent");

		if (isInitSDK()) {
			// Saved before the login check so the arguments survive a login round trip and can be
			// read by executeShareContent.
			shareArray = new String[] { title, subtitle, content, url, img };

			if (FacebookProcess.getInstance().isLoginFacebook() == true) {
				myHandler.sendEmptyMessage(enumAPI.FACEBOOK_SHARE_CONTENT.ordinal());
			} else {
				// The API's ordinal doubles as the login request code; the action resumes in onActivityResult.
				currentFBRequestCode = enumAPI.FACEBOOK_SHARE_CONTENT.ordinal();

				FacebookProcess.getInstance().loginFacebook(activity, currentFBRequestCode);
			}
		}
	}

	private void executeShareContent() {
		Log.i("BridgeActivity", "executeShareContent");

		// Reply codes sent to SHARE_CONTENT_CALL_BACK: "0" success, "1" cancel, "2" exception, "3"
		// failure.
		FacebookProcess.getInstance().shareContent(activity, shareArray[0], shareArray[1], shareArray[2],
				shareArray[3], shareArray[4], new FacebookOncompleteListener() {

					@Override
					public void onSuccess(Bundle values) {

						UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, SHARE_CONTENT_CALL_BACK, "0");
					}

					@Override
					public void onFail() {
						UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, SHARE_CONTENT_CALL_BACK, "3");
					}

					@Override
					public void onException(FacebookException error) {
						Log.e("BridgeActivity", "Share content error : " + error.getMessage());

						UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, SHARE_CONTENT_CALL_BACK, "2");
					}

					@Override
					public void onCancel() {
						UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, SHARE_CONTENT_CALL_BACK, "1");
					}
				});
	}

	public void postPhoto(byte[] data) {
		Log.i("BridgeActivity", "postPhoto , data :" + data);

		if (isInitSDK()) {
			// Null or empty data is only logged, and Unity receives no reply. The three failure
			// branches below each send "-1|reason" to POST_PHOTO_CALL_BACK.
			if (data == null || data.length == 0) {
				Log.e("BridgeActivity", "Photo form Unity is null");
			} else {

				if (FacebookProcess.getInstance().isInstallFacebookApp(activity) == true) {
					if (FacebookProcess.getInstance().canFacebookAppActivate(activity) == true) {

						// decodeByteArray returns null for bytes it cannot decode; that case is
						// reported below instead of being posted.
						photo = BitmapFactory.decodeByteArray(data, 0, data.length);

						if (photo != null) {
							if (FacebookProcess.getInstance().isLoginFacebook() == true) {
								myHandler.sendEmptyMessage(enumAPI.FACEBOOK_POST_PHOTO.ordinal());
							} else {
								currentFBRequestCode = enumAPI.FACEBOOK_POST_PHOTO.ordinal();

								FacebookProcess.getInstance().loginFacebook(activity, currentFBRequestCode);

							}
						} else {
							UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, POST_PHOTO_CALL_BACK,
									"-1|Convert byte array to bitmap fail");
						}
					} else {
						UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, POST_PHOTO_CALL_BACK,
								"-1|Facebook applications's version is too old");
					}
				} else {
					UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, POST_PHOTO_CALL_BACK,
							"-1|Do not install Facebook application");
				}
			}
		}
	}

	private void executePostPhoto() {
		Log.i("BridgeActivity", "executePostPhoto");

		// Posts the bitmap stored by postPhoto. The outcome reaches Unity later, through the
		// uiHelper callback in onActivityResult.
		FacebookProcess.getInstance().postPhoto(activity, photo, uiHelper);
	}

	public void getUserProfile() {
		Log.i("BridgeActivity", "getUserProfile");

		if (isInitSDK()) {
			if (FacebookProcess.getInstance().isLoginFacebook() == true) {
				myHandler.sendEmptyMessage(enumAPI.FACEBOOK_GET_USER_PROFILE.ordinal());
			} else {
				currentFBRequestCode = enumAPI.FACEBOOK_GET_USER_PROFILE.ordinal();

				FacebookProcess.getInstance().loginFacebook(activity, currentFBRequestCode);
			}
		}
	}

	private void executeGetUserProfile() {
		Log.i("BridgeActivity", "executeGetUserProfile");

		// The formatted profile string is passed through unchanged; its layout is decided by
		// FacebookProfile.
		FacebookProfile facebookProfile = FacebookProcess.getInstance().getUserProfile(activity);
		UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, GET_PROFILE_CALL_BACK,
				facebookProfile.getStringFormatProfile());

	}

	public void getFriendList(String mode) {
		Log.i("BridgeActivity", "getFriendList");

		if (isInitSDK()) {
			// Saved for executeGetFriendList, which may run only after a login round trip.
			friendListMode = mode;

			if (FacebookProcess.getInstance().isLoginFacebook() == true) {
				myHandler.sendEmptyMessage(enumAPI.FACEBOOK_GET_FRIEND_LIST.ordinal());
			} else {
				currentFBRequestCode = enumAPI.FACEBOOK_GET_FRIEND_LIST.ordinal();

				FacebookProcess.getInstance().loginFacebook(activity, currentFBRequestCode);
			}
		}
	}

	private void executeGetFriendList() {
		Log.i("BridgeActivity", "executeGetFriendList");

		String friendListStringFormat = "";
		FacebookFriendList facebookFriendList = FacebookProcess.getInstance().getFriendList();

		// Matched case-insensitively. Any other mode sends an empty string to
		// GET_FRIEND_LIST_CALL_BACK after logging the error.
		if (friendListMode.equalsIgnoreCase("invitable")) {
			friendListStringFormat = facebookFriendList.getStringFormatInvitableFriendList();
		} else if (friendListMode.equalsIgnoreCase("invited")) {
			friendListStringFormat = facebookFriendList.getStringFormatInvitedFriendList();
		} else {
			Log.e("BridgeActivity", "Friend list mode is undefined");
		}

		UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, GET_FRIEND_LIST_CALL_BACK, friendListStringFormat);
	}

	public void sendInvitation(String inviteFriendList, String inviteMessage) {
		Log.i("BridgeActivity", "sendInvitation");

		if (isInitSDK()) {
			this.inviteMessage = inviteMessage;

			if (inviteFriendList != null) {
				// split takes a regex, so the pipe is escaped. "a|b|c" yields three entries,
				// trailing empty entries are dropped ("a|b|" yields two), and "" yields one empty
				// entry. A null list leaves the previous inviteFriendList in place.
				String[] friendListArray = inviteFriendList.split("\\|");
				this.inviteFriendList = new ArrayList<String>();
				for (int position = 0; position < friendListArray.length; position++) {
					this.inviteFriendList.add(friendListArray[position]);
				}
			}

			if (FacebookProcess.getInstance().isLoginFacebook() == true) {
				myHandler.sendEmptyMessage(enumAPI.FACEBOOK_SEND_INVITATION.ordinal());
			} else {
				currentFBRequestCode = enumAPI.FACEBOOK_SEND_INVITATION.ordinal();

				FacebookProcess.getInstance().loginFacebook(activity, currentFBRequestCode);
			}
		}
	}

	public void executeSendInvitation() {
		Log.i("BridgeActivity", "executeSendInvitation");
		if (CONST.DEBUG) {
			Log.d("BridgeActivity", "inviteFriendList : " + inviteFriendList);
		}

		// Reply codes sent to SEND_INVITATION_CALL_BACK follow executeShareContent: "0" success,
		// "1" cancel, "2" exception, "3" failure.
		FacebookProcess.getInstance().sendInvitation(activity, inviteFriendList, inviteMessage,
				new FacebookOncompleteListener() {

					@Override
					public void onSuccess(Bundle values) {
						UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, SEND_INVITATION_CALL_BACK, "0");
					}

					@Override
					public void onFail() {
						UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, SEND_INVITATION_CALL_BACK, "3");
					}

					@Override
					public void onException(FacebookException error) {
						Log.e("BridgeActivity", "Send invitation error : " + error.getMessage());
						UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, SEND_INVITATION_CALL_BACK, "2");
					}

					@Override
					public void onCancel() {
						UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, SEND_INVITATION_CALL_BACK, "1");
					}
				});
	}

	public void showAnnouncement() {

		Log.i("BridgeActivity", "showAnnouncement");

		if (isInitSDK()) {
			myHandler.sendEmptyMessage(enumAPI.SHOW_ANNOUNCEMENT.ordinal());
		}
	}

	private void executeShowAnnouncement() {
		Log.i("BridgeActivity", "executeShowAnnouncement");

		// The first call only constructs the Announcement; only later calls invoke
		// showAnnouncementView on the cached instance.
		if (announcement == null) {
			announcement = new Announcement(activity, APP_ID, null);
		} else {
			announcement.showAnnouncementView();
		}
	}

	public void getRegistrationId() {
		Log.i("BridgeActivity", "getRegistrationId");

		if (isInitSDK()) {
			myHandler.sendEmptyMessage(enumAPI.GET_C2DM_REGISTRATION_ID.ordinal());
		}
	}

	private void executeGetRegistrationId() {
		Log.i("BridgeActivity", "executeGetRegistrationId");

		// Reads the stored GCM registration id and forwards it as-is, with no registration step
		// here.
		String registrationId = GCMRegistrar.getRegistrationId(this);

		if (CONST.DEBUG) {
			Log.d("BridgeActivity@goGetRegistrationId", "RegistrationId : " + registrationId);
		}

		UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, GET_REGISTRATION_ID_CALL_BACK, registrationId);
	}

	public void logout() {
		Log.i("BridgeActivity", "logout");

		// Logs out through the static user object on UjetLoginActivity, without an init check and
		// without replying to Unity.
		UjetLoginActivity.ujet_user.LogOut(mContext);
	}

	// --------------------------------------------
	// ----------------- System -----------------
	// --------------------------------------------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("BridgeActivity", "onActivityResult");

		// The super call comes before the routing below; each branch only posts handler messages
		// or sends Unity replies.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PAYMENT_REQUEST_CODE) {
			myHandler.sendEmptyMessage(enumAPI.CHECK_BILLING_ORDER.ordinal());
		} else if (requestCode == FACEBOOK_LOGIN_REQUEST_CODE) {
			// Result codes 0, 1 and 2 are forwarded as the same string; any other result code
			// sends nothing.
			if (resultCode == 0) {
				UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, LOGIN_FACEBOOK_CALL_BACK, "0");
			} else if (resultCode == 1) {
				UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, LOGIN_FACEBOOK_CALL_BACK, "1");
			} else if (resultCode == 2) {
				UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, LOGIN_FACEBOOK_CALL_BACK, "2");
			}
		} else if (requestCode == currentFBRequestCode) {
			// Resume the Facebook action that was waiting for login.
			myHandler.sendEmptyMessage(currentFBRequestCode);
		}

		// Every result reaches this helper, whatever the branch above. Here, post-photo dialog
		// outcomes become "2|error", "1|Post Cancel" or "0|Post Succeed".
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, POST_PHOTO_CALL_BACK, "2|" + error.toString());
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				String result = data.getString("com.facebook.platform.extra.COMPLETION_GESTURE");

				// The constant comes first, so a missing completion gesture (null) matches neither
				// branch, and no reply is sent for it or for any other gesture.
				if ("cancel".equalsIgnoreCase(result)) {
					UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, POST_PHOTO_CALL_BACK, "1|Post Cancel");
				} else if ("post".equalsIgnoreCase(result)) {
					UnityPlayer.UnitySendMessage(CALL_BACK_OBJECT, POST_PHOTO_CALL_BACK, "0|Post Succeed");
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		Log.i("BridgeActivity", "onDestroy");

		super.onDestroy();
	}

	/**
	 * Each constant's ordinal serves as a Message.what for myHandler and as a Facebook login
	 * request code. Reordering the constants changes both mappings, and the switch in myHandler
	 * must stay in sync with them.
	 */
	private enum enumAPI {
		CHECK_BILLING_ORDER, FACEBOOK_LOGIN, FACEBOOK_SHARE_CONTENT, FACEBOOK_POST_PHOTO, FACEBOOK_GET_USER_PROFILE, FACEBOOK_GET_FRIEND_LIST, FACEBOOK_SEND_INVITATION, SHOW_ANNOUNCEMENT, GET_C2DM_REGISTRATION_ID;
	}
}
