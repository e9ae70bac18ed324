package com.lorritro.drarilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drarilio.share.FacebookFriendList;
import com.drarilio.share.FacebookProcess;
import com.drarilio.share.FacebookProfile;
import com.facebook.Session;
import com.lorbemex.login.CONST;
import com.ralrovo.support.LoginView;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.FacebookGraph;
import standin.GameServer;

/** Shared setup for the tests: the server stand-in, MainActivity as Unity starts it, and waits. */
public final class SdkHarness
{
	public static final String APP_ID = "app001";
	public static GameServer server;

	/** Starts the server stand-in once and clears what earlier tests left in static state. */
	public static void reset() throws Exception
	{
		if (server == null)
			server = GameServer.start();
		synchronized (UnityPlayer.messages)
		{
			UnityPlayer.messages.clear();
		}
		FacebookGraph.reset();
		Session.setActiveSession(null);
		CONST.isLogin = false;
		for (Class<?> singleton : new Class<?>[] { FacebookProcess.class, FacebookProfile.class, FacebookFriendList.class })
		{
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	public static MainActivity launchMain()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static MainActivity launchInitialized(String language) throws Exception
	{
		reset();
		return initialize(launchMain(), language);
	}

	/** Calls initSDK as the game does, with the callbacks that the tests read. */
	public static MainActivity initialize(MainActivity main, String language)
	{
		main.initSDK("SDK", "onLogin", "onPayment", "onReward", "onFriendList", "onInvitation", "onProfile",
				"onRegistrationId", "onIsLoginFacebook", "onLoginFacebook", "onShare", "onPostPhoto", APP_ID, language);
		return main;
	}

	/** Logs in through the login screen as a player without an account (fast sign-up). */
	public static LoginView loginFast(MainActivity main) throws InterruptedException
	{
		main.callLoginUI();
		LoginView login = next(main, LoginView.class);
		login.findViewById(login.getResources().getIdentifier("ujet_btn_fast_signup", "id", login.getPackageName())).performClick();
		waitFor(() -> login.isFinishing());
		return login;
	}

	/** The messages sent to Unity with this method name, oldest first. */
	public static List<String> sent(String method)
	{
		List<String> found = new ArrayList<String>();
		synchronized (UnityPlayer.messages)
		{
			for (String line : UnityPlayer.messages)
			{
				String[] parts = line.split("\\|", 3);
				if (parts[1].equals(method))
					found.add(parts[2]);
			}
		}
		return found;
	}

	/** Runs the main looper until the condition holds; replies come on worker threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 1500; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static final Map<Activity, Intent> startedBy = new IdentityHashMap<Activity, Intent>();

	/** Starts the activity that from asked for last, as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> type)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("not started: " + type.getName() + " (" + intent + ")");
		T child = Robolectric.buildActivity(type, intent).setup().get();
		startedBy.put(child, intent);
		return child;
	}

	/** Hands a finished activity's result to the activity that started it for a result. */
	public static void returnResult(Activity from, Activity child)
	{
		shadowOf(from).receiveResult(startedBy.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
