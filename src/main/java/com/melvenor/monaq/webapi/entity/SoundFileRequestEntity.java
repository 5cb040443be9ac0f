/*
 * A request envelope whose params carry a sound filename.
 */
package com.melvenor.monaq.webapi.entity;

public class SoundFileRequestEntity extends RequestEntity {

	public SoundFileEntity params;
}
