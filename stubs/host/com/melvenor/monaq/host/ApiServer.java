/*
 * Stand-in for the app's API server (it can't be had here), on the JDK's HTTP server, on the port
 * of ApiService.ENDPOINT. It prints a line for each thing that it did.
 */
package com.melvenor.monaq.host;

import com.google.gson.Gson;
import com.melvenor.monaq.webapi.ApiService;
import com.melvenor.monaq.webapi.entity.AuthEntity;
import com.melvenor.monaq.webapi.entity.RegisterEntity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps all state in memory. A register call issues the next sequential userId with a random
 * request token. An auth call checks that token and issues a random access token. A buy call needs
 * a cookie whose token matches the user's access token and a coinType from 1 to 8, and adds that
 * type's coin count. Each refused request is answered 401 with an empty JSON object. Requests are
 * handled under the server's own lock, so coins() sees a consistent map.
 */
public class ApiServer {

	private static final int[] COINS = {1, 3, 5, 10, 20, 30, 50, 70};

	private static final Pattern BUY = Pattern.compile("/api/my/coin/(\\d+)/buy");

	private static final Pattern COOKIE = Pattern.compile("userId=(\\d+);accessToken=(.+)");

	private final HttpServer server;
	private final Gson gson = new Gson();
	private final Map<Integer, String> requestTokens = new HashMap<Integer, String>();
	private final Map<Integer, String> accessTokens = new HashMap<Integer, String>();
	private final Map<Integer, Integer> coins = new HashMap<Integer, Integer>();

	public ApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ApiService.ENDPOINT).getPort()), 0);
		server.createContext("/api/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				synchronized (ApiServer.this) {
					Object res = answer(exchange);
					byte[] body = gson.toJson(res == null ? new Object() : res).getBytes("UTF-8");
					exchange.sendResponseHeaders(res == null ? 401 : 200, body.length);
					exchange.getResponseBody().write(body);
					exchange.close();
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized int coins(int userId) {
		return coins.containsKey(userId) ? coins.get(userId) : 0;
	}

	// 応答する内容（断るときはnull）
	private Object answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/api/register")) {
			RegisterEntity user = new RegisterEntity(requestTokens.size() + 1, UUID.randomUUID().toString());
			requestTokens.put(user.userId, user.requestToken);
			System.out.println("server: registered userId " + user.userId);
			return user;
		}
		if (path.equals("/api/auth")) {
			RegisterEntity user = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), "UTF-8"),
				RegisterEntity.class);
			if (user.requestToken == null || !user.requestToken.equals(requestTokens.get(user.userId))) {
				System.out.println("server: refused sign-in of userId " + user.userId);
				return null;
			}
			AuthEntity auth = new AuthEntity();
			auth.accessToken = UUID.randomUUID().toString();
			accessTokens.put(user.userId, auth.accessToken);
			System.out.println("server: signed in userId " + user.userId);
			return auth;
		}
		Matcher buy = BUY.matcher(path);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		Matcher user = COOKIE.matcher(cookie == null ? "" : cookie);
		if (!buy.matches() || !user.matches()
				|| !user.group(2).equals(accessTokens.get(Integer.parseInt(user.group(1))))) {
			System.out.println("server: refused " + path + " (cookie " + cookie + ")");
			return null;
		}
		int userId = Integer.parseInt(user.group(1));
		int coinType = Integer.parseInt(buy.group(1));
		if (coinType < 1 || coinType > COINS.length) {
			System.out.println("server: refused unknown coinType " + coinType);
			return null;
		}
		coins.put(userId, coins(userId) + COINS[coinType - 1]);
		System.out.println("server: userId " + userId + " bought coinType " + coinType + " ("
			+ COINS[coinType - 1] + " coins), now has " + coins(userId));
		return new Object();
	}
}
