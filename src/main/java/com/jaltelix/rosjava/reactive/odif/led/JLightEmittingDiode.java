/*
 * Declares the contract LED drivers implement: open and close around use, then light one LED with
 * a color code through on, or with a brightness and red, green and blue values through onRGB.
 */
package com.jaltelix.rosjava.reactive.odif.led;

import java.io.IOException;

/**
 * LED 장치 드라이버를 위한 인터페이스
 *
 */
public interface JLightEmittingDiode {
	/**
	 * Color codes for the second argument of on; the values run from 0 to 7.
	 */
	public static final int COLOR_BLACK   = 0;
	public static final int COLOR_GREEN   = 1;
	public static final int COLOR_RED     = 2;
	public static final int COLOR_YELLOW  = 3;
	public static final int COLOR_BLUE    = 4;
	public static final int COLOR_CYAN    = 5;
	public static final int COLOR_MAGENTA = 6;
	public static final int COLOR_WHITE   = 7;
	
	public int on(int _id, int _color);
	public void open() throws IOException;
	public void close();
	public void onRGB(int _id, int bright, int _red, int _green, int _blue);

	
}
