/*
 * Checks that getConvertFileName turns a sound file name into a raw resource name: it drops the
 * extension, lower-cases the name and turns hyphens into underscores.
 */
package com.melvenor.monaq.webapi.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundFileEntityTest {

	private static String convert(String soundFilename) {
		SoundFileEntity entity = new SoundFileEntity();
		entity.soundFilename = soundFilename;
		return entity.getConvertFileName();
	}

	@Test
	public void soundFilenamesBecomeRawResourceNames() {
		assertEquals("coin", convert("Coin.mp3"));
		assertEquals("coin", convert("coin.mp3"));
		assertEquals("coin_get", convert("Coin-Get.mp3"));
		// A null file name gives an empty string rather than throwing.
		assertEquals("", convert(null));
	}
}
