/*
 * Holds three double coordinates, each 0.0 until set, read and written only through plain getters
 * and setters.
 */
package com.jaltelix.rosjava.reactive.idif.wheelencoder;

/**
 * A 3-D vector.
 */
public class Mod_CVector {

	private double x;
	private double y;
	private double z;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}
}
