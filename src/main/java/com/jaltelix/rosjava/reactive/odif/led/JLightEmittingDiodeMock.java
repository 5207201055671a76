/*
 * Stands in for an LED driver by printing each on and onRGB request to standard output; open and
 * close do nothing, so no device is needed.
 */
package com.jaltelix.rosjava.reactive.odif.led;

import java.io.IOException;

public class JLightEmittingDiodeMock implements JLightEmittingDiode {

	@Override
	public int on(int _id, int _color) {

		System.out.println("id : " + _id + ", color : " + _color);

		// Returns 0 whatever id or color is given.
		return 0;
	}

	@Override
	public void open() throws IOException {

	}

	@Override
	public void close() {

	}

	@Override
	public void onRGB(int _id, int bright, int _red, int _green, int _blue) {
		System.out.println("id : " +_id + ", bright : " + bright + ", (" +_red+", "+_green+", "+_blue+")");
	}
	
	
}
