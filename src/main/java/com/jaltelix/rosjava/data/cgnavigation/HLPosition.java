package com.jaltelix.rosjava.data.cgnavigation;

/**
 * A human's or the robot's pose in the localization game.
 */
public class HLPosition {

	public enum POSE_TYPE {
		HUMAN, ROBOT
	}

	private POSE_TYPE type;
	private int id;
	private double x;
	private double y;
	private int height;
	private double angle;

	public HLPosition(POSE_TYPE type, int id, double x, double y, int height, double angle) {
		this.type = type;
		this.id = id;
		this.x = x;
		this.y = y;
		this.height = height;
		this.angle = angle;
	}
}
