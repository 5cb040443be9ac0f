/*
 * Robolectric tests of sign-in against a local ApiServer that is created before each test and
 * stopped after it. Each test judges how sign-in ended from the last "AUTH" log message. The first
 * test also checks the ready answer sent on page load.
 */
package com.melvenor.monaq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvenor.monaq.host.ApiServer;
import com.melvenor.monaq.host.HostStarter;
import com.melvenor.util.android.SharedPreferencesUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String lastSignIn() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AUTH");
		// Takes the newest "AUTH" message; it throws if nothing was logged under that tag.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void startRegistersOnceSignsInAndAnswersReadyOnPageLoad() {
		MainActivity activity = HostStarter.startApp();
		// A fresh ApiServer numbers users from 1, so the first registration gets userId 1.
		assertEquals("signed in as userId 1", lastSignIn());
		assertTrue(HostStarter.pageLoaded(activity).endsWith("({\"result\":{\"version\":\"1.0\",\"platform\":\"Android\"},"
			+ "\"isError\":false,\"request\":{\"channelId\":1,\"name\":\"ready\"}})"));

		// 2回目の起動は登録し直さずに認証だけする
		HostStarter.startApp();
		// The preferences written by the first start survive, so this start finds the token and
		// only authenticates; userId stays 1.
		assertEquals("signed in as userId 1", lastSignIn());
		assertEquals(1, SharedPreferencesUtils.getIntPreference(activity, "userId"));
	}

	@Test
	public void signInWithAnUnknownRequestTokenFails() {
		// Pre-stored credentials that this server never issued, so startApp skips registration and
		// the server refuses the auth.
		SharedPreferencesUtils.setIntPreference(RuntimeEnvironment.getApplication(), "userId", 7);
		SharedPreferencesUtils.setStringPreference(RuntimeEnvironment.getApplication(), "requestToken", "stale");
		HostStarter.startApp();
		// The actual message is passed as the failure text, so a failing run shows it.
		assertTrue(lastSignIn(), lastSignIn().startsWith("auth failed"));
	}
}
