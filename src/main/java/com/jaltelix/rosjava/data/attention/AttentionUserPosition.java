package com.jaltelix.rosjava.data.attention;

/**
 * A tracked person's position as the attention service answers it.
 */
public class AttentionUserPosition {

	private String result;
	private int id;
	private double x;
	private double y;
	private double z;

	public AttentionUserPosition(String result, int id, double x, double y, double z) {
		this.result = result;
		this.id = id;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}
}
