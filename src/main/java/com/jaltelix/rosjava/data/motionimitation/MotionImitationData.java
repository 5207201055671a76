/*
 * Carries four byte-sized values (user, motion, result and status) that the constructor sets
 * together and that can then be read and written one at a time.
 */
package com.jaltelix.rosjava.data.motionimitation;

public class MotionImitationData {
	private byte user;
	private byte motion;
	private byte result;
	private byte status;
	
	/**
	 * Each value is a Java byte, so callers are limited to -128 through 127.
	 */
	public MotionImitationData(byte user, byte motion, byte result, byte status){
		this.user = user;
		this.motion = motion;
		this.result = result;
		this.status = status;
	}

	public byte getUser() {
		return user;
	}

	public void setUser(byte user) {
		this.user = user;
	}

	public byte getMotion() {
		return motion;
	}

	public void setMotion(byte motion) {
		this.motion = motion;
	}

	public byte getResult() {
		return result;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
	
}
