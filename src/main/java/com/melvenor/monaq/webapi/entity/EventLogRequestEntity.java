/*
 * A request envelope whose params carry event-log details.
 */
package com.melvenor.monaq.webapi.entity;

public class EventLogRequestEntity extends RequestEntity {

	public EventLogParamEntity params;
}
