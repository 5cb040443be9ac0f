/*
 * The result of register and the JSON body of auth: a user id and a request token.
 */
package com.melvenor.monaq.webapi.entity;

public class RegisterEntity {

	public int userId;
	public String requestToken;

	public RegisterEntity() {
		// -1 marks an id that is not set.
		this.userId = -1;
		this.requestToken = null;
	}

	public RegisterEntity(int userId, String requestToken) {
		this.userId = userId;
		this.requestToken = requestToken;
	}
}
