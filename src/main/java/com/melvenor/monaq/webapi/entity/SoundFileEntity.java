/*
 * Holds a sound filename and derives a normalized name from it.
 */
package com.melvenor.monaq.webapi.entity;

public class SoundFileEntity {

	public String soundFilename;

	public String getConvertFileName() {
		if (this.soundFilename != null) {
			// Bell-Ring.MP3 becomes bell_ring, and a null filename gives an empty string.
			return this.soundFilename.toLowerCase().replaceAll("-", "_")
							.replaceAll("\\.mp3$", "");
		} else {
			return "";
		}
	}
}
