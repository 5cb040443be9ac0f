/*
 * Holds an error's name, description and message as request params.
 */
package com.melvenor.monaq.webapi.entity;

public class ErrorParamEntity {

	public String errorName;
	public String errorDesc;
	public String errorMessage;
}
