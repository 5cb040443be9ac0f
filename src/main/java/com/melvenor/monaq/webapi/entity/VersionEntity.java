/*
 * Holds version and platform strings.
 */
package com.melvenor.monaq.webapi.entity;

public class VersionEntity {

	public String version;
	public String platform;
}
