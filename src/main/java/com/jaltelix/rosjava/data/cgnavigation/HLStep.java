package com.jaltelix.rosjava.data.cgnavigation;

/**
 * One step of a generated route.
 */
public class HLStep {

	private int x;
	private int y;

	public HLStep(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
