/*
 * Immutable-by-API record of one encoder reading: a fixed-size array of tooth counts plus a planar
 * pose (x, y, theta) and a caller-supplied count. The constructors copy the given counts into an
 * array sized by NUMBER_OF_DATA, and toString prints the first three counts followed by the pose.
 */
package com.jaltelix.rosjava.reactive.idif.wheelencoder;

public class JWheelEncoderData {    	
    /**
     * Read when each instance is created to size its array, so the value at construction time
     * fixes that instance's capacity.
     */
    public static int NUMBER_OF_DATA = 3;    
    private long[] data = new long[NUMBER_OF_DATA];    
    //position   
    private double x;
    private double y;
    private double theta;  
    //temp number of data
    private int	numberOfData;
 
    public JWheelEncoderData()
    { 
    }

    public JWheelEncoderData(final long[] data, int numberOfData)
    {	
    	// Copies element by element: a source longer than the internal array throws
    	// ArrayIndexOutOfBoundsException, and a shorter one leaves the remaining slots at zero.
    	for(int i = 0 ; i < data.length ; i++)
    		this.data[i] = data[i];
    	// Stored as given, with no check against the array length or the number of elements
    	// copied.
    	this.numberOfData = numberOfData;
    }
    public JWheelEncoderData(final long[] data, double x, double y, double theta , int numberOfData)
    {	
    	for(int i = 0 ; i < data.length ; i++)
    		this.data[i] = data[i];
    	this.numberOfData = numberOfData;
    	
    	this.x = x;
    	this.y = y;
    	this.theta = theta;
    }  
    /**
     * @return the NUMBER_OF_DATA
     */
    public static int getNUMBER_OF_DATA() {
        return NUMBER_OF_DATA;
    }
    /**
     * @return the data
     */
    public long[] getData() {
        // Returns the internal array itself, so writes by the caller change this object.
        return data;
    }
	/**
	 * @return the x
	 */
	public double getX() {
		return x;
	}
	/**
	 * @return the y
	 */
	public double getY() {
		return y;
	}
	/**
	 * @return the theta
	 */
	public double getTheta() {
		return theta;
	}
    /**
     * @return the numberOfData
     */
    public int getNumberOfData() {
        return numberOfData;
    }    

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Indexes 0 to 2 directly, so it assumes the array holds at least three elements.
        sb.append("teeth <[").append(data[0]).append(", ");
        sb.append(" ").append(data[1]).append(", ");
        sb.append(" ").append(data[2]).append("]> ");
        
        sb.append("position <[").append(x).append(",");
        sb.append(" ").append(y).append(",");
        sb.append(" ").append(theta).append("]>");
        return sb.toString();
    }
}
