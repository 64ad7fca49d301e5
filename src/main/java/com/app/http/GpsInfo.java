/*
 * A plain holder for one reading. altitude, speed and accuracy default to zero, so the has-flags
 * tell whether they were recorded.
 */
package com.app.http;

/**
 * A location fix. Latitude and longitude stay NaN until a fix is recorded.
 */
public final class GpsInfo {
	public TimeInfo time = new TimeInfo();
	public double latitude = Double.NaN;
	public double longitude = Double.NaN;
	public double altitude;
	public float speed;
	public float bearing;
	public float accuracy;
	public boolean hasAltitude;
	public boolean hasSpeed;
	public boolean hasAccuracy;
}
