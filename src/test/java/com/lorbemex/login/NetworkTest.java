/*
 * Robolectric tests of the login server client and of the plain HTTP request class.
 * ConnectUjetServer reports to an OnCompleteListener built as a dynamic proxy that records each
 * call's method name and arguments. A test can then assert which callback fired and with what
 * values. Pointing the proxy port at a closed socket forces refused connections.
 */
package com.lorbemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorritro.drarilio.SdkHarness;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest
{
	private final List<Object[]> calls = new ArrayList<Object[]>();
	private ConnectUjetServer connect;

	@Before
	public void setUp() throws Exception
	{
		SdkHarness.reset();
		// The proxy handles every interface method the same way, so a call to any callback is
		// caught, not only the expected one. The lock guards the list, which the test thread reads
		// while callbacks add to it.
		OnCompleteListener listener = (OnCompleteListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { OnCompleteListener.class }, (proxy, method, args) -> {
					synchronized (calls)
					{
						calls.add(new Object[] { method.getName(), args });
					}
					return null;
				});
		connect = new ConnectUjetServer(Robolectric.buildActivity(Activity.class).setup().get(), listener);
	}

	private Object[] awaitCall() throws InterruptedException
	{
		SdkHarness.waitFor(() -> !calls.isEmpty());
		// Exactly one callback must have arrived by the time the first is seen.
		assertEquals(1, calls.size());
		return calls.get(0);
	}

	@Test
	public void signUpReachesTheServerWithValuesIntactAndItsReplyComesBackUnderItsKey() throws Exception
	{
		String account = "net" + System.nanoTime();
		// Base64 of ">>>?" is "Pj4+Pw==" plus a line break.
		connect.SignUP(account, ">>>?", "net@mail.example", "0912", SdkHarness.APP_ID);
		Object[] call = awaitCall();
		assertEquals("onSignUpSuccess", call[0]);
		// The listener gets back the account and the raw password, not their encoded forms.
		assertEquals(account, ((Object[]) call[1])[0]);
		assertEquals(">>>?", ((Object[]) call[1])[1]);
	}

	@Test
	public void refusedConnectionAndHttpErrorGoToHttpErrorUnderTheKey() throws Exception
	{
		String proxyPort = System.getProperty("http.proxyPort");
		// Binding and then closing a loopback socket leaves a port with nothing listening, so
		// every request sent through that proxy is refused.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try
		{
			connect.LoginAccount("netuser1", "password1", SdkHarness.APP_ID, "nor");
			Object[] call = awaitCall();
			ConnectUjetServer.ConnectError error = (ConnectUjetServer.ConnectError) ((Object[]) call[1])[0];
			assertEquals("onError", call[0]);
			// A refused login surfaces as onError with LOGIN_ERROR and a fixed user message, not
			// as an exception.
			assertEquals(ConnectUjetServer.ConnectError.LOGIN_ERROR, error.getError());
			assertTrue(error.getErrorMsg().endsWith("，並重新登入!"));
		}
		finally
		{
			System.setProperty("http.proxyPort", proxyPort);
		}

		final List<String> errors = new ArrayList<String>();
		com.drarilio.network.DateConnect date = new com.drarilio.network.DateConnect(null);
		date.setAll(new com.drarilio.network.IConnectRequest()
		{
			public void httpResult(org.json.JSONObject result, String key)
			{
				errors.add("result");
			}

			public void httpError(String key, String msg)
			{
				errors.add(key + ": " + msg);
			}
		}, "missing", "http://api.example/loginApi/missing.php?type=1");
		date.startRun();
		SdkHarness.waitFor(() -> !errors.isEmpty());
		assertEquals("missing: HTTP 404", errors.get(0));
	}
}
