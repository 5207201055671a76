/*
 * Implements JArm with no effect, so code that needs an arm can run without hardware or a ROS
 * node. Every int method returns 0, every void method does nothing, and getArmPosition reports six
 * zero angles.
 */
package com.jaltelix.rosjava.reactive.odif.arm;

import java.io.IOException;

/** 
 * Arm mock that does nothing
 *
 */
public class JArmMock implements JArm {

	
	


	/**
	 * The 0 returned here equals the value JArmRosStub names RETURN_FAIL, not its success value 1.
	 */
	@Override
	public int on(int armID) {
		return 0;
	}

	@Override
	public int off(int armID) {
		return 0;
	}

	@Override
	public int moveToHome(int armID) {
		return 0;
	}

	@Override
	public int moveToPositionAll(int armID, double[] angle, double speed) {
		return 0;
	}

	@Override
	public int moveToPositionwithAxisSpeed(int armID, double[] Angle,
			double[] Speed) {
		return 0;
	}

	@Override
	public int moveToPositionAllwithPeriodic(int armID, double Angle,
			int stateType) {
		return 0;
	}

	@Override
	public int stop() {
		return 0;
	}



	@Override
	public void open() throws IOException  {
		
	}



	@Override
	public void close() {
		
	}



	@Override
	public void moveBothArmToPositionAll(double[] angle, int speed) {
		
	}
	
	@Override
	public void moveBothArmToPositionWithAxisSpeed(double[] angle, int[] speed) {
		
	}
	@Override
	public double[] getArmPosition(int armId) {
		
		// A new array on each call, so a caller may change it freely; six entries match the six
		// values JArmRosStub copies from its data service.
		return new double[]{0,0,0,0,0,0};
	}
	@Override
	public void emergencyStop() {
		
	}
	
	@Override
	public void emergencyRelease() {
		
	}

	@Override
	public void setArmHomePosition() {
		
	}

	@Override
	public void detectingError(short[] errorCode) {
		
	}

}
