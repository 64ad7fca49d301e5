package com.app.http;

/**
 * Holds a date and a time of day as six short fields.
 */
public final class TimeInfo {
	public short year;
	public short month;
	public short day;
	public short hour;
	public short minute;
	public short second;
}
