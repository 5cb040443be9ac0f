/*
 * Declares the Retrofit endpoints that ApiService calls: registration, authentication and coin
 * purchase. Each is an asynchronous POST whose result comes back through the supplied Callback.
 */
package com.melvenor.monaq.webapi;

import com.melvenor.monaq.webapi.entity.AuthEntity;
import com.melvenor.monaq.webapi.entity.EmptyEntity;
import com.melvenor.monaq.webapi.entity.RegisterEntity;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.TypedOutput;

public interface ApiDefinition {

	@POST("/api/register")
	public void register(@Body TypedOutput dummyBody, Callback<RegisterEntity> cb);

	@Headers({"Content-Type: application/json"})
	@POST("/api/auth")
	public void auth(@Body RegisterEntity entity, Callback<AuthEntity> cb);

	/**
	 * The {value} segment is filled from coinType, so coinType 3 posts to /api/my/coin/3/buy.
	 */
	@POST("/api/my/coin/{value}/buy")
	public void buyCoin(@Path("value") int coinType, @Body TypedOutput dummyBody, Callback<EmptyEntity> cb);
}
