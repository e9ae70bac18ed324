/*
 * Robolectric tests of push handling and of the announcement dialog. Registration and messages go
 * through GCMIntentService, run synchronously on a built intent. Switches stored under CONST keys
 * in one SharedPreferences file decide what a message does: post a notification with sound or
 * vibration, or open ShowDialog when the app is in the background. ShowDialog's buttons and
 * MainActivity.showAnnouncement are then driven directly.
 */
package com.lorbemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.lorbemex.payment.Consts;
import com.lorritro.drarilio.MainActivity;
import com.lorritro.drarilio.SdkHarness;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushAndAnnouncementTest
{
	private Application app;

	@Before
	public void setUp() throws Exception
	{
		SdkHarness.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private SharedPreferences prefs()
	{
		// The file the push code reads its switches from and stores the registration id in.
		return app.getSharedPreferences("ujet_login_sdk", Context.MODE_PRIVATE);
	}

	private static void handle(Intent intent)
	{
		// Creates the service and runs handleIntent on the test thread, so its effects are visible
		// as soon as this call returns.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	private static void deliver(String msg, String url)
	{
		// Builds a type "0" message with id "7"; a null url leaves the "msg_url" extra null.
		handle(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg).putExtra("msg_id", "7")
				.putExtra("type", "0").putExtra("msg_url", url));
	}

	private Notification posted()
	{
		// Notifications are read back under id 0.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	private void setImportance(int importance)
	{
		// This single fake process's importance decides whether the push code sees the app as
		// foreground or background.
		RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
	}

	/**
	 * Depth-first search that returns the first view of the given type, or null if there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type)
	{
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private void assertOpensApp(Intent intent)
	{
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void registrationStoresTheIdAndReportsItToThePushServerAndUnity() throws Exception
	{
		MainActivity main = SdkHarness.launchInitialized("en");
		// Registration starts a service intent carrying the new id, and handling that intent is
		// what stores and reports the id.
		GCMRegistrar.register(main, CONST.C2DM_APPLICATION_SENDER_ID);
		Intent registration = shadowOf(app).getNextStartedService();
		String id = registration.getStringExtra("registration_id");
		handle(registration);
		assertEquals(id, prefs().getString("registerID", null));
		assertTrue(prefs().getBoolean("register", false));
		assertTrue(SdkHarness.server.tokens().contains(id));
		// The id reaches Unity as onRegistrationId only after the looper runs.
		main.getRegistrationId();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(id), SdkHarness.sent("onRegistrationId"));
		assertEquals(id, main.GetPhoneIdentificationNumber());
	}

	@Test
	public void messagePostsANotificationThatOpensTheUrlOrTheApp()
	{
		prefs().edit().putBoolean(CONST.PREFS_GCM_OPEN, false).commit();
		// With notifications switched off, nothing is posted.
		deliver("Hidden", null);
		assertNull(posted());
		prefs().edit().putBoolean(CONST.PREFS_GCM_OPEN, true).putBoolean(CONST.PREFS_GCM_SOUND, false).commit();
		deliver("Gift waiting", "http://news.example/gift");
		Notification n = posted();
		assertEquals(app.getString(app.getApplicationInfo().labelRes), shadowOf(n).getContentTitle());
		assertEquals("Gift waiting", shadowOf(n).getContentText());
		assertEquals("http://news.example/gift", shadowOf(n.contentIntent).getSavedIntent().getDataString());
		// Sound off and vibration on leaves only DEFAULT_VIBRATE among the two flags.
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
		prefs().edit().putBoolean(CONST.PREFS_GCM_SOUND, true).putBoolean(CONST.PREFS_GCM_SHOCK, false).commit();
		deliver("Come back", null);
		n = posted();
		assertEquals("Come back", shadowOf(n).getContentText());
		// Without a url, the notification opens the app.
		assertOpensApp(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(Notification.DEFAULT_SOUND, n.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
	}

	@Test
	public void typeZeroMessageInTheBackgroundOpensShowDialog()
	{
		setImportance(RunningAppProcessInfo.IMPORTANCE_CACHED);
		// A message with no text is dropped, giving neither a notification nor a dialog.
		deliver(null, "http://news.example/gift");
		assertNull(posted());
		assertNull(shadowOf(app).getNextStartedActivity());
		deliver("Gift waiting", "http://news.example/gift");
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowDialog.class.getName(), shown.getComponent().getClassName());
		assertEquals("Gift waiting", shown.getStringExtra("msg"));
		assertEquals("http://news.example/gift", shown.getStringExtra("msg_url"));
		// Type 1 in the prefs stops the background dialog, and a foreground app gets no dialog
		// under type 0 either.
		prefs().edit().putInt(CONST.PREFS_GCM_TYPE, 1).commit();
		deliver("Gift waiting", null);
		assertNull(shadowOf(app).getNextStartedActivity());
		prefs().edit().putInt(CONST.PREFS_GCM_TYPE, 0).commit();
		setImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		deliver("Gift waiting", null);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static ShowDialog showDialog(String url)
	{
		return Robolectric.buildActivity(ShowDialog.class, new Intent().putExtra("msg", "Gift waiting").putExtra("msg_url", url)).setup().get();
	}

	private static void click(ShowDialog dialog, String button)
	{
		dialog.findViewById(Utilities.getItemID(dialog, button)).performClick();
	}

	@Test
	public void showDialogShowsTheMessageAndOpensTheUrlOrTheApp()
	{
		ShowDialog dialog = showDialog("http://news.example/gift");
		assertEquals("Gift waiting", ((TextView) dialog.findViewById(Utilities.getItemID(dialog, "show_dialog_msg"))).getText().toString());
		click(dialog, "show_dialog_open");
		assertEquals("http://news.example/gift", shadowOf(dialog).getNextStartedActivity().getDataString());
		assertTrue(dialog.isFinishing());
		// An empty url opens the app, just as a missing one does.
		dialog = showDialog("");
		click(dialog, "show_dialog_open");
		assertOpensApp(shadowOf(dialog).getNextStartedActivity());
		dialog = showDialog(null);
		click(dialog, "show_dialog_close");
		assertTrue(dialog.isFinishing());
		// Close finishes the activity without starting anything.
		assertNull(shadowOf(dialog).getNextStartedActivity());
	}

	@Test
	public void announcementShowsTheServersPostClosesAndShowsAgain() throws Exception
	{
		JSONObject post = new JSONObject(new String(getClass().getResourceAsStream("/standin/game-settings.json").readAllBytes(), "UTF-8"))
				.getJSONObject("announcement");
		// Only CONST.DEBUG is saved and restored, because Consts.DEBUG is asserted false by the
		// end anyway.
		boolean debug = CONST.DEBUG;
		try
		{
			MainActivity main = SdkHarness.launchInitialized("en");
			CONST.DEBUG = Consts.DEBUG = true;
			main.showAnnouncement();
			SdkHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			// The server's announcement reply turned both debug flags off.
			assertFalse(CONST.DEBUG || Consts.DEBUG);
			Dialog dialog = ShadowDialog.getLatestDialog();
			ViewGroup layout = dialog.findViewById(Utilities.getItemID(main, "mainLayout"));
			assertEquals(post.getString("postTitle"), find(layout, CustomTextView.class).getText().toString());
			assertEquals(post.getString("postValue"), shadowOf(find(layout, WebView.class)).getLastLoadDataWithBaseURL().data);
			// Every child with a click listener is clicked, so any close control among them closes
			// the dialog.
			for (int i = 0; i < layout.getChildCount(); i++)
				if (layout.getChildAt(i).hasOnClickListeners())
					layout.getChildAt(i).performClick();
			assertFalse(dialog.isShowing());
			main.showAnnouncement();
			shadowOf(Looper.getMainLooper()).idle();
			// Showing again reuses the same dialog and layout rather than building new ones.
			assertTrue(dialog.isShowing());
			assertEquals(post.getString("postTitle"), find(layout, CustomTextView.class).getText().toString());
		}
		finally
		{
			CONST.DEBUG = debug;
		}
	}
}
