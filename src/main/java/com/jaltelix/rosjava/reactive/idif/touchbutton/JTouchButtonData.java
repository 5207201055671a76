/*
 * Holds one snapshot of touch-button values in a fixed six-slot array, filled from a caller's
 * array and printable for debugging.
 */
package com.jaltelix.rosjava.reactive.idif.touchbutton;

public class JTouchButtonData
{
	public static final int NUMBER_OF_DATA = 6;

	private int[] data = new int[NUMBER_OF_DATA];

	public JTouchButtonData(int[] inputData)
	{
		// Copies only the first four values, so slots 4 and 5 stay 0; an input shorter than four
		// elements throws ArrayIndexOutOfBoundsException.
		for(int inx=0;inx<4;inx++) this.data[inx] = inputData[inx];

	}

	public int[] getData()
	{
		// Returns the internal array itself, so changes made by a caller show up in this object.
		return this.data;
	}

	public String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append("[JTouchButtonData]\n");

		for(int inx=0;inx<data.length;inx++)
		{
			str.append("data[" + inx + "]=" + "[" + data[inx] + "], ");
		}

		return str.toString();
	}

}
