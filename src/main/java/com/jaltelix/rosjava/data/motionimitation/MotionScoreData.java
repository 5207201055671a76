package com.jaltelix.rosjava.data.motionimitation;

/**
 * The score a user reached in the motion imitation game.
 */
public class MotionScoreData {

	private byte userNum;
	private byte score;

	public MotionScoreData(byte userNum, byte score) {
		this.userNum = userNum;
		this.score = score;
	}
}
