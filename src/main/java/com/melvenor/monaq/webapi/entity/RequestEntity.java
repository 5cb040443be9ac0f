/*
 * The base request envelope with a channel id and a name; subclasses add typed params.
 */
package com.melvenor.monaq.webapi.entity;

public class RequestEntity {

	public int channelId;
	public String name;
}
