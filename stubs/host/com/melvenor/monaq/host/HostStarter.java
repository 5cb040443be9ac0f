/*
 * The host's part, under Robolectric (run it with JUnitCore): starts the API server stand-in,
 * builds MainActivity, reports the page load, then hands each page request read from standard
 * input (one JSON a line) to the bridge as the page would, and prints what the page is answered,
 * the sound that the device played and the URL that the browser was given.
 * The tests drive the app through the same methods.
 */
package com.melvenor.monaq.host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.melvenor.monaq.MainActivity;
import com.melvenor.monaq.XWViewBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.xwalk.core.XWalkView;

/**
 * startApp counts the AUTH log entries first and then waits for one more, so an earlier sign-in is
 * not taken as this one. waitFor runs the main looper for up to five seconds. answer treats a new
 * last-evaluated JavaScript callback, compared by identity with the one held before the call, as
 * the page's answer. It then feeds "null" as the page's return value. The create listener fills
 * players, which run clears after each request so that only new sounds are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStarter {

	public static final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Test
	public void run() throws Exception {
		ApiServer server = new ApiServer();
		try {
			MainActivity activity = startApp();
			System.out.println("page loaded, answered: " + pageLoaded(activity));
			Scanner in = new Scanner(System.in, "UTF-8");
			while (in.hasNextLine()) {
				try {
					System.out.println("answered: " + send(activity, in.nextLine()));
				} catch (RuntimeException e) {
					System.out.println("the bridge threw: " + e);
				}
				for (ShadowMediaPlayer player : players) {
					if (player.getState() == ShadowMediaPlayer.State.STARTED) {
						System.out.println("device played: "
							+ activity.getResources().getResourceName(player.getSourceResId()));
					}
				}
				players.clear();
				Intent intent = shadowOf(activity).getNextStartedActivity();
				if (intent != null) {
					System.out.println("browser was given: " + intent.getData());
				}
			}
		} finally {
			server.stop();
		}
	}

	// アプリを起動し、サインインの結果が出るまで待つ
	public static MainActivity startApp() {
		final int logged = ShadowLog.getLogsForTag("AUTH").size();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// getIdentifierが見つけられなかった音（リソースID 0）は端末にない
				return source.equals(DataSource.toDataSource("android.resource://com.melvenor.monaq/0"))
					? null : new ShadowMediaPlayer.MediaInfo();
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return ShadowLog.getLogsForTag("AUTH").size() > logged;
			}
		});
		System.out.println("app: " + ShadowLog.getLogsForTag("AUTH").get(logged).msg);
		return activity;
	}

	public static XWalkView view(MainActivity activity) {
		return (XWalkView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	// ページの読み込み完了を知らせ、readyの応答を返す
	public static String pageLoaded(MainActivity activity) {
		XWalkView view = view(activity);
		view.getWebViewClient().onPageFinished(view, view.getUrl());
		return answer(shadowOf(view), null);
	}

	// ページからのリクエストをブリッジに渡し、ページへの応答を返す（応答がなければnull）
	public static String send(MainActivity activity, String request) {
		ShadowWebView view = shadowOf(view(activity));
		ValueCallback<String> before = view.getLastEvaluatedJavascriptCallback();
		((XWViewBridge) view.getJavascriptInterface("XWViewBridge")).request(request);
		return answer(view, before);
	}

	private static String answer(final ShadowWebView view, final ValueCallback<String> before) {
		if (!waitFor(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return view.getLastEvaluatedJavascriptCallback() != before;
			}
		})) {
			return null;
		}
		// ページ側のSetResponseの戻り値
		view.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
		return view.getLastEvaluatedJavascript();
	}

	// メインルーパーを回しながら条件を待つ（5秒まで）
	public static boolean waitFor(BooleanSupplier condition) {
		long until = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > until) {
				return false;
			}
			shadowOf(getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}
}
