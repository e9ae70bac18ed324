/*
 * Drives MainActivity's Facebook bridge methods against the canned graph in FacebookGraph, which
 * setUp fills with one user, two invitable friends and one friend. The login helper walks the
 * chain main, then DrarilioFBLogin, then com.facebook.LoginActivity, and hands each result back up
 * that chain. Each test then compares, in order, the replies sent to Unity under one callback
 * name. A bridge call made before any login first starts a login under its own request code, and
 * is answered once that login succeeds.
 */
package com.ralrovo.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.drarilio.share.FacebookFriendList;
import com.drarilio.share.FacebookProfile;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.lorbemex.login.DrarilioFBLogin;
import com.lorritro.drarilio.MainActivity;
import com.lorritro.drarilio.SdkHarness;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import standin.FacebookGraph;

@RunWith(RobolectricTestRunner.class)
public class FacebookBridgeTest
{
	private MainActivity main;

	@Before
	public void setUp() throws Exception
	{
		main = SdkHarness.launchInitialized("en");
		FacebookGraph.setMe("m1", "Mia", "http://p/m1", "mia@example.com", "01/02/1990");
		FacebookGraph.addInvitableFriend("i1", "Ian", "http://p/i1");
		FacebookGraph.addInvitableFriend("i2", "Ivy", "http://p/i2");
		FacebookGraph.addFriend("f1", "Fay", "http://p/f1");
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** DrarilioFBLogin, started by main for requestCode, opens Facebook's login, which answers with answer. */
	private void login(int requestCode, int answer)
	{
		idle();
		// The request code identifies the asking method: 100 for loginFacebook, 4 for
		// getUserProfile, 2 for shareContent, 3 for postPhoto and 6 for sendInvitation.
		assertEquals(requestCode, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		DrarilioFBLogin fb = SdkHarness.next(main, DrarilioFBLogin.class);
		// DrarilioFBLogin must open Facebook's screen under the Session code, because
		// Session.onActivityResult ignores any other request code.
		assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, shadowOf(fb).peekNextStartedActivityForResult().requestCode);
		LoginActivity screen = SdkHarness.next(fb, LoginActivity.class);
		screen.setResult(answer);
		screen.finish();
		SdkHarness.returnResult(fb, screen);
		// Graph replies are posted to the main looper after FacebookGraph.delayOf, so the clock
		// advances one second for them to arrive before fb is expected to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(fb.isFinishing());
		SdkHarness.returnResult(main, fb);
		idle();
	}

	private static void press(String label)
	{
		// Clicks the first view whose text contains label in the newest dialog; this fails if that
		// dialog is not showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	private static List<String> sent(String method)
	{
		return SdkHarness.sent(method);
	}

	@Test
	public void isLoginFacebookAnswersOneThenZeroOnceLoggedIn()
	{
		main.isLoginFacebook();
		main.loginFacebook();
		login(100, Activity.RESULT_OK);
		main.isLoginFacebook();
		// Traced: the call before login answers "1", and the call after a successful login answers
		// "0".
		assertEquals(Arrays.asList("1", "0"), sent("onIsLoginFacebook"));
	}

	@Test
	public void loginFacebookFillsProfileAndFriendsOrReportsCancelAndError()
	{
		main.loginFacebook();
		login(100, Activity.RESULT_OK);
		assertEquals("m1|Mia|http://p/m1", FacebookProfile.getInstance().getStringFormatProfile());
		// Each list is ids, names and picture urls, each item ending in a comma, with the three
		// parts joined by "|"; two invitable friends give "i1,i2,|Ian,Ivy,|...".
		assertEquals("i1,i2,|Ian,Ivy,|http://p/i1,http://p/i2,", FacebookFriendList.getInstance().getStringFormatInvitableFriendList());
		assertEquals("f1,|Fay,|http://p/f1,", FacebookFriendList.getInstance().getStringFormatInvitedFriendList());
		main.loginFacebook();
		login(100, Activity.RESULT_CANCELED);
		main.loginFacebook();
		login(100, 7);
		// The login result maps to the reply: RESULT_OK gives 0, RESULT_CANCELED gives 1, and any
		// other code, here 7, gives 2.
		assertEquals(Arrays.asList("0", "1", "2"), sent("onLoginFacebook"));
	}

	@Test
	public void loginWaitsForALateProfileAndFetchesEachFriendListOnce()
	{
		// /me answers after 500 ms, inside the one second login() advances, while the friend lists
		// come first; the invited list must still hold Fay once, with a single reply.
		FacebookGraph.delay("/me", 500);
		main.loginFacebook();
		login(100, Activity.RESULT_OK);
		assertEquals("m1|Mia|http://p/m1", FacebookProfile.getInstance().getStringFormatProfile());
		assertEquals("f1,|Fay,|http://p/f1,", FacebookFriendList.getInstance().getStringFormatInvitedFriendList());
		assertEquals(Arrays.asList("0"), sent("onLoginFacebook"));
	}

	@Test
	public void getUserProfileLogsInFirstThenAnswers()
	{
		main.getUserProfile();
		login(4, Activity.RESULT_OK);
		main.getUserProfile();
		idle();
		assertEquals(Arrays.asList("m1|Mia|http://p/m1", "m1|Mia|http://p/m1"), sent("onProfile"));
	}

	@Test
	public void getFriendListByMode()
	{
		main.loginFacebook();
		login(100, Activity.RESULT_OK);
		for (String mode : new String[] { "invitable", "INVITED", "all" })
		{
			// The mode is matched without regard to case, as "INVITED" works; an unknown mode such
			// as "all" answers an empty string.
			main.getFriendList(mode);
			idle();
		}
		assertEquals(Arrays.asList("i1,i2,|Ian,Ivy,|http://p/i1,http://p/i2,", "f1,|Fay,|http://p/f1,", ""), sent("onFriendList"));
	}

	@Test
	public void shareContentLogsInFirstThenPostsOrCancels()
	{
		main.shareContent("Title", "Sub", "Text", "http://game/", "http://p/img");
		login(2, Activity.RESULT_OK);
		press("Post");
		Bundle post = FacebookGraph.feedPosts().get(0);
		assertEquals("Title|Sub|Text|http://game/|http://p/img", post.getString("name") + "|" + post.getString("caption") + "|"
				+ post.getString("description") + "|" + post.getString("link") + "|" + post.getString("picture"));
		main.shareContent("T2", "S2", "C2", "http://game/2", "http://p/2");
		// The session is already open, so the second share shows its dialog without another login.
		idle();
		// Cancelling the dialog answers 2 and must post nothing, so only one feed post remains.
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals(Arrays.asList("0", "2"), sent("onShare"));
		assertEquals(1, FacebookGraph.feedPosts().size());
	}

	@Test
	public void shareShowsOnTheActivityThatAsksAfterARecreate()
	{
		main.shareContent("Title", "Sub", "Text", "http://game/", "http://p/img");
		login(2, Activity.RESULT_OK);
		press("Post");
		// A second MainActivity is initialized, as after the game recreates its activity, while
		// the Facebook session stays open.
		MainActivity again = SdkHarness.initialize(SdkHarness.launchMain(), "en");
		again.shareContent("T2", "S2", "C2", "http://game/2", "http://p/2");
		idle();
		// The dialog's context wraps the activity, so it is unwrapped before comparing.
		assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void postPhotoThroughTheFacebookApp()
	{
		// Makes decoding fail on bytes that are not an image, so the convert-fail reply can be
		// reached.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The Facebook app is not yet installed, so this call answers -1 at once, without any
		// login.
		main.postPhoto(png.toByteArray());
		PackageInfo app = new PackageInfo();
		app.packageName = "com.facebook.katana";
		shadowOf(main.getPackageManager()).installPackage(app);
		// With the app installed, bytes that do not decode also fail before any login; only the
		// third call logs in, under code 3.
		main.postPhoto("not an image".getBytes());
		main.postPhoto(png.toByteArray());
		login(3, Activity.RESULT_OK);
		for (String gesture : new String[] { "post", "cancel" })
		{
			if (gesture.equals("cancel"))
			{
				main.postPhoto(png.toByteArray());
				idle();
			}
			ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(12345, share.requestCode);
			assertEquals("com.facebook.katana", share.intent.getPackage());
			// The completion gesture extra decides the reply: "post" gives "0|Post Succeed" and
			// "cancel" gives "1|Post Cancel".
			shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK,
					new Intent().putExtra("com.facebook.platform.extra.COMPLETION_GESTURE", gesture));
			idle();
		}
		assertEquals(Arrays.asList("-1|Do not install Facebook application", "-1|Convert byte array to bitmap fail",
				"0|Post Succeed", "1|Post Cancel"), sent("onPostPhoto"));
	}

	@Test
	public void sendInvitationSendsOrCancels()
	{
		// Ids separated by "|" become the comma list "id1,id2,", and a null message falls back to
		// the default text.
		main.sendInvitation("id1|id2", null);
		login(6, Activity.RESULT_OK);
		press("Send");
		main.sendInvitation("id3", "hi");
		idle();
		press("Cancel");
		assertEquals(Arrays.asList("0", "1"), sent("onInvitation"));
		Bundle request = FacebookGraph.requestsSent().get(0);
		assertEquals("id1,id2,|join the game and play with me", request.getString("to") + "|" + request.getString("message"));
		// The cancelled invitation sends no request, so only the first is recorded.
		assertEquals(1, FacebookGraph.requestsSent().size());
	}

	@Test
	public void activateApplicationReportsTheActivation()
	{
		main.activateApplication();
		main.activateApplication();
		// Each call records one activation, so two calls give 2.
		assertEquals(2, FacebookGraph.activations());
	}
}
