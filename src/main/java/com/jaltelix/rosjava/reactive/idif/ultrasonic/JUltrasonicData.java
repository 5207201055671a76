/*
 * Wraps an array of ultrasonic values for callers and formats it for debugging.
 */
package com.jaltelix.rosjava.reactive.idif.ultrasonic;

public class JUltrasonicData
{
	/**
	 * The stubs size their initial array from this value; the constructor does not check the
	 * length it is given.
	 */
	public static final int NUMBER_OF_DATA = 12;
	                      
	private int[] data;
	
	/**
	 * status and time are ignored, and nums is kept by reference, so it is not copied.
	 */
	public JUltrasonicData(int status, int time, int nums[])
	{
		this.data = nums;
	}
	
	public int[] getData()
	{
		return data;
	}
	
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append("[JUltrasonicData]\n");
		
		for(int inx=0;inx<data.length;inx++)
		{
			str.append("data[" + inx + "]=" + "[" + data[inx] + "], ");
		}
		
		return str.toString();
	}
	
}
