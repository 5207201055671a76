/*
 * Declares head and face control: expressions, absolute position moves, lip movement, open and
 * close.
 */
package com.jaltelix.rosjava.reactive.odif.headface;

import java.io.IOException;

public interface JHeadFace {
	int express(int id, int expression);
	int moveToAbsolutePosition(int id, int position, int speed);
	
	int moveLip(int id);
	
	void open() throws IOException;
	void close();
}
