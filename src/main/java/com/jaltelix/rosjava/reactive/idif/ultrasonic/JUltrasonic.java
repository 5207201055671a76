/*
 * Contract for an ultrasonic range source: read a data snapshot, and open or close the source.
 */
package com.jaltelix.rosjava.reactive.idif.ultrasonic;

import java.io.IOException;

public interface JUltrasonic
{	
	public JUltrasonicData readData();
	
	public void open() throws IOException;
	
	public void close();
}
