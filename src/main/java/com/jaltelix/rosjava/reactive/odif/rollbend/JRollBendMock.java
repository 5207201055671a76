/*
 * Implements JRollBend without talking to any device. Every command returns 0, getPosition returns
 * a new all-zero position, and open, close and detectingError do nothing, leaving the passed error
 * array untouched. Only moveToHome and moveToAbsolutePosition print a trace to standard output,
 * the latter including its arguments.
 */
package com.jaltelix.rosjava.reactive.odif.rollbend;

import java.io.IOException;

public class JRollBendMock implements JRollBend{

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
		System.out.println("JRollBendMock.moveToHome");
		return 0;
	}
	
	@Override
	public int moveToAbsolutePosition(double degreeRoll, double degreeBend, int speed) {
		System.out.println("JRollBendMock.moveToAbsolutePosition("+degreeRoll+" , "+degreeBend+" , "+speed+")");
		return 0;
	}

	@Override
	public int moveToRelativePosition(double degreeRoll, double degreeBend,int speed) {
		return 0;
	}

	@Override
	public int move2MotorSync(int motorID1, int motorSpeed1, int motorPosition1, int motorID2, int motorSpeed2, int motorPosition2) {
		return 0;
	}

	@Override
	public int moveMotor(int motorID, int motorSpeed, int motorPosition) {
		return 0;
	}

	@Override
	public JRollBendPosition getPosition() {
		JRollBendPosition position= new JRollBendPosition(0, 0, 0, 0);
		return position;
	}


	@Override
	public void detectingError(short[] checkError) {
	}

	@Override
	public void open() throws IOException {
	}

	@Override
	public void close() {
	}

}
