/*
 * Declares arm control: per-arm power, homing and joint moves that return an int status, two-arm
 * moves, position reads, setting home, emergency stop and release, and error codes copied into an
 * array the caller passes in.
 */
package com.jaltelix.rosjava.reactive.odif.arm;

import java.io.IOException;

/**
 * Arm 
 *
 */

public interface JArm {
	int on(int armID);
	int off(int armID);
	int moveToHome(int armID);
	int moveToPositionAll(int armID,double [] angle, double speed);
	int moveToPositionwithAxisSpeed(int armID,double [] Angle,double [] Speed);
	int moveToPositionAllwithPeriodic(int armID,double Angle,int stateType); 
	int stop();
	void open() throws IOException  ;
	void close();
	void moveBothArmToPositionAll(double [] angle, int speed);
	void moveBothArmToPositionWithAxisSpeed(double [] angle, int [] speed);
	double[] getArmPosition(int armId);
	void setArmHomePosition();
	void emergencyStop();
	void emergencyRelease();
	void detectingError(short[] errorCode);
	
}
