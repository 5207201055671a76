/*
 * Implements JWheel with no device or connection behind it. Every command returns 0, so all
 * motion, emergency and diagnosis calls report success. Only moveToDeltaXYTheta has a visible
 * effect: it prints its arguments to standard output. open and close do nothing, so callers need
 * no call order.
 */
package com.jaltelix.rosjava.reactive.odif.wheel;

import java.io.IOException;

public class JWheelMock implements JWheel {
	
	public JWheelMock(){
	}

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
	public int moveByTRVelocity(double translationVel, double rotationVel) {
		return 0;
	}

	@Override
	public int moveByWheelVelocity(double leftVel, double rightVel) {
		return 0;
	}

	@Override
	public int moveToDeltaX(int deltaX, double velocity) {
		return 0;
	}

	@Override
	public int moveToDeltaTheta(int deltaTheta, int radius, double velocity) {
		return 0;
	}

	@Override
	public int moveToDeltaXYTheta(int deltaX, int deltaY, int deltaTheta,
			double velocity) {
		// With arguments 10, 0, 90 and 0.5 this prints "moveToDeltaXYTheta (10, 0, 90, 0.5)".
		System.out.println("moveToDeltaXYTheta ("+deltaX+", "+deltaY+", "+deltaTheta+", "+velocity+")" );
		return 0;
	}

	@Override
	public int waitmoveToDeltaFinished() {
		return 0;
	}

	@Override
	public int moveByVelocityXYT(int velX, int velY, int velTheta) {
		return 0;
	}

	@Override
	public int emergencyStop() {
		return 0;
	}

	@Override
	public int emergencyRelease() {
		return 0;
	}

	@Override
	public void open() throws IOException {
		
	}

	@Override
	public void close() {
		
	}

	@Override
	public int emergencyMoveByVelocityXYT(int velX, int velY, int velTheta) {
		return 0;
	}

	/**
	 * errorCode is left unchanged, and 0 is returned whatever the array holds.
	 */
	@Override
	public int selfDiagnosis(short[] errorCode) {
		return 0;
	}
}
