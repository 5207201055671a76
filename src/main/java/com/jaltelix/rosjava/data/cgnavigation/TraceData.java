/*
 * Carries one tracing update identified by a message id. It holds a start-point flag, a
 * wrong-position flag, an x/y position, a score, a total step count and per-step x and y arrays.
 * Until their setters run, fields keep Java defaults: false, 0 and null arrays.
 */
package com.jaltelix.rosjava.data.cgnavigation;

public class TraceData {

	private long messageID;
	private boolean in_start_point;
	private boolean wrong_pos;
	private long x;
	private long y;
	private long score;
	private long all_step;
	/**
	 * x_steps and y_steps are set independently, and nothing here keeps their lengths equal.
	 */
	private int x_steps[];
	private int y_steps[];

	public TraceData(long messageID) {
		this.messageID = messageID;
	}

	public long getMessageID() {
		return messageID;
	}

	public void setMessageID(long messageID) {
		this.messageID = messageID;
	}

	public boolean isIn_start_point() {
		return in_start_point;
	}

	public void setIn_start_point(boolean in_start_point) {
		this.in_start_point = in_start_point;
	}

	/**
	 * Returns the flag stored by setWrong_pos.
	 */
	public boolean isWrong_human_pos() {
		return wrong_pos;
	}

	public void setWrong_pos(boolean wrong_pos) {
		this.wrong_pos = wrong_pos;
	}
	
	
	public long getX() {
		return x;
	}

	public void setX(long x) {
		this.x = x;
	}

	public long getY() {
		return y;
	}

	public void setY(long y) {
		this.y = y;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public long getAll_step() {
		return all_step;
	}

	public void setAll_step(long all_step) {
		this.all_step = all_step;
	}

	public int[] getX_steps() {
		return x_steps;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getX_steps.
	 */
	public void setX_steps(int[] x_steps) {
		this.x_steps = x_steps;
	}

	public int[] getY_steps() {
		return y_steps;
	}

	public void setY_steps(int[] y_steps) {
		this.y_steps = y_steps;
	}

}
