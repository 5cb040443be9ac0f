/*
 * A request envelope with channel and name, plus error details as its params.
 */
package com.melvenor.monaq.webapi.entity;

public class ErrorRequestEntity extends RequestEntity {

	public ErrorParamEntity params;
}
