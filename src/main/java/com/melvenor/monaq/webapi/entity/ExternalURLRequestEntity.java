/*
 * A request envelope whose params carry a single URL.
 */
package com.melvenor.monaq.webapi.entity;

public class ExternalURLRequestEntity extends RequestEntity {

	public ExternalURLParamEntity params;
}
