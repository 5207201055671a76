/*
 * Contract for a touch-button source: read the current state, query an error code for one touch
 * input, and open or close it.
 */
package com.jaltelix.rosjava.reactive.idif.touchbutton;

import java.io.IOException;

public interface JTouchButton
{	
	public JTouchButtonData readData();

	public int detectingError(int touchID);

	public void open() throws IOException;

	public void close();
}
