/*
 * Holds one pan-tilt reading: left-right and up-down angles, a separate tilt value and two encoder
 * counts, all changeable through setters. createData builds a reading from a raw byte buffer, and
 * the ROS stub fills one from a service response.
 */
package com.jaltelix.rosjava.reactive.odif.pantilt;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * PanTilt 장치로부터 가져오게 되는 데이터에 대한 정의
 *
 */
public class JPanTiltPosition implements Serializable {
	private double degreeLG;
	private double degreeWS;
	
	private double xtionTilt;
	
	private int encoderL;
	private int encoderR;
	
	public JPanTiltPosition(double degreeLG, double degreeWS, int encoderL, int encoderR){
		this.degreeLG = degreeLG;
		this.degreeWS = degreeWS;
		// This constructor takes no tilt, so xtionTilt is set to -999.
		this.xtionTilt = -999;
		this.encoderL = encoderL;
		this.encoderR = encoderR;
	}

	public JPanTiltPosition(double degreeLG, double degreeWS, double xtionTilt, int encoderL, int encoderR){
		this.degreeLG = degreeLG;
		this.degreeWS = degreeWS;
		this.xtionTilt = xtionTilt;
		this.encoderL = encoderL;
		this.encoderR = encoderR;
	}

	public double getDegreeLeftRight() {
		return degreeLG;
	}

	public double getDegreeUpDown() {
		return degreeWS;
	}
	
	public double getXtionTilt() {
		return xtionTilt;
	}
	
	public void setXtionTilt(double xtionTilt) {
		this.xtionTilt = xtionTilt;
	}


	public int getEncoderLeft() {
		return encoderL;
	}

	public int getEncoderRight() {
		return encoderR;
	}

	
	public void setDegreeLeftRight(double degreeLG) {
		this.degreeLG = degreeLG;
	}

	public void setDegreeUpDown(double degreeWS) {
		this.degreeWS = degreeWS;
	}

	public void setEncoderLeft(int encoderL) {
		this.encoderL = encoderL;
	}

	public void setEncoderRight(int encoderR) {
		this.encoderR = encoderR;
	}
	
	/**
	 * xtionTilt is not included in the text.
	 */
	public String toString() {
		return "( degreeLR, degreeUD, encL, encR ) = ( " + degreeLG + ", " + degreeWS +  ", " + encoderL + ", " + encoderR + 
				" )";
	}
	
	/**
	 * Reads four little-endian doubles from the start of _buff, so it needs at least 32 bytes or
	 * getDouble throws BufferUnderflowException. The last two doubles are cast to int for the
	 * encoders, so 12.9 becomes 12. The four-argument constructor leaves xtionTilt at -999.
	 */
	public static JPanTiltPosition createData(byte _buff[]) {
    	ByteBuffer b = ByteBuffer.wrap(_buff);
    	b.order(ByteOrder.LITTLE_ENDIAN);

		return new JPanTiltPosition(b.getDouble(), b.getDouble(), (int)b.getDouble(), (int)b.getDouble());
    }
}
