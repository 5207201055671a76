/*
 * Stands in for a pan-tilt driver without hardware. Every command method returns 0 and does
 * nothing else, open, close and the emergency calls are empty, and getPosition reports zero angles
 * and encoders.
 */
package com.jaltelix.rosjava.reactive.odif.pantilt;

import java.io.IOException;

public class JPanTiltMock implements JPanTilt {

	@Override
	public int on() {
		return 0;
	}

	@Override
	public int off() {
		return 0;
	}

	@Override
	public int stop() {
		return 0;
	}

	@Override
	public int moveToHome(int speed) {
		return 0;
	}

	@Override
	public int moveToAbsolutePosition(double degreeLG, double degreeWS, int speed) {
		return 0;
	}

	@Override
	public int moveToRelativePosition(double degreeLG, double degreeWS, int speed) {
		return 0;
	}

	@Override
	public int moveMotor(int motorID, int motorSpeed, int motorPosition) {
		return 0;
	}

	@Override
	public int move2MotorSync(int motorID1, int motorSpeed1, int motorPosition1, int motorID2,
			int motorSpeed2, int motorPosition2) {
		return 0;
	}

	@Override
	public int moveToABSALL(int motorID1, int motorID2, int motorID3, int motorSpeed1,
			int motorSpeed2, int motorSpeed3) {
		return 0;
	}


	@Override
	public JPanTiltPosition getPosition() {
		// Uses the four-argument constructor, so xtionTilt is -999 while the angles and encoders
		// are 0.
		return new JPanTiltPosition(0, 0, 0, 0);
	}

	@Override
	public void open() throws IOException {}


	@Override
	public void close() {}

	@Override
	public void emergencyStop() {}

	@Override
	public void emergencyRelease() {}


	/**
	 * Leaves the caller's array untouched, so it keeps whatever values it held before the call.
	 */
	@Override
	public void detectingError(short[] errorCode) {}

}
