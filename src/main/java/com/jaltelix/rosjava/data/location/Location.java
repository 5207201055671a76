package com.jaltelix.rosjava.data.location;

/**
 * A named map location: x, y and angle in degrees, kept as the text read from the file.
 */
public class Location {

	private String x;
	private String y;
	private String deg;

	public Location(String x, String y, String deg) {
		this.x = x;
		this.y = y;
		this.deg = deg;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public String getDeg() {
		return deg;
	}

	@Override
	public String toString() {
		return "x : " + x + ", y : " + y + ", deg : " + deg;
	}
}
