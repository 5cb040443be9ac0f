/*
 * Wraps ApiDefinition in static calls that each build a new Gson-backed RestAdapter and send one
 * asynchronous request. register and auth use an adapter that adds no credentials. buyCoin uses an
 * adapter whose interceptor adds a cookie built from the stored user id and token, so setAuthInfo
 * must run before buyCoin.
 */
package com.melvenor.monaq.webapi;

import com.google.gson.Gson;
import com.melvenor.monaq.webapi.entity.AuthEntity;
import com.melvenor.monaq.webapi.entity.EmptyEntity;
import com.melvenor.monaq.webapi.entity.RegisterEntity;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.converter.GsonConverter;

public class ApiService {

	/**
	 * Read once when the class loads; the system property, if set, overrides the built-in default.
	 */
	public static final String ENDPOINT = System.getProperty("monaq.endpoint", "http://staging.example/");

	/**
	 * Until setAuthInfo runs, authenticated requests carry userId=0 and an empty token.
	 */
	private static int userId = 0;
	private static String accessToken = "";

	public static void setAuthInfo(int userId, String accessToken) {
		ApiService.userId = userId;
		ApiService.accessToken = accessToken;
	}

	private static RestAdapter getRestAdapter() {
		RestAdapter adapter = new RestAdapter.Builder()
			    .setEndpoint(ENDPOINT)
			    .setConverter(new GsonConverter(new Gson()))
			    .setLogLevel(RestAdapter.LogLevel.BASIC)
			    .setLog(new AndroidLog("=NETWORK="))
			    .build();
		return adapter;
	}

	private static RestAdapter getAuthRestAdapter() {
		RestAdapter adapter = new RestAdapter.Builder()
			    .setEndpoint(ENDPOINT)
			    .setConverter(new GsonConverter(new Gson()))
			    .setLogLevel(RestAdapter.LogLevel.BASIC)
			    .setLog(new AndroidLog("=NETWORK="))
			    .setRequestInterceptor(new RequestInterceptor() {
					// Sends the stored auth info as a cookie with every request
					@Override
					public void intercept(RequestFacade req) {
						// The fields are read when each request is made, so a later setAuthInfo
						// changes the cookie; userId 7 with token abc sends
						// userId=7;accessToken=abc.
						req.addHeader("Cookie", "userId=" + String.valueOf(userId) + ";accessToken="+ accessToken);
					}
				})
			    .build();

		return adapter;
	}

	public static void register(Callback<RegisterEntity> cb) {
		RestAdapter adapter = getRestAdapter();
		ApiDefinition api = adapter.create(ApiDefinition.class);

		// The shared EmptyEntity.INSTANCE goes as the body, and the result reaches cb.
		api.register(EmptyEntity.INSTANCE, cb);
	}

	public static void auth(int userId, String requestToken, Callback<AuthEntity> cb) {
		// The id and request token go in the JSON body, not in the cookie.
		RegisterEntity entity = new RegisterEntity(userId, requestToken);

		RestAdapter adapter = getRestAdapter();
		ApiDefinition api = adapter.create(ApiDefinition.class);

		api.auth(entity, cb);
	}

	public static void buyCoin(int coinType, Callback<EmptyEntity> cb) {
		RestAdapter adapter = getAuthRestAdapter();
		ApiDefinition api = adapter.create(ApiDefinition.class);

		api.buyCoin(coinType, EmptyEntity.INSTANCE, cb);
	}

}
