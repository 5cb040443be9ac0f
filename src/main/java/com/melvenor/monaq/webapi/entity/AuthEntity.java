/*
 * Holds the access token parsed from the auth response.
 */
package com.melvenor.monaq.webapi.entity;

public class AuthEntity {

	public String accessToken;
}
