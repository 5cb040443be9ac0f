/*
 * Holds a single URL string used as request params.
 */
package com.melvenor.monaq.webapi.entity;

public class ExternalURLParamEntity {

	public String url;
}
