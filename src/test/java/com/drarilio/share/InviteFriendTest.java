package com.drarilio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.lorbemex.login.DrarilioFBLogin;
import com.lorritro.drarilio.MainActivity;
import com.lorritro.drarilio.SdkHarness;
import com.ralrovo.support.LoginView;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FacebookGraph;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest
{
	MainActivity main;
	InviteFriend page;

	/**
	 * Ids are resolved by resource name at run time, so a missing name gives 0 and the lookups
	 * built on it return null.
	 */
	int id(String name, String type) { return main.getResources().getIdentifier(name, type, main.getPackageName()); }

	<T extends View> T v(String name) { return page.findViewById(id(name, "id")); }

	String text(String name) { return ((TextView) v(name)).getText().toString(); }

	String string(String name) { return main.getString(id(name, "string")); }

	int res(Drawable d) { return shadowOf(d).getCreatedFromResId(); }

	/**
	 * Runs what the page posted to the main looper, such as adapter refreshes, so an assertion
	 * reads the views after that work is done.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	void click(String name) { v(name).performClick(); idle(); }

	void login() throws Exception
	{
		main = SdkHarness.launchInitialized("en");
		SdkHarness.loginFast(main);
	}

	/**
	 * Queries the harness server's invite endpoint for the logged-in user directly, with the user
	 * name Base64-encoded in "account". The tests use type "1" to record names as already invited
	 * and read type "2" back as the stored state. Any failure becomes an AssertionError, so the
	 * test stops at the call.
	 */
	static String server(String type, String more)
	{
		String b64 = Base64.getEncoder().encodeToString(LoginView.USER.UserName.getBytes());
		try (InputStream in = new URL("http://api.example/loginApi/invite.php?type=" + type + "&act_id=Nw==&account=" + b64 + more).openStream())
		{
			return new String(in.readAllBytes());
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	static void invited(String... names)
	{
		// The names are wrapped as a JSON object under "list", Base64-encoded, then URL-encoded,
		// since Base64 output can hold '+', '/' and '='. For example, invited("Ann") sends the
		// encoding of {"list":["Ann"]}.
		String list = Base64.getEncoder().encodeToString(("{\"list\":" + new JSONArray(Arrays.asList(names)) + "}").getBytes());
		server("1", "&namelist=" + URLEncoder.encode(list, StandardCharsets.UTF_8));
	}

	/**
	 * Friends go into the Graph before the page opens, each with a picture served by the harness.
	 * The count text appears first, then the page asks for a Facebook login under request code 99,
	 * and only after that login is the grid's adapter set.
	 */
	void open(String... names) throws Exception
	{
		for (String name : names)
			FacebookGraph.addInvitableFriend("id" + name, name, SdkHarness.server.pictureUrl(name));
		main.callInvite();
		page = SdkHarness.next(main, InviteFriend.class);
		SdkHarness.waitFor(() -> text("if_tv_have_invite_number").length() > 0);
		facebookLogin(99);
		SdkHarness.waitFor(() -> ((GridView) v("if_lv_friends")).getAdapter() != null);
	}

	/** The page asked Facebook's login for requestCode; the player logs in. */
	void facebookLogin(int requestCode) throws Exception
	{
		// The page starts DrarilioFBLogin under requestCode, and that starts Facebook's
		// LoginActivity under 64206. The login activity finishes with RESULT_OK and its result
		// goes back to DrarilioFBLogin. Once that activity is finishing, its own result is
		// returned to the page.
		assertEquals(requestCode, shadowOf(page).peekNextStartedActivityForResult().requestCode);
		DrarilioFBLogin fb = SdkHarness.next(page, DrarilioFBLogin.class);
		assertEquals(64206, shadowOf(fb).peekNextStartedActivityForResult().requestCode);
		LoginActivity fbLogin = SdkHarness.next(fb, LoginActivity.class);
		fbLogin.setResult(Activity.RESULT_OK);
		fbLogin.finish();
		SdkHarness.returnResult(fb, fbLogin);
		SdkHarness.waitFor(() -> fb.isFinishing());
		SdkHarness.returnResult(page, fb);
	}

	/** The grid's names, "*" after ticked ones; each cell must show its friend's picture. */
	String grid()
	{
		// Only laid-out children are read, so the string covers the cells on screen, not the whole
		// friend list.
		GridView grid = v("if_lv_friends");
		String names = "";
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			View cell = grid.getChildAt(i);
			String name = ((TextView) cell.findViewById(id("if_tv_friend_name", "id"))).getText().toString();
			int rgb = ((BitmapDrawable) ((ImageView) cell.findViewById(id("if_iv_friend_picture", "id"))).getDrawable()).getBitmap().getPixel(0, 0);
			// Pixel (0,0) of each picture must equal the low 24 bits of the hash of
			// "/picture/<name>.png", the colour expected for that name. A mismatch means a cell
			// shows another friend's picture.
			assertEquals(name, ("/picture/" + name + ".png").hashCode() & 0xFFFFFF, rgb & 0xFFFFFF);
			// A visible tick view marks a selected friend. For example, Bob ticked between Ann and
			// Cat reads "Ann,Bob*,Cat,".
			names += name + (cell.findViewById(id("if_tv_friend_view", "id")).getVisibility() == View.VISIBLE ? "*," : ",");
		}
		return names;
	}

	void tap(int cell) { ((GridView) v("if_lv_friends")).getChildAt(cell).performClick(); idle(); }

	void search(String text) { ((EditText) v("if_et_search")).setText(text); idle(); }

	static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

	/**
	 * findViewsWithText matches case-insensitive substrings, so callers may pass a fragment such
	 * as "idd6,". A dialog that is not showing gives null even when the text is in it.
	 */
	static View find(Dialog d, String text)
	{
		ArrayList<View> found = new ArrayList<View>();
		d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return d.isShowing() && !found.isEmpty() ? found.get(0) : null;
	}

	/**
	 * The message must be on screen before the button is clicked, and the looper is drained
	 * afterwards so the click's effects land.
	 */
	static void press(Dialog d, String shown, String button)
	{
		assertNotNull(shown, find(d, shown));
		find(d, button).performClick();
		idle();
	}

	static void press(Dialog d, String button) { press(d, button, button); }

	ImageView gift(String button, String image)
	{
		click(button);
		ImageView gift = dialog().findViewById(id("if_iv_get_reward_gift", "id"));
		assertEquals(id(image, "drawable"), res(gift.getDrawable()));
		return gift;
	}

	/**
	 * Counts the onReward messages already sent, opens the gift dialog, taps the open gift and
	 * waits for one more message. The claimed button must then show the got image and be disabled.
	 * The confirmation is closed with OK and the gift dialog with X.
	 */
	void claim(String button, String open, String got) throws Exception
	{
		int n = SdkHarness.sent("onReward").size();
		ImageView gift = gift(button, open);
		Dialog reward = dialog();
		gift.performClick();
		SdkHarness.waitFor(() -> SdkHarness.sent("onReward").size() > n);
		assertEquals(id(got, "drawable"), res(v(button).getBackground()));
		assertFalse(v(button).isEnabled());
		press(dialog(), string("invite_get_reward"), "OK");
		press(reward, "X");
	}

	@Test
	public void openingShowsSettingsThenTheFriendsNotYetInvited() throws Exception
	{
		login();
		invited("Ann", "Eve", "Max", "Sue");
		open("Ann", "Bob", "Cat", "Eve");
		// The six digit images spell three thresholds as tens and ones: "030510" reads 03, 05 and
		// 10. So i=4 checks the third threshold's tens image against drarilio_invite_1.
		String[] at = { "first", "second", "third" };
		for (int i = 0; i < 6; i++)
			assertEquals(id("drarilio_invite_" + "030510".charAt(i), "drawable"), res(((ImageView) v("if_iv_" + at[i / 2] + "_invite_" + (i % 2 == 0 ? "tens" : "ones"))).getDrawable()));
		// Max and Sue are not Graph friends, yet the count is 4, so it counts the server's records
		// rather than the grid.
		assertEquals("4", text("if_tv_have_invite_number"));
		int w = v("if_iv_bar").getWidth();
		assertTrue(w > 0);
		// The bar is split into a fifth of w up to the first threshold and three tenths more up to
		// the second. Four invites fill the first part and half of the second: with w=1000 that is
		// 200 + 150 = 350.
		assertEquals(w * 3 / 10 / 2 + w / 5, v("if_iv_have_count_bar").getLayoutParams().width);
		// Ann and Eve are already invited and stay out of the grid, so only Bob and Cat are
		// listed.
		assertEquals("Bob,Cat,", grid());
	}

	@Test
	public void searchNarrowsTheGridAndEmptyTextShowsAll() throws Exception
	{
		login();
		open("Ann", "Bob", "Anna", "Cat");
		search("An");
		// "An" matches both Ann and Anna. Empty text then restores every friend in the original
		// order.
		assertEquals("Ann,Anna,", grid());
		search("Cat");
		assertEquals("Cat,", grid());
		search("");
		assertEquals("Ann,Bob,Anna,Cat,", grid());
	}

	@Test
	public void ticksAtMostThirtyASendAndNothingTickedIsRefused() throws Exception
	{
		login();
		ArrayList<String> names = new ArrayList<String>();
		// Builds 32 names, a0..a7 through d0..d7, whose Graph ids are "id" plus the name.
		for (int i = 0; i < 32; i++)
			names.add("abcd".charAt(i / 8) + "" + i % 8);
		open(names.toArray(new String[0]));
		SdkHarness.waitFor(() -> page.allFriendPictureList.size() == 32);
		click("if_btn_send_invitation");
		// Sending with nothing ticked shows the empty-list alert, and after OK no dialog remains.
		press(dialog(), string("invite_send_empty_list_alert"), "OK");
		assertFalse(dialog().isShowing());
		click("if_btn_select_current_page");
		assertEquals("a0*,a1*,a2*,a3*,", grid());
		search("b");
		// Tapping the same cell twice toggles its tick off again.
		tap(1);
		tap(1);
		assertEquals("b0,b1,b2,b3,", grid());
		for (String s : new String[] { "b", "c", "d" })
		{
			search(s);
			click("if_btn_select_current_page");
		}
		// Ticking page after page stops at the cap of thirty and shows the limit toast.
		assertEquals(string("invite_single_invite_limit_alert"), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// At the cap, a further tap is refused with the same toast and leaves d6 unticked.
		search("d6");
		tap(0);
		assertEquals(string("invite_single_invite_limit_alert"), ShadowToast.getTextOfLatestToast());
		assertEquals("d6,", grid());
		// Unticking d5 frees one place, so d6 can then be ticked.
		search("d5");
		tap(0);
		search("d6");
		tap(0);
		assertEquals("d6*,", grid());
		search("");
		click("if_btn_send_invitation");
		press(dialog(), "idd6,", "Send");
		// The single request goes to all thirty ticked ids as a comma-terminated list. d5 was
		// given up for d6, and d7 never got in.
		names.removeAll(Arrays.asList("d5", "d7"));
		assertEquals("id" + String.join(",id", names) + ",", FacebookGraph.requestsSent().get(0).getString("to"));
	}

	@Test
	public void sendInvitesTheTickedFriendsAndTheyLeaveTheGrid() throws Exception
	{
		login();
		open("Ann", "Bob", "Cat", "Dan");
		tap(1);
		tap(3);
		assertEquals("Ann,Bob*,Cat,Dan*,", grid());
		click("if_btn_send_invitation");
		// The confirmation lists the ids about to be invited, each followed by a comma.
		press(dialog(), "to: idBob,idDan,", "Send");
		SdkHarness.waitFor(() -> text("if_tv_have_invite_number").equals("2"));
		assertEquals("Ann,Cat,", grid());
		// Two invites against a first threshold of three fill two thirds of the first fifth: with
		// w=1000, 200 * 2 / 3 = 133.
		assertEquals(v("if_iv_bar").getWidth() / 5 * 2 / 3, v("if_iv_have_count_bar").getLayoutParams().width);
		// The server now holds the sent names as the page reported them.
		assertTrue(server("2", "").contains("\"invite_names\":[\"Bob\",\"Dan\"]"));
	}

	@Test
	public void sendAfterALoginThatSendStartedAndBeforeEveryPictureHasLoaded() throws Exception
	{
		login();
		// The socket accepts connections but never answers, so the Slow picture keeps loading for
		// the whole test.
		try (ServerSocket held = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
		{
			for (int i = 0; i < 9; i++)
				FacebookGraph.addInvitableFriend("idn" + i, "n" + i, SdkHarness.server.pictureUrl("n" + i));
			FacebookGraph.addInvitableFriend("idSlow", "Slow", "http://127.0.0.1:" + held.getLocalPort() + "/Slow.png");
			open();
			// Clearing the Facebook session makes the next send start a fresh login first.
			Session.getActiveSession().closeAndClearTokenInformation();
			search("Slow");
			tap(0);
			click("if_btn_send_invitation");
			// That send asked for the login under request code 101. The tick survives the login,
			// so the second send goes to Slow.
			facebookLogin(101);
			idle();
			click("if_btn_send_invitation");
			press(dialog(), "to: idSlow,", "Send");
			SdkHarness.waitFor(() -> text("if_tv_have_invite_number").equals("1"));
			search("Slow");
			// Slow has left the grid even though its picture never loaded.
			assertEquals("", grid());
		}
	}

	@Test
	public void rewardsOpenAtTheirThresholdsAndAreClaimed() throws Exception
	{
		login();
		invited("n1", "n2", "n3", "n4", "n5", "n6", "n7", "n8", "n9");
		// Nine invites pass the thresholds of three and five but not ten.
		open("Zed");
		// The closed third gift has no click listener, so performClick returns false.
		assertFalse(gift("if_btn_get_gift3", "drarilio_invite_gift3_close").performClick());
		press(dialog(), "X");
		claim("if_btn_get_gift1", "drarilio_invite_page_gift1_open", "drarilio_invite_gift1_get");
		claim("if_btn_get_gift2", "drarilio_invite_page_gift2_open", "drarilio_invite_gift2_get");
		tap(0);
		click("if_btn_send_invitation");
		press(dialog(), "idZed", "Send");
		// Inviting Zed brings the count to ten, which opens the third gift.
		SdkHarness.waitFor(() -> text("if_tv_have_invite_number").equals("10"));
		claim("if_btn_get_gift3", "drarilio_invite_page_gift3_open", "drarilio_invite_gift3_get");
		// Each gift reports its own reward code, in the order the gifts were claimed.
		assertEquals(Arrays.asList("2", "3", "4"), SdkHarness.sent("onReward"));
	}

	@Test
	public void likeOpensTheFanPageAndThenItsRewardCanBeClaimed() throws Exception
	{
		login();
		open("Zed");
		// Before any like, the like gift shows the not-liked image and can't be tapped.
		assertFalse(gift("if_btn_get_like_reward", "drarilio_invite_never_press_like_to_take_reward").performClick());
		press(dialog(), "X");
		click("if_btn_like");
		// Without the Facebook app installed, Like opens the fan page on the web.
		assertEquals("https://www.facebook.com/402155793289", shadowOf(page).getNextStartedActivityForResult().intent.getDataString());
		PackageInfo app = new PackageInfo();
		app.packageName = "com.facebook.katana";
		// With the Facebook app's package present, Like opens the page in the app under request
		// code 100.
		shadowOf(page.getPackageManager()).installPackage(app);
		click("if_btn_like");
		ShadowActivity.IntentForResult fan = shadowOf(page).getNextStartedActivityForResult();
		assertEquals("fb://page/402155793289", fan.intent.getDataString());
		assertEquals(100, fan.requestCode);
		// Even a cancelled result counts as a like. The server records it, and the test polls the
		// server for that record.
		shadowOf(page).receiveResult(fan.intent, Activity.RESULT_CANCELED, null);
		SdkHarness.waitFor(() -> server("2", "").contains("\"isLike\":1"));
		claim("if_btn_get_like_reward", "drarilio_invite_page_like_reward_open", "drarilio_invite_have_got_reward");
		assertEquals(Arrays.asList("1"), SdkHarness.sent("onReward"));
	}

	@Test
	public void refusalsAndFailedConnectionsShowTheirMessage() throws Exception
	{
		login();
		open("Zed");
		String port = System.getProperty("http.proxyPort");
		// The socket is closed when this try ends, so its port refuses connections. Routing the
		// proxy there makes the like report fail.
		try (ServerSocket closed = new ServerSocket(0))
		{
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try
		{
			click("if_btn_like");
			shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			SdkHarness.waitFor(() -> find(dialog(), "Connection refused") != null);
		}
		finally
		{
			// Restored in finally so the rest of the test reaches the harness server again.
			System.setProperty("http.proxyPort", port);
		}
		press(dialog(), "OK");
		// The like never reached the server, so the server refuses the claim even though the gift
		// shows as open, and its message appears in a dialog.
		gift("if_btn_get_like_reward", "drarilio_invite_page_like_reward_open").performClick();
		SdkHarness.waitFor(() -> find(dialog(), "Like the fan page first") != null);
		press(dialog(), "OK");
		// No connecting dialog may be left on screen after these failures.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertNull(find(d, string("Connecting_message")));
		assertFalse(page.isFinishing());

		// An unknown account makes the server refuse the page's opening request. Closing that
		// message finishes only the refused page.
		LoginView.USER.UserName = "nobody";
		main.callInvite();
		InviteFriend refused = SdkHarness.next(main, InviteFriend.class);
		SdkHarness.waitFor(() -> find(dialog(), "No such account") != null);
		press(dialog(), "OK");
		assertTrue(refused.isFinishing());
		assertFalse(page.isFinishing());
	}
}
