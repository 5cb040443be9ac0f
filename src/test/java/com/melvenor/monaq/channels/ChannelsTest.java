/*
 * Robolectric tests that send each channel's request through the bridge, as the page would. Each
 * test starts from a freshly started, signed-in app with its own ApiServer. Each test checks the
 * answer and the channel's visible effect: the media player, Mixpanel's event database, the
 * started browser intent, the server's coin count and the billing log. tearDown sets billing back
 * to unpaid because IabHelper's paid flag is static and would carry into later tests.
 */
package com.melvenor.monaq.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenor.monaq.MainActivity;
import com.melvenor.monaq.XWViewBridge;
import com.melvenor.monaq.host.ApiServer;
import com.melvenor.monaq.host.HostStarter;
import com.melvenor.util.android.billing.IabHelper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	private ApiServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer();
		activity = HostStarter.startApp();
	}

	@After
	public void tearDown() {
		IabHelper.setPaidForTest(false);
		server.stop();
	}

	// ページからのリクエストを送り、応答のisErrorを確かめる
	private String send(String name, String params, boolean isError) {
		// Every request uses channelId 5. params is pasted in as raw JSON text.
		String answer = HostStarter.send(activity, "{\"channelId\":5,\"name\":\"" + name + "\",\"params\":" + params + "}");
		// The answer must be a call of com.melvenor.monaq.bridge.SetResponse whose isError matches
		// and whose echoed request starts with the same params text. For example, Boo.mp3 with
		// true needs "\"isError\":true,\"request\":{\"params\":{\"soundFilename\":\"Boo.mp3\"}".
		// The params are compared as text, so they must be written compactly.
		assertTrue(answer, answer.startsWith("com.melvenor.monaq.bridge.SetResponse({\"")
			&& answer.contains("\"isError\":" + isError + ",\"request\":{\"params\":" + params));
		return answer;
	}

	@Test
	public void readyAnswersVersionAndPlatform() {
		// The answer echoes the request's channelId, 2, after a fixed result.
		assertTrue(HostStarter.send(activity, "{\"channelId\":2,\"name\":\"ready\"}").contains(
			"{\"result\":{\"version\":\"1.0\",\"platform\":\"Android\"},\"isError\":false,\"request\":{\"channelId\":2"));
	}

	@Test
	public void soundPlayPlaysRawCoinAndRefusesAnUnknownSound() {
		// "Coin.mp3" converts to the raw resource name "coin", as SoundFileEntityTest shows.
		send("soundPlay", "{\"soundFilename\":\"Coin.mp3\"}", false);
		ShadowMediaPlayer player = HostStarter.players.get(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals("com.melvenor.monaq:raw/coin", activity.getResources().getResourceName(player.getSourceResId()));
		// No raw resource is named "boo", so the sound cannot be played and the answer is an
		// error.
		send("soundPlay", "{\"soundFilename\":\"Boo.mp3\"}", true);
	}

	@Test
	public void errorIsHandedToFlurry() {
		// Only the answer is checked here; nothing observes what Flurry receives.
		send("error", "{\"errorName\":\"E\",\"errorDesc\":\"d\",\"errorMessage\":\"m\"}", false);
	}

	@Test
	public void eventLogQueuesHighPriorityEventsForMixpanelAndNeedsAPriority() {
		send("eventLog", "{\"eventName\":\"open\",\"eventPriority\":\"high\",\"eventParams\":{\"screen\":\"top\"}}", false);
		send("eventLog", "{\"eventName\":\"play\",\"eventPriority\":\"high\",\"eventTimed\":\"start\",\"eventParams\":{}}", false);
		send("eventLog", "{\"eventName\":\"play\",\"eventPriority\":\"high\",\"eventTimed\":\"stop\",\"eventParams\":{}}", false);
		// A request without eventPriority is answered with an error.
		send("eventLog", "{\"eventName\":\"open\",\"eventParams\":{}}", true);
		// The events reach the "mixpanel" database later, so this polls for up to five seconds. A
		// database or table that is not there yet raises a RuntimeException, which counts as not
		// yet.
		assertTrue(HostStarter.waitFor(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				String queued = "";
				try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("mixpanel").getPath(), null,
						SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("SELECT data FROM events", null)) {
					while (c.moveToNext()) {
						queued += c.getString(0);
					}
				} catch (RuntimeException e) {
					return false;
				}
				// The open event must carry its screen param and userId "1" as a string. The play
				// event that was started and stopped must carry a "$duration" property.
				return queued.matches(".*\"event\":\"open\".*\"screen\":\"top\".*\"userId\":\"1\".*")
					&& queued.matches(".*\"event\":\"play\".*\"\\$duration\".*");
			}
		}));
	}

	@Test
	public void externalURLOpensTheBrowser() {
		send("externalURL", "{\"url\":\"https://example.com/\"}", false);
		// Robolectric records the intent that the channel started instead of opening a browser.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/", intent.getDataString());
	}

	@Test
	public void coinPurchaseIsRefusedUnpaidAndBuysCoinsWhenPaid() {
		// When billing is unpaid the purchase ends as cancelled, so the answer is an error.
		send("coinPurchase", "{\"coinType\":2}", true);
		IabHelper.setPaidForTest(true);
		send("coinPurchase", "{\"coinType\":2}", false);
		// coinType 2 is the product "coin3", and the server adds 3 coins to user 1.
		assertEquals(3, server.coins(1));
		boolean consumed = false;
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("IAB")) {
			// The consume result is expected among the "IAB" log messages, naming the bought
			// product.
			consumed |= log.msg.contains("Successful consume of sku coin3");
		}
		assertTrue(consumed);
	}

	@Test
	public void coinTypesNameTheirProducts() {
		XWalkView view = HostStarter.view(activity);
		XWViewBridge bridge = (XWViewBridge) shadowOf(view).getJavascriptInterface("XWViewBridge");
		// coinType 1 to 8 name coin1 to coin70. Types 0 and 9 lie outside that range and leave
		// productId empty.
		String[] products = {"", "coin1", "coin3", "coin5", "coin10", "coin20", "coin30", "coin50", "coin70", ""};
		for (int coinType = 0; coinType < products.length; coinType++) {
			// The channel is built directly, not through the bridge, so its productId can be read
			// after execute.
			CoinPurchaseChannel channel = new CoinPurchaseChannel(bridge, view, "{\"params\":{\"coinType\":" + coinType + "}}");
			channel.execute();
			assertEquals(products[coinType], channel.productId);
		}
	}
}
