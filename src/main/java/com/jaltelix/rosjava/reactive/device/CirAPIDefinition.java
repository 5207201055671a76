/*
 * Holds constant codes for action status, command type, device type and data type. Each group is
 * numbered on its own, so a value such as 0x01 means different things depending on which field it
 * fills.
 */
package com.jaltelix.rosjava.reactive.device;

/**
 * CIR ICH ServerÀÇC APIÁ¤ÀÇ¸¦ »ó¼Ó¹Þ´Â Å¬·¡½ºÀÌ´Ù.
 * 
 */
public class CirAPIDefinition {
	// ACTION Status
	public static final boolean ERROR_NO_SUCCESS = false;
	/**
	 * The status values are reversed from how they are usually read: success is false and failure
	 * is true.
	 */
	public static final boolean ERROR_NO_FAIL = true;

	// Command Type
	public static final char COMMAND_TYPE_REQUEST = 0x01;
	public static final char COMMAND_TYPE_RESPONSE = 0x02;
	public static final char COMMAND_TYPE_CHANNEL = 0x03;

	// Device Type
	public static final char ACTUATOR_DEVICE = 0x01;
	public static final char SENSOR_DEVICE = 0x10;
	/**
	 * As a char, 0xff is 255, not the -1 that a byte of 0xff would hold.
	 */
	public static final char NULL_DEVICE = 0xff;

	// Data Type Sign
	public static final byte DATA_TYPE_CHAR = 0x01;
	public static final byte DATA_TYPE_UCHAR = 0x02;

	public static final byte DATA_TYPE_SHORT = 0x03;
	public static final byte DATA_TYPE_USHORT = 0x04;

	public static final byte DATA_TYPE_INT = 0x05;
	public static final byte DATA_TYPE_UINT = 0x06;

	public static final byte DATA_TYPE_LONG = 0x07;
	public static final byte DATA_TYPE_ULONG = 0x08;

	public static final byte DATA_TYPE_FLOAT = 0x09;
	public static final byte DATA_TYPE_DOUBLE = 0x0A;
	public static final byte DATA_TYPE_BYTE = 0x0B;
}
