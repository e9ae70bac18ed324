/*
 * Robolectric tests of the MainActivity calls the game makes: store start-up, the spinner,
 * vibration, closing web pages, device queries, the warning about a listed tool and the back key.
 * Messages sent to Unity are read back through SdkHarness.sent. Work the activity posts to the
 * main looper runs only when a test calls idle().
 */
package com.lorritro.drarilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		SdkHarness.reset();
	}

	/**
	 * Depth-first search for the first ProgressBar under the view.
	 */
	private static ProgressBar spinner(View view)
	{
		if (view instanceof ProgressBar)
			return (ProgressBar) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				ProgressBar found = spinner(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void startSendsStoreInitWithTheSpinnerHidden()
	{
		MainActivity main = SdkHarness.launchMain();
		// Start-up sends storeInit once with an empty argument and leaves the spinner hidden.
		assertEquals(Arrays.asList(""), SdkHarness.sent("storeInit"));
		assertEquals(View.GONE, spinner(main.getWindow().getDecorView()).getVisibility());
	}

	@Test
	public void spinnerShowsAndHidesOnceTheLooperRuns()
	{
		MainActivity main = SdkHarness.launchMain();
		ProgressBar spinner = spinner(main.getWindow().getDecorView());
		main.androidShowSpinner();
		// The show is posted to the looper, so visibility changes only when the looper runs.
		assertEquals(View.GONE, spinner.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		main.androidShowSpinner();
		// A show followed by two hides, applied in order on idle, leaves the spinner hidden.
		main.androidHideSpinner();
		main.androidHideSpinner();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void vibrationPatternsRepeatAndStop()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ShadowVibrator vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
		main.VibratorStop();
		// Stopping before any start cancels nothing.
		assertFalse(vibrator.isCancelled());

		// The arguments read as pause, buzz and count. Count "3" gives a zero start delay, then
		// three 200 ms buzzes separated by 100 ms pauses, played once (repeat -1).
		main.VibratorStart("100", "200", "3");
		assertArrayEquals(new long[] { 0, 200, 100, 200, 100, 200 }, vibrator.getPattern());
		assertEquals(-1, vibrator.getRepeat());

		// Count "0" gives one pause-buzz pair repeated from index 0, so it runs until stopped.
		// Pausing the activity stops it.
		main.VibratorStart("100", "200", "0");
		assertArrayEquals(new long[] { 100, 200 }, vibrator.getPattern());
		assertEquals(0, vibrator.getRepeat());
		assertTrue(vibrator.isVibrating());
		controller.pause();
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void webPagesReportTheirCloseOnePerResumeInOrder()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.goNewsEventPage();
		main.goNewsNoticePage();
		main.goWebPage();
		// Three pages are open. Each resume reports one close, last opened first, and the fourth
		// resume sends nothing more.
		for (int i = 0; i < 4; i++)
			controller.pause().resume();
		assertEquals(Arrays.asList("CloseWebPage", "CloseNews", "CloseEvent"), SdkHarness.sent("ResultFromAndroid"));
	}

	@Test
	public void deviceCallsAndOpenUrl()
	{
		MainActivity main = SdkHarness.launchMain();
		main.OpenURLWeb("http://example.com/news");
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/news", view.getDataString());
		assertEquals(Build.MODEL, main.GetPhoneModel());
		assertEquals(Build.VERSION.RELEASE, main.GetDeviceVersion());
		// No registration has happened, so the id is empty.
		assertEquals("", main.GetPhoneIdentificationNumber());
	}

	@Test
	public void cheatToolShowsAWarningThatCannotBeCancelled()
	{
		SdkHarness.launchMain();
		// Without the tool installed, no warning appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ResolveInfo tool = new ResolveInfo();
		tool.activityInfo = new ActivityInfo();
		tool.activityInfo.packageName = "org.sbtools.gamehack.pro";
		tool.activityInfo.name = "Main";
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Registers a launcher entry for the listed package so the start-up scan finds it on the
		// next launch.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, tool);
		SdkHarness.launchMain();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(warning);
		assertTrue(warning.isShowing());
		assertFalse(shadowOf(warning).isCancelable());
	}

	@Test
	public void backKeyIsSwallowed()
	{
		MainActivity main = SdkHarness.launchMain();
		// onKeyDown claims the back key, and the activity does not finish.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
	}
}
