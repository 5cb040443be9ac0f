/*
 * A response envelope whose result holds version and platform strings.
 */
package com.melvenor.monaq.webapi.entity;

public class ReadyResponseEntity extends ResponseEntity {

	public VersionEntity result;
}
