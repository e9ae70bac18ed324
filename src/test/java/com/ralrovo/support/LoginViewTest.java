/*
 * Tests the LoginView screen that MainActivity.callLoginUI opens, with the game server behind it.
 * Each test types into the EditTexts named ujet_et_<field> and clicks the buttons named
 * ujet_btn_<name>. It then waits either for the ujet_tv_message text or for a new onLogin reply
 * together with the screen finishing. Account names get a nanoTime suffix so that they differ
 * between tests and between runs. The cases cover init and language, the background and GCM
 * registration, login for normal, guest, Facebook and Google+ users, logout, and account changes.
 */
package com.ralrovo.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.plus.PlusClient;
import com.lorbemex.login.CONST;
import com.lorbemex.login.DBData;
import com.lorbemex.login.DrarilioFBLogin;
import com.lorbemex.login.GCMIntentService;
import com.lorbemex.login.UjetLoginActivity;
import com.lorbemex.login.UjetUser;
import com.lorbemex.login.Utilities;
import com.lorritro.drarilio.MainActivity;
import com.lorritro.drarilio.SdkHarness;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.FacebookGraph;

@RunWith(RobolectricTestRunner.class)
public class LoginViewTest
{
	private MainActivity main;
	private LoginView login;

	private LoginView open() throws Exception
	{
		// Later open calls in the same test reuse this activity; JUnit gives each test a fresh
		// instance, so each test launches its own activity.
		if (main == null)
			main = SdkHarness.launchInitialized("en");
		main.callLoginUI();
		return login = SdkHarness.next(main, LoginView.class);
	}

	private View v(String id)
	{
		return login.findViewById(login.getResources().getIdentifier(id, "id", login.getPackageName()));
	}

	private String text(String id)
	{
		return ((TextView) v(id)).getText().toString();
	}

	private void tap(String button, String... fieldsAndTexts)
	{
		// Arguments come in pairs of field and text; for example, tap("login", "account", "a",
		// "password", "") fills ujet_et_account and ujet_et_password, then clicks ujet_btn_login.
		for (int i = 0; i < fieldsAndTexts.length; i += 2)
			((TextView) v("ujet_et_" + fieldsAndTexts[i])).setText(fieldsAndTexts[i + 1]);
		v("ujet_btn_" + button).performClick();
	}

	private void shows(String message) throws Exception
	{
		SdkHarness.waitFor(() -> text("ujet_tv_message").equals(message));
	}

	private void loggedIn(String name, boolean facebook, String type) throws Exception
	{
		// Snapshots the earlier replies, waits for one more and reads the first new one, so
		// replies from earlier logins in the same test are skipped.
		List<String> sent = SdkHarness.sent("onLogin");
		SdkHarness.waitFor(() -> SdkHarness.sent("onLogin").size() > sent.size() && login.isFinishing());
		String reply = SdkHarness.sent("onLogin").get(sent.size());
		// Expected reply: user id|name|100 credits|a word token|Facebook flag|type. Here name is a
		// regex, which lets a guest name match "guest\d+".
		assertTrue(reply, reply.matches(LoginView.USER.UserId + "\\|" + name + "\\|100\\|\\w+\\|" + facebook + "\\|" + type));
	}

	private static String unique(String prefix)
	{
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	@Test
	public void callLoginUIOpensTheScreenOnlyAfterInitInTheChosenLanguage() throws Exception
	{
		SdkHarness.reset();
		MainActivity before = SdkHarness.launchMain();
		before.callLoginUI();
		// Before initSDK, callLoginUI must start no activity.
		assertNull(shadowOf(before).getNextStartedActivity());

		main = SdkHarness.launchInitialized("zh_tw");
		open();
		Intent intent = login.getIntent();
		// The screen receives the callback object, callback method and app id that were given to
		// initSDK.
		assertEquals("SDK|onLogin|" + SdkHarness.APP_ID, intent.getStringExtra("CALL_BACK_OBJECT") + "|"
				+ intent.getStringExtra("LOGIN_CALL_BACK") + "|" + intent.getStringExtra("APP_ID"));
		// The zh_tw language must label the login button in Chinese, and "en" must label it in
		// English.
		assertEquals("登入", text("ujet_btn_login"));
		main = SdkHarness.launchInitialized("en");
		open();
		assertEquals("Log in", text("ujet_btn_login"));
	}

	@Test
	public void startDownloadsTheBackgroundShowsActivitiesAndRegistersWithGcmOnce() throws Exception
	{
		open();
		SdkHarness.waitFor(() -> v("ujet_root").getBackground() != null && text("ujet_tv_activity").length() > 0);
		// The downloaded background is saved as files/app_<id>/<id>_bg.
		assertTrue(new File(login.getFilesDir(), "app_" + SdkHarness.APP_ID + "/" + SdkHarness.APP_ID + "_bg").length() > 0);
		assertEquals("Double credits this weekend\nNew stage: the sunken city", text("ujet_tv_activity"));
		Intent gcm = shadowOf(login.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), gcm.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, gcm).create().handleIntent();
		open();
		// The second open must not register again, once the GCM service has handled the first
		// intent.
		assertNull(shadowOf(login.getApplication()).getNextStartedService());
		SdkHarness.waitFor(() -> v("ujet_root").getBackground() != null);
	}

	@Test
	public void signUpLogsInAndLoginChecksItsFields() throws Exception
	{
		String account = unique("user");
		open();
		tap("signup", "account", account, "password", "secret1", "mail", account + "@mail.example", "phone", "0912");
		loggedIn(account, false, "nor");

		open();
		tap("login", "account", account, "password", "");
		shows("Please enter your account and password.");
		tap("login", "account", account, "password", "wrong12");
		shows("Wrong password");
		// The fields still hold the same account, so signing up again is refused as taken.
		tap("signup");
		shows("This account is already taken");
		// Only the password is retyped, because the account field keeps its text.
		tap("login", "password", "secret1");
		loggedIn(account, false, "nor");
	}

	@Test
	public void fastSignUpLogsInAsFreeAndReflashCreditsFollowsTheServer() throws Exception
	{
		open();
		tap("fast_signup");
		loggedIn("guest\\d+", false, "free");
		UjetUser.User user = LoginView.USER;
		// reflashCredits answers the cached credits at once and updates LoginView.USER in the
		// background; so after the server sets 250, the first call still gives 100 and a later
		// call gives 250.
		assertEquals(100, main.reflashCredits());
		SdkHarness.waitFor(() -> LoginView.USER != user);
		SdkHarness.server.setCredits(LoginView.USER.UserName, 250);
		assertEquals(100, main.reflashCredits());
		SdkHarness.waitFor(() -> LoginView.USER.UserCredits == 250);
		assertEquals(250, main.reflashCredits());
		open();
		tap("change_data", "mail", "guest@mail.example", "phone", "0912");
		shows("Data changed");
	}

	@Test
	public void facebookLoginSignsUpTheGraphUser() throws Exception
	{
		String id = unique("fb");
		open();
		FacebookGraph.setMe(id, "Fb " + id, SdkHarness.server.pictureUrl(id), id + "@mail.example", "01/02/1990");
		// A success reply for fb_signup that arrives before any Facebook login must show
		// Connect_fail and leave the screen open.
		UjetLoginActivity.getConnectUjetServer().httpResult(new JSONObject().put("code", 0).put("description", "Logged in with Facebook"), "fb_signup");
		shows(Utilities.getString(login, "Connect_fail"));
		assertFalse(login.isFinishing());
		tap("facebook");
		DrarilioFBLogin fb = SdkHarness.next(login, DrarilioFBLogin.class);
		Intent facebookLogin = shadowOf(fb).getNextStartedActivity();
		assertEquals(com.facebook.LoginActivity.class.getName(), facebookLogin.getComponent().getClassName());
		// A RESULT_OK with no data opens the session, and the graph user is then signed up.
		shadowOf(fb).receiveResult(facebookLogin, Activity.RESULT_OK, null);
		SdkHarness.waitFor(() -> fb.isFinishing());
		SdkHarness.returnResult(login, fb);
		loggedIn("Fb " + id, true, "fb");
	}

	@Test
	public void googlePlusLogsInAndLogoutEndsEverySession() throws Exception
	{
		String id = unique("gp");
		PlusClient.signOutDeviceAccount();
		open();
		tap("gplus");
		// With no device account signed in, Google+ sign-in fails with code 4.
		shows("Google+ sign-in failed (4)");
		PlusClient.signInDeviceAccount(id + "@gmail.example", id, "Gp " + id, SdkHarness.server.pictureUrl(id), 1);
		tap("gplus");
		loggedIn("Gp " + id, false, "gp");
		assertTrue(CONST.mPlusClient.isConnected());

		// Opens a Facebook session by hand, so the test can see logout close it.
		Session facebook = new Session(main);
		Session.setActiveSession(facebook);
		facebook.openForRead(new Session.OpenRequest(main));
		facebook.onActivityResult(main, Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, Activity.RESULT_OK, null);
		DBData db = new DBData(main);
		// A user row and CONST.isLogin must both be set before logout, and both must be cleared
		// after it.
		assertTrue(db.isHaveData(DBData.TABLE_USER) && CONST.isLogin);
		main.logout();
		assertFalse(db.isHaveData(DBData.TABLE_USER));
		assertFalse(CONST.isLogin);
		assertTrue(facebook.isClosed());
		assertFalse(CONST.mPlusClient.isConnected());
	}

	@Test
	public void accountChangesNeedALoginAndShowEachReply() throws Exception
	{
		String account = unique("user"), mail = account + "@mail.example";
		open();
		tap("change_pwd");
		// Changing the password needs a logged-in user.
		shows("Log in first");
		tap("signup", "account", account, "password", "secret1", "mail", mail, "phone", "0912");
		loggedIn(account, false, "nor");

		open();
		tap("forget_pwd", "account", account, "mail", "other@mail.example");
		shows("The mail does not match this account");
		tap("forget_pwd", "mail", mail);
		shows("Password reset instructions sent to " + mail);
		tap("change_pwd", "password", "secret1", "new_password", "secret2");
		shows("Password changed");
		tap("change_data", "mail", "new" + mail, "phone", "0987");
		shows("Data changed");
		tap("change_all", "password", "secret2", "new_password", "secret3");
		shows("Data and password changed");
		tap("tie", "account", account + "x", "password", "tied123");
		shows("Account tied");
		// The fields still hold the account that was just tied, so tying it again is refused.
		tap("tie");
		shows("The account to tie is already taken");
		// Logging in with secret3 shows that change_all really changed the password.
		tap("login", "account", account, "password", "secret3");
		loggedIn(account, false, "nor");
	}
}
