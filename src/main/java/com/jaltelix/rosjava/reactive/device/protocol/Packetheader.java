/*
 * Holds the fixed header that leads each protocol frame and converts it to and from its 11-byte
 * little-endian form. newPacket gives a header with the validation code set. A sender fills in
 * device, command, data type and count before MessageSender writes it. MessageReceiver reads 11
 * bytes, and toHeader rebuilds the fields in the same order. toHex renders the fields for logging.
 */
package com.jaltelix.rosjava.reactive.device.protocol;

import com.jaltelix.rosjava.reactive.device.DeviceDefinition;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Packetheader {
	
	private char validation = 0;                                             // 확인용 code
	private short device = 0;                                               // device를 정의 한다.                  
	private byte command = 0;                                               // 각 device에 해당하는 명령어                                  
	private byte datatype = 0;                                              // data byte stream의 size & type을 결정  
	private int datacount = 0;                                                  // data stream을 read할 data의 갯수                 
	private byte errono = 0;                                                // 결과의 return code. request는 여기에 값 지정하지 않는다.       
	/**
	 * The sizes are 2 for validation, 2 for device, 1 each for command and datatype, 4 for
	 * datacount and 1 for errono, 11 bytes in all. There is no padding, so toBytes and toHeader
	 * must keep this field order.
	 */
	public final static int SIZE = Character.SIZE/8 + Short.SIZE/8 + 2*Byte.SIZE/8 + Integer.SIZE/8 + Byte.SIZE/8;
	/**
	 * MessageReceiver returns this one shared all-zero header when the stream has ended. Its
	 * setters still work, so changing it changes it for every holder.
	 */
	public final static Packetheader INVALID = new Packetheader();

	/**
	 * Device, command and datatype stay zero here, and the caller must set them.
	 */
	public static Packetheader newPacket() {
		Packetheader header =  new Packetheader();
		header.setValidation(DeviceDefinition.PACKET_VALIDATAION_VALUE);
		header.setErrono((byte)0);
		header.setDatacount(0);
		
		return header;
	}
	
	public Packetheader() {
		
	}

	public char getValidation() {
		return validation;
	}
	
	public Packetheader(char validation, short device, byte command,
			            byte datatype, int datacount, byte errono) {
		super();
		this.validation = validation;
		this.device = device;
		this.command = command;
		this.datatype = datatype;
		this.datacount = datacount;
		this.errono = errono;
	}

	
	
	public void setValidation(char validation) {
		this.validation = validation;
	}

	public short getDevice() {
		return device;
	}

	public void setDevice(short device) {
		this.device = device;
	}

	public byte getCommand() {
		return command;
	}

	public void setCommand(byte command) {
		this.command = command;
	}

	public byte getDatatype() {
		return datatype;
	}

	public void setDatatype(byte datatype) {
		this.datatype = datatype;
	}

	public int getDatacount() {
		return datacount;
	}

	public void setDatacount(int datacount) {
		this.datacount = datacount;
	}

	public byte getErrono() {
		return errono;
	}

	public void setErrono(byte errono) {
		this.errono = errono;
	}

	public static byte[] toBytes(Packetheader header) {
		ByteBuffer buffer = ByteBuffer.allocate(Packetheader.SIZE);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putChar(header.getValidation());
		buffer.putShort(header.getDevice());
		buffer.put(header.getCommand());
		buffer.put(header.getDatatype());
		buffer.putInt(header.getDatacount());
		buffer.put(header.getErrono());
		
		return buffer.array();
	}
	
	/**
	 * The array must hold at least SIZE bytes, or a read throws BufferUnderflowException; bytes
	 * past SIZE are ignored.
	 */
	public static Packetheader toHeader(byte[] buffer) {
		ByteBuffer b = ByteBuffer.wrap(buffer);
		b.order(ByteOrder.LITTLE_ENDIAN);
		char validation = b.getChar();
		short device = b.getShort();
		byte command = b.get();
		byte datatype = b.get();
        int datacount = b.getInt();
		byte errono = b.get();
		
		return new Packetheader(validation, device, command, datatype, datacount, errono);
		
	}
	
	public String toHex() {
		StringBuilder sb = new StringBuilder();
		
		// Values print as unsigned hex of their own width, so a device of -1 shows as ffff and an
		// errono of -1 as ff, while datacount prints in decimal.
		sb.append(String.format("%04x", (short)validation));
		sb.append(" ");
		sb.append(String.format("%04x", device));
		sb.append(" ");
		sb.append(String.format("%02x", command));
		sb.append(" ");
		sb.append(String.format("%02x", datatype));
		sb.append(" ");
		sb.append(String.format("%d", datacount));
		sb.append(" ");
		sb.append(String.format("%02x", errono));
		return sb.toString();
	}
}
