/*
 * Declares the contract pan-tilt drivers implement: power on and off, stop, move by absolute or
 * relative angles or by motor id, read the current position, raise and clear an emergency stop,
 * and report error codes.
 */
package com.jaltelix.rosjava.reactive.odif.pantilt;

import java.io.IOException;

/**
 * PanTilt 장치 드라이버를 위한 인터페이스
 *
 */
public interface JPanTilt {
	public int on();
	public int off();
	public int stop();
	public int moveToHome(int speed);
	public int moveToAbsolutePosition(double degreeLG, double degreeWS, int speed);
	public int moveToRelativePosition(double degreeLG, double degreeWS, int speed);
	public int move2MotorSync(int motorID1, int motorSpeed1, int motorPosition1, int motorID2, int motorSpeed2, int motorPosition2);
	public int moveMotor(int motorID, int motorSpeed, int motorPosition);
	public int moveToABSALL(int motorID1, int motorID2, int motorID3, int motorSpeed1, int motorSpeed2, int motorSpeed3);
	public JPanTiltPosition getPosition();
	public void open() throws IOException;
	public void close();
	public void emergencyStop();
	public void emergencyRelease();
	/**
	 * Reports codes by writing into the caller's array rather than returning them, so the caller
	 * allocates an array large enough for the implementation.
	 */
	public void detectingError (short errorCode[]);
}
