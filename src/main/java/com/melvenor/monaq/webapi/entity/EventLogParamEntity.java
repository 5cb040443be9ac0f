/*
 * Holds an event's name, priority, timed text and untyped extra params.
 */
package com.melvenor.monaq.webapi.entity;

public class EventLogParamEntity {

	public String eventName;
	public String eventPriority;
	public String eventTimed;
	public Object eventParams;
}
