package com.lorritro.drarilio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.lorbemex.login.GCMIntentService;
import com.ralrovo.support.LoginView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric is the Android host, the game-server stand-in runs on loopback, and this
 * example does the game's part, calling MainActivity's public methods as the game's C# would.
 * Every UnitySendMessage that comes back is printed. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
	@Test
	public void playTheGame() throws Exception
	{
		SdkHarness.reset();
		MainActivity main = SdkHarness.launchMain();
		main.initSDK("SDK", "onLogin", "onPayment", "onReward", "onFriendList", "onInvitation", "onProfile",
				"onRegistrationId", "onIsLoginFacebook", "onLoginFacebook", "onShare", "onPostPhoto", SdkHarness.APP_ID, "en");

		// The login screen opens; at its start it asks GCM for a registration id.
		main.callLoginUI();
		LoginView login = SdkHarness.next(main, LoginView.class);
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(login.getApplication()).getNextStartedService())
				.create().handleIntent();

		// The player plays without an account (fast sign-up); the screen hands the user to the game.
		login.findViewById(login.getResources().getIdentifier("ujet_btn_fast_signup", "id", login.getPackageName())).performClick();
		SdkHarness.waitFor(() -> login.isFinishing());

		main.isLoginFacebook();
		main.getRegistrationId();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("GCM registration id: " + GCMRegistrar.getRegistrationId(main));
		System.out.println("Messages sent to Unity:");
		synchronized (UnityPlayer.messages)
		{
			for (String message : UnityPlayer.messages)
				System.out.println("  " + message);
		}
		SdkHarness.server.stop();
	}
}
