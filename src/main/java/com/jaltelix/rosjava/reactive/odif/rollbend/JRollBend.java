/*
 * Operations on a roll-bend device: power on and off, stop, homing, absolute and relative moves in
 * roll and bend degrees, raw motor moves, position and error queries, and open and close. Commands
 * return int status codes.
 */
package com.jaltelix.rosjava.reactive.odif.rollbend;

import java.io.IOException;

/**
 * JRollBend 디바이스 추상 클래스. 
 */
public interface JRollBend {

	int on();
	int off();
	int stop();
	
	int moveToHome(int speed);	
	int moveToAbsolutePosition(double degreeRoll, double degreeBend, int speed);
	int moveToRelativePosition(double degreeRoll, double degreeBend, int speed);
	int move2MotorSync(int motorID1, int motorSpeed1,
			int motorPosition1, int motorID2, int motorSpeed2,
			int motorPosition2);
	int moveMotor(int motorID, int motorSpeed, int motorPosition);
	
	JRollBendPosition getPosition();
	
	void open() throws IOException;
	void close();
	
	
	void detectingError(short[] errorCode);
}
