/*
 * Hosts the app's web page in a Crosswalk view and links it to native services and the web API.
 * onCreate builds the view and registers an XWViewBridge as the page's JavaScript object
 * "XWViewBridge", so page requests reach channels. It then sets up Flurry, Mixpanel and the
 * billing helper, starts sign-in and loads ApiService.ENDPOINT. Sign-in goes through Retrofit
 * callbacks and does not hold up the page load. The stored "userId" and "requestToken" preferences
 * decide whether the device registers before it authenticates.
 */
package com.melvenor.monaq;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.melvenor.monaq.channels.ReadyChannel;
import com.melvenor.monaq.webapi.ApiService;
import com.melvenor.monaq.webapi.entity.AuthEntity;
import com.melvenor.monaq.webapi.entity.RegisterEntity;
import com.melvenor.util.StringUtils;
import com.melvenor.util.android.SharedPreferencesUtils;
import com.melvenor.util.android.billing.IabHelper;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends Activity {

	private static final String FLURRY_API_KEY = "MONAQ_FLURRY_API_KEY";

	private static final String MIXPANEL_TOKEN = "MONAQ_MIXPANEL_TOKEN";

	private XWalkView mXWalkView;

	private MixpanelAPI mMixpanel;

	private IabHelper mHelper;

	private boolean isReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mXWalkView = new XWalkView(this);
		setContentView(mXWalkView);

		final XWViewBridge bridge = new XWViewBridge(this, mXWalkView);
		mXWalkView.addJavascriptInterface(bridge, "XWViewBridge");
		mXWalkView.setUIClient(new XWalkUIClient(mXWalkView) {
			@Override
			public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
				super.onPageLoadStopped(view, url, status);
				// Passing a null request string sends the ready answer after every finished page
				// load, without waiting for the page to ask; the page can still ask through a
				// "ready" request.
				new ReadyChannel(bridge, view, null).execute();
			}
		});

		new FlurryAgent.Builder().build(this, FLURRY_API_KEY);
		mMixpanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN, false);
		mHelper = new IabHelper(this);

		signIn();
		mXWalkView.load(ApiService.ENDPOINT, null);
	}

	// 初回起動時はユーザー登録してから、毎回認証する
	private void signIn() {
		// A stored request token means this device registered before, so only auth runs.
		if (!StringUtils.isEmpty(SharedPreferencesUtils.getStringPreference(this, "requestToken"))) {
			auth();
			return;
		}
		ApiService.register(new Callback<RegisterEntity>() {
			@Override
			public void success(RegisterEntity entity, Response response) {
				// apply() updates the in-memory preferences at once, so the auth() call below
				// already reads both new values.
				SharedPreferencesUtils.setIntPreference(MainActivity.this, "userId", entity.userId);
				SharedPreferencesUtils.setStringPreference(MainActivity.this, "requestToken", entity.requestToken);
				auth();
			}

			@Override
			public void failure(RetrofitError e) {
				// Nothing is stored on failure, so the next start tries to register again.
				Log.e("AUTH", "register failed : " + e.getMessage());
			}
		});
	}

	private void auth() {
		// Reads 0 if no user id was ever stored.
		final int userId = SharedPreferencesUtils.getIntPreference(this, "userId");
		ApiService.auth(userId, SharedPreferencesUtils.getStringPreference(this, "requestToken"),
			new Callback<AuthEntity>() {
				@Override
				public void success(AuthEntity entity, Response response) {
					// From here on ApiService holds this user id and access token.
					ApiService.setAuthInfo(userId, entity.accessToken);
					// The tests wait for an "AUTH" log line and compare this exact text, so
					// changing it breaks them.
					Log.d("AUTH", "signed in as userId " + userId);
				}

				@Override
				public void failure(RetrofitError e) {
					// Tests check that this message starts with "auth failed".
					Log.e("AUTH", "auth failed : " + e.getMessage());
				}
			});
	}

	public IabHelper getIabHelper() {
		return mHelper;
	}

	public MixpanelAPI getMixPanel() {
		return mMixpanel;
	}

	public void setIsReady(boolean isReady) {
		this.isReady = isReady;
	}
}
