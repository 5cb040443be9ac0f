/*
 * Declares WebUtils, which has no members.
 */
package com.melvenor.util.network;

public class WebUtils {
}
