/*
 * Holds one roll-bend reading: roll and bend angles as doubles and left and right encoder counts
 * as ints. It has getters, setters, a multi-line toString and a decoder from raw bytes. The
 * no-argument constructor sets all four fields to zero.
 */
package com.jaltelix.rosjava.reactive.odif.rollbend;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class JRollBendPosition {
	private double degreeRoll;
	private double degreeBend;
	private int encoderLeft;
	private int encoderRight;

	public JRollBendPosition() {
		super();
		this.degreeRoll = 0.0;
		this.degreeBend = 0.0;
		this.encoderLeft = 0;
		this.encoderRight = 0;
	}

	public JRollBendPosition(double degreeRoll, double degreeBend, int encoderLeft, int encoderRight) {
		super();
		this.degreeRoll = degreeRoll;
		this.degreeBend = degreeBend;
		this.encoderLeft = encoderLeft;
		this.encoderRight = encoderRight;
	}

	public double getDegreeRoll() {
		return degreeRoll;
	}

	public void setDegreeRoll(double degreeRoll) {
		this.degreeRoll = degreeRoll;
	}

	public double getDegreeBend() {
		return degreeBend;
	}

	public void setDegreeBend(double degreeBend) {
		this.degreeBend = degreeBend;
	}

	public int getEncoderLeft() {
		return encoderLeft;
	}

	public void setEncoderLeft(int encoderLeft) {
		this.encoderLeft = encoderLeft;
	}

	public int getEncoderRight() {
		return encoderRight;
	}

	public void setEncoderRight(int encoderRight) {
		this.encoderRight = encoderRight;
	}
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("[JRollBendPosition]\n");
		sb.append("degreeRoll").append(" : ").append(degreeRoll).append("\n");
		sb.append("degreeBend").append(" : ").append(degreeBend).append("\n");
		sb.append("encoderLeft").append(" : ").append(encoderLeft).append("\n");
		sb.append("encoderRight").append(" : ").append(encoderRight).append("\n");
		return sb.toString();
	}
	/**
	 * Reads four little-endian doubles in the order roll, bend, left encoder, right encoder. The
	 * buffer therefore needs at least 32 bytes, or ByteBuffer throws BufferUnderflowException. The
	 * int cast truncates each encoder double toward zero, so 12.7 becomes 12 and -3.9 becomes -3.
	 */
	public static JRollBendPosition createData(byte[] buffer){
		ByteBuffer b=ByteBuffer.wrap(buffer);
		b.order(ByteOrder.LITTLE_ENDIAN);
		return new JRollBendPosition(b.getDouble(),b.getDouble(),(int)b.getDouble(),(int)b.getDouble());
	}
}
