/*
 * Returns a fixed twelve-value reading on every call, without ROS; open and close do nothing.
 */
package com.jaltelix.rosjava.reactive.idif.ultrasonic;

import java.io.IOException;

public class JUltrasonicMock implements JUltrasonic {

	@Override
	public JUltrasonicData readData() 
	{
		// A new array is built on each call, so a caller that changes one result does not affect
		// the next.
		int[] data = {180, 200, 210, 220,  230, 240, 250, 160  , 0, 0, 0, 0};
		return new JUltrasonicData(0, 0, data);
	}

	@Override
	public void open() throws IOException 
	{
	}

	@Override
	public void close() 
	{
	}

}
