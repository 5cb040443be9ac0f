/*
 * The base response with an error flag and a request envelope.
 */
package com.melvenor.monaq.webapi.entity;

public class ResponseEntity {

	public boolean isError;
	public RequestEntity request;
}
